/*
 * Binds a literal against members of the project's top-level XML class when the literal follows an
 * XML- or XMLList-typed expression, or sits inside E4X. Both class models are looked up by name
 * and held weakly, so a collected model is fetched again on next use. Members are tried in order:
 * methods, then setters if the literal is assigned or getters otherwise, then fields. The first
 * name match sets the literal type and binding and stops the search. Only the XML class's members
 * are searched, even after an XMLList-typed expression, and a literal with no match is left
 * unchanged.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

/**
 * handles binding literals that usually bind to XML
 *
 */
public class E4XLiteralBinder extends AbstractLiteralSubBinder {

	/**
	 * Created in a field initializer, but init() is only called in the constructor. That is after
	 * super() has set the query service that gain() reaches through getProjectModel().
	 */
	private CheckedWeakReference<IClassModel> xmlClass = new CheckedWeakReference<IClassModel>() {

		@Override
		public IClassModel gain() {
			return (IClassModel) getProjectModel().getTopLevelMasterByName(
					"XML", IMasterModel.TYPE.CLASS); //$NON-NLS-1$
		}
	};

	private CheckedWeakReference<IClassModel> xmlListClass;

	public E4XLiteralBinder(IASBindingQueryService queryService) {
		super(queryService);
		this.xmlClass.init();
		this.xmlListClass = new CheckedWeakReference<IClassModel>() {
			@Override
			public IClassModel gain() {
				return (IClassModel) getProjectModel().getTopLevelMasterByName(
						"XMLList", IMasterModel.TYPE.CLASS); //$NON-NLS-1$
			}
		};
		this.xmlListClass.init();
	}

	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		INode parent = literal.getLeftExpressionSibling();
		if (parent instanceof IResolvable) {
			Binding typeBinding = ((IResolvable) parent).getTypeBinding();
			// The type binding of the left sibling is resolved in the build context of the
			// literal's root node.
			IOuterModelElement targetType = typeBinding.getTarget(literal
					.getRoot().getBuildContext());
			// A match against either XML or XMLList makes the literal a candidate, even when
			// isInE4X is false.
			if (xmlClass.get().equals(targetType))
				return true;
			if (xmlListClass.get().equals(targetType))
				return true;
		}
		// Reached when the left sibling is not resolvable or its type is neither XML class.
		if (literal.isInE4X())
			return true;
		return false;
	}
	
	// TODO: currently we only bind a literal if we find the variablename in
	// XML
	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		// Methods are tried first, so a name shared by a method and an accessor or field binds to
		// the method.
		for (IMethodModel node : xmlClass.get().getMethodModels()) {
			if (node.getName().equals(literal.getName())) {
				literal.setLiteralType(LiteralType.FUNCTION_NAME);
				bindLiteralToBinding(literal, node.getDeclarationBinding());
				return;
			}
		}
		// Whether the literal is assigned decides the accessor kind. An assigned literal is
		// matched only against setters and never getters, before fields are tried.
		if (getQueryService().isAssigned(literal)) {
			for (ISetterModel node : xmlClass.get().getSetterModels()) {
				if (node.getName().equals(literal.getName())) {
					literal.setLiteralType(LiteralType.SETTER);
					bindLiteralToBinding(literal, node.getDeclarationBinding());
					return;
				}
			}
		}
		else
		{
			for (IGetterModel node : xmlClass.get().getGetterModels()) {
				if (node.getName().equals(literal.getName())) {
					literal.setLiteralType(LiteralType.GETTER);
					bindLiteralToBinding(literal, node.getDeclarationBinding());
					return;
				}
			}
		}
		// Fields are the last fallback; if nothing matches, the literal keeps no new type or
		// binding.
		for (IFieldModel node : xmlClass.get().getFieldModels()) {
			if (node.getName().equals(literal.getName())) {
				literal.setLiteralType(LiteralType.VARIABLE_NAME);
				bindLiteralToBinding(literal, node.getDeclarationBinding());
				return;
			}
		}
	}
}
