/*
 * Shared logic for ASDoc link creators. It finds the SWC that contains an element, looks up that
 * SWC's documentation base URL in the project's document links, and turns the master model's
 * dotted package into a path. createASDocLink gathers these two parts and hands them to the
 * subclass's doCreateASDocLink, which adds the page and anchor. isASDocAvailable should be checked
 * first, because the link lookup casts the element's source container to SWCModel.
 */
package com.mitator.ui.asDoc.linkcreator;

import com.mitator.fdt.core.outermodel.AbstractSourceContainerModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IFile;

public abstract class AbstractASDocLinkCreator implements IASDocLinkCreator {

	/**
	 * The element the link is for, whether a class, method, property or metadata-bearing
	 * declaration.
	 */
	protected final IOuterModelElement outerModelElement;
	protected final IFlashProject flashProject;
	/**
	 * The class whose page the link targets; subclasses choose it, either the element itself or
	 * its parent.
	 */
	protected final IMasterModel masterModel;
	
	public AbstractASDocLinkCreator(IOuterModelElement outerModelElement, IMasterModel masterModel, IFlashProject flashProject) {
		this.outerModelElement = outerModelElement;
		this.masterModel = masterModel;
		this.flashProject = flashProject;
	}

	/**
	 * The base URL comes from the element's SWC, and the package path comes from the master model.
	 */
	public String createASDocLink() {
		String mainURL = getASDocLinkForElement(outerModelElement);
		String packageName = getPackageName(masterModel);
		return doCreateASDocLink(mainURL, packageName);
	}

	/**
	 * Receives the SWC's documentation base URL and the slash-separated package path, and returns
	 * the full link.
	 */
	public abstract String doCreateASDocLink(String mainURL, String packageName);

	/**
	 * True only when the element's nearest source container is an SWCModel and the document links
	 * hold a non-empty link for that SWC's file.
	 */
	public boolean isASDocAvailable() {
		if (isSourceContainerInstanceofSWCModel(outerModelElement)) {
			String docLink = getASDocLinkForElement(outerModelElement);
			if (!docLink.equals("")) {
				return true;
			}
		}
		return false;
	}

	protected String getPackageName(IMasterModel masterModel) {
		String packageName = masterModel.getPackageName();

		// Dots become slashes so the package maps to folders, for example "com.x" becomes "com/x".
		packageName = packageName.replace('.', '/');

		return packageName;
	}

	protected String getASDocLinkForElement(IOuterModelElement outerModelElement) {
		// The cast holds only for elements inside an SWC, which isASDocAvailable checks.
		SWCModel swcModel = (SWCModel) getSourceContainer(outerModelElement);

		AbstractDocumentLinks asDocLinks = flashProject.getDocumentLinks();

		// The SWC's source is resolved with the project model's build context and cast to IFile
		// before the link lookup.
		return asDocLinks.getASDocLink((IFile) swcModel.getSource(flashProject.getProjectModel().getBuildContext()));
	}

	protected boolean isSourceContainerInstanceofSWCModel(
			IOuterModelElement outerModelElement) {
		ISourceContainerModel model = getSourceContainer(outerModelElement);
		return model instanceof SWCModel;
	}

	/**
	 * Starts at the parent, so the element itself is never returned, and climbs until it reaches
	 * the first AbstractSourceContainerModel ancestor.
	 */
	private ISourceContainerModel getSourceContainer(
			IOuterModelElement methodModel) {
		IOuterModelElement mod = methodModel;
		do {
			mod = mod.getParent();
		} while (!(mod instanceof AbstractSourceContainerModel));
		return (ISourceContainerModel) mod;
	}

}
