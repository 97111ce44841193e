package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.model.IDeclarationContext;
import com.mitator.fdt.haxe.core.model.ProjectDeclarationContext;
import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Collects the types of one compiler call of a project. The compiler's type file also lists every
 * SDK and library type the call uses; only types declared in files of the project itself are
 * kept, the others belong to the SDK model.
 */
class ProjectModelHandler extends AbstractModelHandler {

	private final IProject project;

	ProjectModelHandler(IProject project) {
		this.project = project;
	}

	@Override
	protected boolean select(TypeDeclarationModel model) {
		String file = model.getFile();
		if (file == null) {
			return false;
		}
		IPath path = new Path(file);
		if (!path.isAbsolute()) {
			// relative to the project, where the compiler ran
			return true;
		}
		IPath location = project.getLocation();
		return location != null && location.isPrefixOf(path);
	}

	@Override
	protected IDeclarationContext mergeContexts(IDeclarationContext existingContext,
			IDeclarationContext newContext) {
		if (existingContext instanceof ProjectDeclarationContext && newContext instanceof ProjectDeclarationContext) {
			return ((ProjectDeclarationContext) existingContext).combine((ProjectDeclarationContext) newContext);
		}
		return newContext != null ? newContext : existingContext;
	}
}
