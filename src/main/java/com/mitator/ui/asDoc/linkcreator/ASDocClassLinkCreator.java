/*
 * Builds the ASDoc page link for a class declaration.
 */
package com.mitator.ui.asDoc.linkcreator;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.resources.IFlashProject;

public class ASDocClassLinkCreator extends AbstractASDocLinkCreator {

	public ASDocClassLinkCreator(IOuterModelElement outerModelElement,
			IFlashProject flashProject) {
		// A class element serves as its own master model.
		super(outerModelElement, (IMasterModel) outerModelElement, flashProject);
	}

	public String doCreateASDocLink(String mainURL, String packageName) {
		String className = outerModelElement.getName();
		// For example, mainURL "base", package "com/x" and class "Foo" give "base/com/x/Foo.html".
		return String.format("%s/%s/%s.html", mainURL, packageName, className);
	}
}
