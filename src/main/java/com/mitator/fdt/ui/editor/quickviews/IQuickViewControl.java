/*
 * Adds no members: it bundles the JFace information control interfaces and their first three
 * extensions with shell access and SWT dispose listening, so one object must provide all.
 */
package com.mitator.fdt.ui.editor.quickviews;

import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.IInformationControlExtension3;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.events.DisposeListener;

public interface IQuickViewControl extends IShellProvider, IInformationControl,
		IInformationControlExtension, IInformationControlExtension2, IInformationControlExtension3,
		DisposeListener {
	
}
