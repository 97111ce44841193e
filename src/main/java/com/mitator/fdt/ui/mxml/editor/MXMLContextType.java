/*
 * Template context type that keeps the ActionScript context's resolvers and adds one
 * MxmlComponentResolver at construction.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.ui.editor.ASContextType;
import com.mitator.fdt.ui.mxml.editor.template.resolver.MxmlComponentResolver;

public class MXMLContextType extends ASContextType {

	public MXMLContextType() {
		super();
		addResolver(new MxmlComponentResolver());
	}
}
