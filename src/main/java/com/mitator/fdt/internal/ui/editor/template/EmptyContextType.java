/*
 * Template context type with the fixed id "EmptyContextType", adding no resolvers.
 */
package com.mitator.fdt.internal.ui.editor.template;

import org.eclipse.jface.text.templates.TemplateContextType;

public class EmptyContextType extends TemplateContextType {

	public EmptyContextType() {
		super("EmptyContextType");
	}
}
