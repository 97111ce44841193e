/*
 * Builds the master model for a file's top-level declaration. generateModelForMasterDeclaration
 * picks a method by declaration type. Each of those methods names the model after the compilation
 * unit's master name from the file rather than the declaration's own name, and sets the exported
 * flag from the parent and the project export settings. It then fills members and modifiers
 * through MemberModelAssembler and lets AS3LocalAssembler add the file's other root-level
 * declarations as locals. Both assemblers are created once per builder and kept for all calls.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMasterNamespaceModel;
import com.mitator.fdt.core.outermodel.IMasterVariableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.AS3MasterClassModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterFunctionModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterInterfaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterVariableModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;

public class AS3MasterModelBuilder implements IMasterModelBuilder {
	MemberModelAssembler memberAssembler = new MemberModelAssembler(
			new AS3MemberModelBuilder());
	/**
	 * Local models are built through their own AS3LocalModelBuilder, whose member assembler is
	 * separate from the one above.
	 */
	AS3LocalAssembler localAssembler = 
			new AS3LocalAssembler(new AS3LocalModelBuilder());

	public IMasterModel generateModelForMasterDeclaration(
			IDeclaration topLevelDeclaration, IOuterModelElement parent) {
		// Checks run in this order and the first matching type wins; a null or unmatched
		// declaration falls through to return null.
		if (topLevelDeclaration instanceof INamespaceDeclaration) {
			INamespaceDeclaration decl = (INamespaceDeclaration) topLevelDeclaration;
			return generateModelForMasterNamespace(decl, parent);
		} else if (topLevelDeclaration instanceof IClassDeclaration) {
			IClassDeclaration decl = (IClassDeclaration) topLevelDeclaration;
			return generateModelForMasterClass(decl, parent);
		} else if (topLevelDeclaration instanceof IInterfaceDeclaration) {
			IInterfaceDeclaration decl = (IInterfaceDeclaration) topLevelDeclaration;
			return generateModelForMasterInterface(decl, parent);
		} else if (topLevelDeclaration instanceof IFunctionDeclaration) {
			IFunctionDeclaration decl = (IFunctionDeclaration) topLevelDeclaration;
			return generateModelForMasterFunction(decl, parent);
		} else if (topLevelDeclaration instanceof IVariableDeclaration) {
			IVariableDeclaration decl = (IVariableDeclaration) topLevelDeclaration;
			return generateModelForMasterVariable(decl, parent);
		}
		return null;
	}

	public IMasterClassModel generateModelForMasterClass(
			IClassDeclaration decl, IOuterModelElement parent) {
		ICompilationUnit compilationUnit = decl.getCompilationUnit();
		// The model's name comes from the file via the compilation unit, not from decl.getName().
		AS3MasterClassModel result = new AS3MasterClassModel(compilationUnit
				.getMasterNameFromFile(), parent);
		// Export status is fixed before any members or locals are assembled into the model.
		setExported(parent, result, compilationUnit);
		memberAssembler.assembleClassDeclaration(decl, result);
		memberAssembler.assembleNamespaces(decl, result);
		memberAssembler.assembleModifier(decl, result);
		// Locals come last, so the master's own members are already in place when the other root
		// declarations are added.
		localAssembler.assembleLocalsForMaster(decl,result);
		return result;
	}

	public IMasterNamespaceModel generateModelForMasterNamespace(
			INamespaceDeclaration decl, IOuterModelElement parent) {
		ICompilationUnit compilationUnit = decl.getCompilationUnit();
		AS3MasterNamespaceModel result = new AS3MasterNamespaceModel(
				compilationUnit.getMasterNameFromFile(), parent);
		setExported(parent, result, compilationUnit);
		memberAssembler.assembleNamespace(decl, result);
		memberAssembler.assembleModifier(decl, result);
		localAssembler.assembleLocalsForMaster(decl,result);
		return result;
	}

	/**
	 * Takes the wider IBasicFunctionDeclaration, so direct callers may pass function declarations
	 * that the dispatcher above would not route here.
	 */
	public IMasterFunctionModel generateModelForMasterFunction(
			IBasicFunctionDeclaration decl, IOuterModelElement parent) {
		ICompilationUnit compilationUnit = decl.getCompilationUnit();
		AS3MasterFunctionModel result = new AS3MasterFunctionModel(compilationUnit
				.getMasterNameFromFile(), parent);
		setExported(parent, result, compilationUnit);
		memberAssembler.assembleModifier(decl,result);
		memberAssembler.assembleForFunctions(decl, result);
		localAssembler.assembleLocalsForMaster(decl,result);
		return result;
	}

	public IMasterInterfaceModel generateModelForMasterInterface(
			IInterfaceDeclaration decl, IOuterModelElement parent) {
		ICompilationUnit compilationUnit = decl.getCompilationUnit();
		AS3MasterInterfaceModel result = new AS3MasterInterfaceModel(compilationUnit
				.getMasterNameFromFile(), parent);
		setExported(parent, result, compilationUnit);
		memberAssembler.assembleInterfaceDeclaration(decl, result);
		memberAssembler.assembleModifier(decl,result);
		localAssembler.assembleLocalsForMaster(decl,result);
		// In this class, meta tags are assembled only for interface masters, and only after the
		// locals.
		memberAssembler.assembleMetaTags(decl, result);
		return result;
	}

	public IMasterVariableModel generateModelForMasterVariable(
			IVariableDeclaration decl, IOuterModelElement parent) {
		ICompilationUnit compilationUnit = decl.getCompilationUnit();
		AS3MasterVariableModel result = new AS3MasterVariableModel(compilationUnit
				.getMasterNameFromFile(), parent);
		setExported(parent, result, compilationUnit);
		memberAssembler.assembleModifier(decl,result);
		memberAssembler.assembleVariable(decl,result);
		localAssembler.assembleLocalsForMaster(decl,result);
		return result;
	}

	/**
	 * A master is exported only when its parent is exported for the unit's build context and the
	 * file is not explicitly excluded: a parent that is exported with a file that is excluded
	 * gives false. result must also be an IMasterModel or the cast throws.
	 */
	private void setExported(IOuterModelElement parent,
			AbstractOuterModelElement result, ICompilationUnit compilationUnit) {
		((IMasterModel)result).setExported(parent.isExported(compilationUnit
				.getBuildContext())
				&& !ProjectExportResourceUpdater.INSTANCE.isExplicitExcluded(compilationUnit.getFile()));
	}

}
