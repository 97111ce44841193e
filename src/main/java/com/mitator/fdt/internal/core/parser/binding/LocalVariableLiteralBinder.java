/*
 * Binds a literal to a local variable found in its scope, using the same sibling checks as the
 * local function binder plus the literal's offset in the query. A literal followed by arguments is
 * bound as a variable only if the variable's type is unknown or is one of Class, Object or
 * Function. Otherwise nothing is bound here.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

import java.util.ArrayList;
import java.util.List;

public class LocalVariableLiteralBinder extends AbstractLiteralSubBinder {

	public LocalVariableLiteralBinder(ProjectModel projectModel,
			IASBindingQueryService queryService) {
		super(queryService);
	}

	
	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		if (!literal.canBeVariableName()) return false;
		if (! (literal.getLeftExpressionSibling() instanceof IPrimaryExpression)) return false;
		if (literal.getLeftExpressionSibling() instanceof INamespaceQualifier) return false;
		return true;
	}

	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		// Unlike the local function lookup, this query also receives the literal's offset.
		Binding variableBinding = getQueryService().computeLocalVariableBinding(literal.getName(), literal.getScope(), literal.getOffset());
		if (variableBinding != Binding.ERROR) {
			// For a call such as v(1), the variable only qualifies if canBeVariable agrees;
			// otherwise the method returns without setting a type or binding.
			if (literal.isRightExpressionSiblingArguments()) {
				if (!canBeVariable(variableBinding, literal.getRoot().getBuildContext())) return;
			}
			setLiteralTypeForCastConstructorOrDefault(literal, LiteralType.VARIABLE_NAME);
			bindLiteralToBinding(literal, variableBinding);
		} 
		
	}


	/**
	 * Returns true when the target is not a variable model or has no type target, and when the
	 * type is a master class whose qualified name is exactly Class, Object or Function. Any other
	 * type yields false: a variable typed Function passes, one typed String does not.
	 */
	private boolean canBeVariable(Binding binding, IBuildContext buildContext) {
		ITypeModel typeModel = null;
		IOuterModelElement variableModel = binding.getTarget(buildContext);
		if (variableModel instanceof IVariableModel) {
			typeModel = ((IVariableModel)variableModel).getTypeTarget(buildContext);
		}
		if (typeModel instanceof IMasterClassModel) {
			IMasterClassModel mcModel = (IMasterClassModel)typeModel;
			List<String> specialVariables = new ArrayList<>(3);
			specialVariables.add("Class");
			specialVariables.add("Object");
			specialVariables.add("Function");
			if (specialVariables.contains(mcModel.getQualifiedName())) return true;
		} else if (typeModel == null) return true;
		return false;
	}

}
