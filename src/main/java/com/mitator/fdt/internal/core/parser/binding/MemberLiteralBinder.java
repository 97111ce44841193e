/*
 * Binds a literal to a member of its binding context, trying accessors before methods and fields.
 * An assigned literal is tried only as a setter, any other only as a getter. If that fails, a
 * literal under a compilation condition gets NO_REF. The rest are tried as a method, then as a
 * field. A field followed by arguments is accepted only when its type binding is NO_REF, the
 * Function class or the basic type.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.ICompilationCondition;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

public class MemberLiteralBinder extends AbstractLiteralSubBinder {

	public MemberLiteralBinder(ProjectModel projectModel,
			IASBindingQueryService queryService) {
		super(queryService);
	}

	
	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		if (!literal.canBeVariableName()) return false;
		return true;
	}
	
	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		// The context is computed once and reused by every member lookup below.
		ASBindingContext bindingContext = getQueryService().computeASBindingContext(literal);
		Binding implicitMemberBinding = Binding.ERROR;
		String name = literal.getName();
		if (getQueryService().isAssigned(literal)) {
			implicitMemberBinding = getQueryService().computeStrictMemberNameLiteralBinding(name, bindingContext,MemberType.SETTER);
			if (implicitMemberBinding != Binding.ERROR) {
				// A setter sets the literal type directly, bypassing the cast or constructor
				// default used for the other member kinds.
				literal.setLiteralType(LiteralType.SETTER);
				bindLiteralToBinding(literal, implicitMemberBinding);
				return;
			}
		} else {
			implicitMemberBinding = getQueryService().computeStrictMemberNameLiteralBinding(name, bindingContext, MemberType.GETTER);
			if (implicitMemberBinding != Binding.ERROR) {
				setLiteralTypeForCastConstructorOrDefault(literal, LiteralType.GETTER);
				bindLiteralToBinding(literal, implicitMemberBinding);
				return;
			}
		}
		//here -> no getter, no setter or the literal is the assignment target
		if (literal.getNodeParent() instanceof ICompilationCondition) {
			// Both the literal and its referring type get NO_REF, and no method or field lookup
			// follows.
			bindLiteralToBinding(literal, Binding.NO_REF);
			literal.setReferingTypeBinding(Binding.NO_REF);
			return;
		}
		implicitMemberBinding = getQueryService().computeStrictMemberNameLiteralBinding(name, bindingContext, MemberType.METHOD);
		if (implicitMemberBinding != Binding.ERROR) {
			setLiteralTypeForCastConstructorOrDefault(literal, LiteralType.FUNCTION_NAME);
			bindLiteralToBinding(literal, implicitMemberBinding);
		} else {
			implicitMemberBinding = getQueryService().computeStrictMemberNameLiteralBinding(name, bindingContext, MemberType.FIELD);
			if (implicitMemberBinding != Binding.ERROR) {
				if (literal.isRightExpressionSiblingArguments()) {
					if (!canBeVariable(implicitMemberBinding)) return;
				}
				setLiteralTypeForCastConstructorOrDefault(literal, LiteralType.VARIABLE_NAME);
				bindLiteralToBinding(literal, implicitMemberBinding);
			}
		}
		
	}


	/**
	 * Returns true if the field target is null, or its type binding is NO_REF, the Function class
	 * binding or the basic type binding. NO_REF is compared by identity and the other two by
	 * equals.
	 */
	private boolean canBeVariable(Binding binding) {
		Binding functionClassBinding = this.queryService.computeBindingToFunctionClass();
		Binding basicBinding = this.queryService.computeBindingToBasicType();
		IOuterModelElement variableModel = binding.getTarget(this.queryService.getBuildContext());
		if (variableModel == null) return true;
		Binding typeBinding = ((IVariableModel)variableModel).getTypeBinding();
		if (typeBinding == Binding.NO_REF || functionClassBinding.equals(typeBinding) || basicBinding.equals(typeBinding)) return true;
		return false;
	}

	
}
