/*
 * Labels project-type elements in a viewer by their name; any element that is not an IProjectType
 * makes getText throw ClassCastException.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.preferences.projectType.IProjectType;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class ProjectTypeLabelProvider extends LabelProvider implements IBaseLabelProvider 
{		
	public String getText(Object e) 
	{
		IProjectType ft = (IProjectType)e;
		
		return ft.getName();
	}
}
