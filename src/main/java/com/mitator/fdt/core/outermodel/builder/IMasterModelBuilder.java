/*
 * Declares the factory that turns top-level declaration nodes into master models, with one method
 * per declaration kind. Each method takes the node and the model element that will own the result.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMasterVariableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public interface IMasterModelBuilder {

		/**
		 * Accepts any declaration and returns the common master model type, so a caller need not
		 * know the declaration kind beforehand.
		 */
		IMasterModel generateModelForMasterDeclaration(IDeclaration decl, IOuterModelElement parent);

		IMasterClassModel generateModelForMasterClass(IClassDeclaration decl, IOuterModelElement parent);

		IMasterInterfaceModel generateModelForMasterInterface(IInterfaceDeclaration decl, IOuterModelElement parent);

		/**
		 * Uses the basic function node type, which is the same type MemberModelAssembler passes to
		 * its function helpers.
		 */
		IMasterFunctionModel generateModelForMasterFunction(IBasicFunctionDeclaration decl, IOuterModelElement parent);

		IMasterVariableModel generateModelForMasterVariable(IVariableDeclaration decl, IOuterModelElement parent);

}
