/*
 * Template context over a manipulation's document, anchored at the given offset with zero length
 * and typed as ActionScript code; resolve hands its work to the manipulation it wraps.
 */
package com.mitator.fdt.internal.ui.editor.textmanipulation;

import com.mitator.fdt.internal.ui.editor.template.ASCodeContextType;
import com.mitator.fdt.internal.ui.editor.template.resolvers.TagsResolver;

import org.eclipse.jface.text.templates.DocumentTemplateContext;

public class TextManipulationContext extends DocumentTemplateContext {

	private ASAbstractTextManipulation fManipulation;

	public TextManipulationContext(ASAbstractTextManipulation manipulation,int offset){
		// The manipulation's document is read here, so setDocument must already have been called
		// on it.
		super(new ASCodeContextType(),manipulation.getDocument(), offset, 0);
		fManipulation=manipulation;

	}

	public String resolve(TagsResolver tagsResolver){
		return fManipulation.resolve(tagsResolver);
	}
}
