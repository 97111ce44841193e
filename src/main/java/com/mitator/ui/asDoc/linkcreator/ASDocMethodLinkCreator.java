/*
 * Builds the ASDoc link that points at a method anchor on its owning class's page, but only for
 * methods whose parent is a master model.
 */
package com.mitator.ui.asDoc.linkcreator;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.resources.IFlashProject;

public class ASDocMethodLinkCreator extends AbstractASDocLinkCreator {

	public ASDocMethodLinkCreator(IOuterModelElement outerModelElement,
			IFlashProject flashProject) {
		super(outerModelElement, (IMasterModel) outerModelElement.getParent(), flashProject);
	}

	/**
	 * Adds one requirement to the base check: the method's direct parent must be an IMasterModel.
	 */
	@Override
	public boolean isASDocAvailable() {
		if (outerModelElement.getParent() instanceof IMasterModel) {
			if (super.isASDocAvailable()) {
				return true;
			}
		}
		return false;
	}
	
	public String doCreateASDocLink(String mainURL, String packageName) {
		String className = masterModel.getName();
		String methodName = outerModelElement.getName();
		// For example, class "Foo" and method "bar" give "base/com/x/Foo.html#bar()", where the
		// parentheses mark a method anchor.
		return String.format("%s/%s/%s.html#%s()", mainURL, packageName, className, methodName);
	}
}
