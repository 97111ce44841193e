/*
 * Source action that works out the declared type of a function, variable or namespace declaration
 * node. It starts from Type.ERROR and returns early for the special cases. Other nodes keep the
 * ERROR result.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class GetTypeAction implements IASSourceAction {

	/**
	 * Constructors give VOID. A function without a return type gives STAR, and a void return gives
	 * VOID. A return type with no type reference stays ERROR. A variable without a type reference
	 * gives STAR. A namespace declaration takes the type of its name.
	 */
	public Object performOnAS(INode node) {
		Type result = Type.ERROR;
		if (node instanceof IBasicFunctionDeclaration) {
			IBasicFunctionDeclaration funcDecl = (IBasicFunctionDeclaration) node;
			if (funcDecl instanceof IMethodDeclaration && ((IMethodDeclaration) funcDecl).isConstructor())
				return Type.VOID;
			IReturnType returnType = funcDecl
					.getReturnType();
			if(returnType == null)
				return Type.STAR;
			if(returnType.isVoid())
				return Type.VOID;
			ITypeReference typeReference = returnType.getTypeReference();
			if(typeReference == null)
				return result;
			result = computeType(typeReference);
		}
		if (node instanceof IBasicVariableDeclaration) {
			IBasicVariableDeclaration varDecl = (IBasicVariableDeclaration) node;
			ITypeReference typeReference = varDecl.getTypeReference();
			if (typeReference == null)
				return Type.STAR;
			result = computeType(typeReference);
		}
		if(node instanceof INamespaceDeclaration)
			return ((INamespaceDeclaration)node).getNamespaceName().getType();
		return result;
	}

	private Type computeType(ITypeReference typeReference) {
		return typeReference.getType();
	}

	public IActionId getId() {
		return InternalCoreActions.GET_TYPE;
	}
}
