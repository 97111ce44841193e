/*
 * Creates AS3 local models for classes, interfaces, namespaces, functions and variables. Each
 * method makes the model with the declaration's name and the given parent, fills it through one
 * shared MemberModelAssembler that wraps a new AS3MemberModelBuilder, and returns it. Attaching
 * the model to the parent is left to the caller, such as AS3LocalAssembler.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.AS3LocalClassModel;
import com.mitator.fdt.core.outermodel.as3.AS3LocalFunctionModel;
import com.mitator.fdt.core.outermodel.as3.AS3LocalInterfaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3LocalNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3LocalVariableModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalClassModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalFunctionModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalInterfaceModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;

public class AS3LocalModelBuilder implements ILocalModelBuilder {
	/**
	 * One assembler per builder instance, reused by all five generate methods.
	 */
	MemberModelAssembler memberAssembler = new MemberModelAssembler(
			new AS3MemberModelBuilder());

	public IAS3LocalClassModel generateModelForLocalClassDeclaration(
			IClassDeclaration decl, IOuterModelElement parent) {
		AS3LocalClassModel result = new AS3LocalClassModel(decl.getName(),
				parent);
		// Classes get their namespace members assembled in a second step; interfaces below get
		// only the interface step.
		memberAssembler.assembleClassDeclaration(decl, result);
		memberAssembler.assembleNamespaces(decl, result);
		return result;
	}

	public IAS3LocalInterfaceModel generateModelForLocalInterfaceDeclaration(
			IInterfaceDeclaration decl, IOuterModelElement parent) {
		AS3LocalInterfaceModel result = new AS3LocalInterfaceModel(decl
				.getName(), parent);
		memberAssembler.assembleInterfaceDeclaration(decl, result);
		return result;
	}

	public IAS3LocalNamespaceModel generateModelForLocalNamespaceDeclaration(
			INamespaceDeclaration decl, IOuterModelElement parent) {
		AS3LocalNamespaceModel result = new AS3LocalNamespaceModel(decl
				.getName(), parent);
		memberAssembler.assembleNamespace(decl, result);
		return result;
	}

	public IAS3LocalFunctionModel generateModelForLocalFunctionDeclaration(
			IBasicFunctionDeclaration decl, IOuterModelElement parent) {
		AS3LocalFunctionModel result = new AS3LocalFunctionModel(decl.getName(), parent);
		memberAssembler.assembleForFunctions(decl, result);
		return result;
	}

	/**
	 * The index goes straight to the model so same-named locals, numbered 1, 2 and so on by
	 * AS3LocalAssembler, stay distinguishable.
	 */
	public IAS3LocalVariableModel generateModelForLocalVariableDeclaration(
			IBasicVariableDeclaration decl, IOuterModelElement parent, Integer index) {
		AS3LocalVariableModel result = new AS3LocalVariableModel(decl.getName(), parent, index);
		memberAssembler.assembleVariable(decl,result);
		return result;
	}
}
