package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for the binding of ASTLiterals
 *
 */

/*
 * In Actionscript a literal can have different semantic roles e.g. LiteralType
 * of context and structure . We now need to determine:
 * 
 * a) wether a literal must be bound or not b) if it must be bound the
 * connection to the binding type (BindingType) c) if it must be bound the
 * LiteralType of the literal d) the correct literal type needs correct bindings
 */
public abstract class LiteralBinder extends AbstractBinder {

	/**
	 * Order matters: the first sub-binder that succeeds ends the loop, so this/super and qualified
	 * names are tried before locals, local functions and members.
	 */
	private List<ILiteralSubBinder> binders;

	public LiteralBinder(IASBindingQueryService queryService) {
		super(queryService);
		this.binders = createLiteralBinders();
	}
	
	/**
	 * Subclasses may override this to change the sub-binders. It runs from the constructor, before
	 * any subclass fields are initialised.
	 */
	protected List<ILiteralSubBinder> createLiteralBinders() {
		List<ILiteralSubBinder> binders = new ArrayList<ILiteralSubBinder>();
		binders.add(new ThisAndSuperLiteralBinder(getProjectModel(), getQueryService()));
		binders.add(new FullQualifiedLiteralBinder(getProjectModel(), getQueryService()));
		binders.add(new LocalVariableLiteralBinder(getProjectModel(), getQueryService()));
		binders.add(new LocalFunctionLiteralBinder(getProjectModel(), getQueryService()));
		binders.add(new MemberLiteralBinder(getProjectModel(), getQueryService()));
		return binders;
	}
	
	@Override
	public boolean isResponsibleFor(Object nodeToBind) {
		return nodeToBind instanceof ASTLiteral;
	}
	
	@Override
	public void bind(Object nodeToBind) {
		ASTLiteral literal = (ASTLiteral) nodeToBind;
		try {
			if (canBindLiteral(literal)) {
				for (ILiteralSubBinder binder : this.binders)
				{
					// Checked before each sub-binder, so a binder that tries and fails lets the
					// next one try.
					if (literal.isBoundSuccessful())
						return;
					if (binder.canPossibleBind(literal))
						binder.tryToBindLiteral(literal);
				}
			}			
		} catch (Throwable e) {
			FDTCorePlugin.log(e);
			literal.setDeclarationBinding(Binding.ERROR);
		}
	}


	/**
	 * Only literals whose left sibling is a primary expression, a package part, a namespace
	 * qualifier, or a resolvable with a resolved type get bound. A null left sibling gives false.
	 */
	private boolean canBindLiteral(ASTLiteral literal) {
		INode parent = literal.getLeftExpressionSibling();
		if (parent instanceof IPrimaryExpression) {
			return true;
		} else if (parent instanceof ILiteral
				&& ((ILiteral) parent).getLiteralType() == LiteralType.PACKAGE_PART) {
			return true;
		} else if (parent instanceof IResolvable
				&& ((IResolvable) parent).getTypeBinding().getTarget(
						literal.getRoot().getBuildContext()) != null) {
			return true;
		}

		else if (parent instanceof INamespaceQualifier) {
			return true;
		}

		return false;
	}
}
