/*
 * Collects every declaration at the root of a master's file other than the master itself and adds
 * it to the master model as a local class, interface, variable, namespace or function. Building
 * each local model is left to AS3LocalAssembler's AS3LocalModelBuilder; this class walks the root
 * lists, skips the master and attaches the results. assembleLocalsForMaster runs the five passes.
 * The overridden add methods each build one local at a time for a parent that is handed to them.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.IAS3HasLocals;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalClassModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalFunctionModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalInterfaceModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;
import com.mitator.fdt.core.outermodel.as3.IMasterHasLocals;

import java.util.HashMap;
import java.util.Map;

public class AS3LocalAssembler extends AbstractLocalAssembler {
	/**
	 * The same builder handed to the superclass, kept with its concrete type so the AS3-specific
	 * generate methods can be called on it.
	 */
	AS3LocalModelBuilder builder = null;

	public AS3LocalAssembler(ILocalModelBuilder builder) {
		super(builder);
		// Passing any other ILocalModelBuilder makes this cast throw ClassCastException, so only
		// AS3LocalModelBuilder instances work here.
		this.builder = (AS3LocalModelBuilder) builder;
	}
	
	/**
	 * Locals are added kind by kind in this fixed order, and within each kind in the order the
	 * root lists them, so the master's local lists follow that sequence.
	 */
	public void assembleLocalsForMaster(IDeclaration decl,
			IMasterHasLocals result) {
		assembleLocalClassesForMaster(decl, result);
		assembleLocalInterfacesForMaster(decl, result);
		assembleLocalVariablesForMaster(decl, result);
		assembleLocalNamespacesForMaster(decl, result);
		assembleLocalFunctionsForMaster(decl, result);
	}

	private void assembleLocalClassesForMaster(IDeclaration decl,
			IMasterHasLocals result) {
		IRoot root = (IRoot) decl.getRoot();
		for (IClassDeclaration classDecl : root.getClassDeclarations()) {
			// Compared by identity: the master declaration also appears in the root's lists and
			// would otherwise be added as a local of itself.
			if (classDecl == root.getMasterDeclaration())
				continue;
			IAS3LocalClassModel classDeclaration = builder
					.generateModelForLocalClassDeclaration(classDecl, result);
			result.addLocalClass(classDeclaration);
		}
	}
	
	private void assembleLocalInterfacesForMaster(IDeclaration decl,
			IMasterHasLocals result) {
		IRoot root = (IRoot) decl.getRoot();
		for (IInterfaceDeclaration interfaceDecl : root
				.getInterfaceDeclarations()) {
			if (interfaceDecl == root.getMasterDeclaration())
				continue;
			IAS3LocalInterfaceModel classDeclaration = builder
					.generateModelForLocalInterfaceDeclaration(interfaceDecl,
							result);
			result.addLocalInterface(classDeclaration);
		}
	}

	private void assembleLocalVariablesForMaster(IDeclaration decl,
			IMasterHasLocals result) {
		// Counts occurrences per name within this call only, so same-named variables get distinct
		// indexes: declarations x, y, x get 1, 1, 2.
		Map<String, Integer> indexLookup = new HashMap<String, Integer>(); 
		for (IBasicVariableDeclaration localdecl : ((IRoot) decl.getRoot()).getVariableDeclarations()) {
			if (localdecl == ((IRoot) localdecl.getRoot()).getMasterDeclaration())
				continue;
			Integer index = indexLookup.get(localdecl.getName());
			// The first sighting of a name stores 1; each later one stores the previous count plus
			// one.
			index = index == null ? 1 : index+1;
			indexLookup.put(localdecl.getName(), index);
			IAS3LocalVariableModel variableDeclaration = builder.generateModelForLocalVariableDeclaration(
					localdecl,
					result, index);
			result.addLocalVariable(variableDeclaration);
		}
	}

	private void assembleLocalNamespacesForMaster(IDeclaration decl,
			IMasterHasLocals result) {
		for (INamespaceDeclaration localdecl : ((IRoot) decl.getRoot())
				.getNamespaceDeclarations()) {
			if (localdecl == ((IRoot) localdecl.getRoot())
					.getMasterDeclaration())
				continue;
			IAS3LocalNamespaceModel namespaceDeclaration = builder
					.generateModelForLocalNamespaceDeclaration(localdecl,
							result);
			result.addLocalNamespace(namespaceDeclaration);
		}
	}

	private void assembleLocalFunctionsForMaster(IDeclaration decl,
			IMasterHasLocals result) {
		for (IBasicFunctionDeclaration localdecl : ((IRoot) decl.getRoot())
				.getFunctionDeclarations()) {
			if (localdecl == ((IRoot) localdecl.getRoot())
					.getMasterDeclaration())
				continue;
			IAS3LocalFunctionModel functionDeclaration = builder.generateModelForLocalFunctionDeclaration(
					localdecl, result);
			result.addLocalFunction(functionDeclaration);
		}
	}

	@Override
	protected void addLocalFunction(IBasicFunctionDeclaration localdecl, IOuterModelElement result) {
		IAS3LocalFunctionModel functionDeclaration = builder.generateModelForLocalFunctionDeclaration(
				localdecl,
				result);
		((IAS3HasLocals) result).addLocalFunction(functionDeclaration);
	}

	/**
	 * Anonymous functions go to the class model's own anonymous list rather than to the locals, so
	 * no cast is needed.
	 */
	@Override
	protected void addLocalAnonymiousFunction(
			IBasicFunctionDeclaration localdecl, IClassModel result) {
		IFunctionModel functionDeclaration = builder.generateModelForLocalFunctionDeclaration(
				localdecl,
				result);
		result.addAnonymousFunction(functionDeclaration);		
	}

	@Override
	protected void addLocalVariable(IBasicVariableDeclaration localdecl,
			IOuterModelElement result, int i) {
		IAS3LocalVariableModel variableDeclaration = builder.generateModelForLocalVariableDeclaration(
				localdecl,
				result, i);
		((IAS3HasLocals) result).addLocalVariable(variableDeclaration);
	}

	@Override
	protected void addLocalNamespace(INamespaceDeclaration localdecl,
			IOuterModelElement result) {
		IAS3LocalNamespaceModel namespaceDeclaration = builder.generateModelForLocalNamespaceDeclaration(
				localdecl,
				result);
		((IAS3HasLocals) result).addLocalNamespace(namespaceDeclaration);
	}

}
