/*
 * Produces and binds the outer model for one source file. setResource must come first: it stores
 * the file and chooses a master builder from the project's language. generateModel then reads the
 * master declaration from the file's compilation unit AST and builds its model. The two bind steps
 * run copy-binding visitors over a master model with the unit's build context.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class ASOuterModelSourceUnitGenerator implements
		IOuterModelSourceUnitGenerator {
	private IFile file;
	private IMasterModelBuilder builder;

	public IOuterModelElement generateModel(ProjectModel projectModel,
			IOuterModelElement parent) {
		ICompilationUnit cu = file
				.getAdapter(ICompilationUnit.class);
		// Returns null when the file has no compilation unit, or when the unit has no AST yet.
		if (cu == null || cu.getAST() == null)
			return null;
		IDeclaration masterDeclaration = ((IRoot) cu.getAST())
				.getMasterDeclaration();
		IMasterModel result = builder.generateModelForMasterDeclaration(
				masterDeclaration, parent);
		return result;
	}

	public void setResource(IResource resource) {
		assert resource instanceof IFile;
		this.file = (IFile) resource;
		Language language = file.getProject().getAdapter(
				IFlashProject.class).getLanguage();
		switch (language) {
		case AS3:
			builder = new AS3MasterModelBuilder();
			break;
		default:
			// Only AS3 has a builder; any other language throws and leaves the previous builder in
			// place.
			throw new RuntimeException("Unexpected Language");
		}
	}

	public void bindModelStep1(IMasterModel masterModel) {
		ICompilationUnit cu = file
				.getAdapter(ICompilationUnit.class);
		masterModel.accept(new OMCopyBindingsStep1Visitor(cu.getBuildContext()));
	}

	public void bindModelStep2(IMasterModel masterModel) {
		ICompilationUnit cu = file
				.getAdapter(ICompilationUnit.class);
		masterModel.accept(new OMCopyBindingsStep2Visitor(cu.getBuildContext()));
	}
}
