package com.mitator.fdt.internal.ui.editor.textmanipulation;

import org.eclipse.jface.text.IDocument;

public interface ITextManipulation  {

	public void setDocument(IDocument document);

	/**
	 * Applies this manipulation to the document.
	 */
	public void apply();

	/**
	 * The offset this manipulation recorded for use after apply().
	 */
	public int getOffsetAfterOperation();
}
