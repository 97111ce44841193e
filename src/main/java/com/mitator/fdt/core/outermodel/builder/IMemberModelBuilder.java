/*
 * Declares the factory that MemberModelAssembler calls for each member it finds in a type
 * declaration. It covers constructors, methods, getters, setters, fields, namespaces and metadata
 * tags, and each method returns the model to add to the given parent. The assembler also gets the
 * local assembler from here, which handles anonymous functions and function scopes.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMemberNamespaceModel;
import com.mitator.fdt.core.outermodel.IMetaDataCarrier;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;

public interface IMemberModelBuilder {

	/**
	 * Takes the same node type as generateModelForMethod. The assembler calls this one only for
	 * constructors whose owner is a class model.
	 */
	IConstructorModel generateModelForConstructor(IMethodDeclaration decl, IOuterModelElement parent);

	IMethodModel generateModelForMethod(IMethodDeclaration decl, IOuterModelElement parent);
	
	IGetterModel generateModelForGetter(IGetterDeclaration decl, IOuterModelElement parent);

	ISetterModel generateModelForSetter(ISetterDeclaration decl, IOuterModelElement parent);

	IFieldModel generateModelForField(IBasicVariableDeclaration decl, IOuterModelElement parent);

	IMemberNamespaceModel generateModelForNamespace(INamespaceDeclaration decl, IOuterModelElement parent);

	/**
	 * The returned assembler receives a class's anonymous functions and the locals of each
	 * function scope assembled by MemberModelAssembler.
	 */
	AbstractLocalAssembler getLocalAssembler();

	/**
	 * The index is the tag's one-based position among the declaration's metadata tags, as counted
	 * by MemberModelAssembler.assembleMetaTags.
	 */
	MetaDataTagModel generateModelForMetadata(IComponentSetup setup, IMetaDataCarrier carrier, int index);

}
