/*
 * Builds the ASDoc link to a metadata entry, such as an event, on the page of the class that owns
 * the element.
 */
package com.mitator.ui.asDoc.linkcreator;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.resources.IFlashProject;

public class ASDocMXMLMetaDataTagLinkCreator extends AbstractASDocLinkCreator {
	
	/**
	 * The token text under the caret, which becomes the part after the colon in the anchor.
	 */
	private final String tokenText;
	private String metaDataType;

	public ASDocMXMLMetaDataTagLinkCreator(IOuterModelElement outerModelElement, IFlashProject flashProject, String tokenText, String metaDataType) {
		// The owning class, which is the element's parent, supplies the page name.
		super(outerModelElement, (IMasterModel) outerModelElement.getParent(), flashProject);
		// Lowercased for the anchor, so "Event" becomes "event".
		this.metaDataType = metaDataType.toLowerCase();
		this.tokenText = tokenText;
	}

	public String doCreateASDocLink(String mainURL, String packageName) {
		String className = masterModel.getName();
		// For example, "base", "com/x", class "Foo", type "event" and token "change" give
		// "base/com/x/Foo.html#event:change".
		return String.format("%s/%s/%s.html#%s:%s", mainURL, packageName, className, metaDataType, tokenText);
	}

}
