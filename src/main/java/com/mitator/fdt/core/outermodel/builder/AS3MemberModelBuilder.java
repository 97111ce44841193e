/*
 * Creates AS3 models for class members: constructors, fields, getters, methods, namespaces and
 * setters. Each method builds a model named after the declaration with the given parent and fills
 * it through a MemberModelAssembler bound to this very builder, so that assembler uses this
 * instance as its builder. Constructors, getters, methods and setters share the member-function
 * assembly step. Fields and namespaces instead assemble their modifiers and their own content.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMemberNamespaceModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.as3.AS3ConstructorModel;
import com.mitator.fdt.core.outermodel.as3.AS3FieldModel;
import com.mitator.fdt.core.outermodel.as3.AS3GetterModel;
import com.mitator.fdt.core.outermodel.as3.AS3MemberNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3MethodModel;
import com.mitator.fdt.core.outermodel.as3.AS3SetterModel;

public class AS3MemberModelBuilder extends AbstractMemberModelBuilder {
	/**
	 * Each builder owns an assembler wrapped around itself; no assembler is shared between builder
	 * instances.
	 */
	MemberModelAssembler memberAssembler = new MemberModelAssembler(this);

	public IConstructorModel generateModelForConstructor(
			IMethodDeclaration md, IOuterModelElement parent) {
		AS3ConstructorModel result = new AS3ConstructorModel(md.getName(),
				parent);
		memberAssembler.assembleForMemberFunction(md, result);
		return result;
	}

	/**
	 * Modifiers, then the variable content, then meta tags are assembled into the field model.
	 */
	public IFieldModel generateModelForField(IBasicVariableDeclaration fd,
			IOuterModelElement parent) {
		AS3FieldModel result = new AS3FieldModel(fd.getName(), parent);
		memberAssembler.assembleModifier(fd, result);
		memberAssembler.assembleVariable(fd, result);
		memberAssembler.assembleMetaTags(fd, result);
		return result;
	}

	public IGetterModel generateModelForGetter(IGetterDeclaration gd,
			IOuterModelElement parent) {
		AS3GetterModel result = new AS3GetterModel(gd.getName(), parent);
		memberAssembler.assembleForMemberFunction(gd, result);		
		return result;
	}

	public IMethodModel generateModelForMethod(IMethodDeclaration md,
			IOuterModelElement parent) {
		AS3MethodModel result = new AS3MethodModel(md.getName(), parent);
		memberAssembler.assembleForMemberFunction(md, result);
		return result;
	}

	public IMemberNamespaceModel generateModelForNamespace(
			INamespaceDeclaration nd, IOuterModelElement parent) {
		AS3MemberNamespaceModel result = new AS3MemberNamespaceModel(nd.getName(), parent);
		memberAssembler.assembleModifier(nd, result);
		// STATIC is added unconditionally after the declared modifiers are copied, so a member
		// namespace carries it even when the source omits it.
		result.addModifier(Modifier.STATIC);
		memberAssembler.assembleNamespace(nd, result);
		return result;
	}

	public ISetterModel generateModelForSetter(ISetterDeclaration sd,
			IOuterModelElement parent) {
		AS3SetterModel result = new AS3SetterModel(sd.getName(), parent);
		memberAssembler.assembleForMemberFunction(sd, result);
		return result;
	}

	@Override
	public AbstractLocalAssembler getLocalAssembler() {
		// A new assembler and local builder are created on every call; nothing is cached.
		return new AS3LocalAssembler(new AS3LocalModelBuilder());
	}

}
