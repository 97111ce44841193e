package com.mitator.fdt.haxe.core.edit;

import java.io.IOException;

import org.eclipse.jface.text.IDocument;

/**
 * An edit model that reads its whole state from a document and writes it back to one.
 */
public interface IPersistableEditModel
	extends
		IEditModel
{

	/**
	 * Entry point for the creation of the edit model.
	 * <p>
	 * Typically implemented by parsing the document whole content
	 * @param doc document to loadFrom
	 * @throws IOException if the model implementation fails to load the
	 * data from the document.
	 */
	void loadFrom(IDocument doc) throws IOException;

	/**
	 * Entry point for the persisting of a changed edit model.
	 * @param doc document to receive the changes
	 * @throws IOException if the model implementation fails to write its
	 * contents to the document
	 */
	void saveChangesTo(IDocument doc) throws IOException;
}
