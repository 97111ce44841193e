/*
 * Represents a function expression that has no name of its own. Its type is always the universal
 * Function type, and its parameters are child 0. When the node's grandparent is a basic variable
 * declaration, naming and reference lookups are taken from that declaration. Otherwise getName
 * builds a name from the function's ordinal among the anonymous functions in the parent scope, and
 * that ordinal is cached after the first computation. Each visibility and modifier query returns
 * false, except isLocal, which returns true; getModifierNames is empty and getModifiers is null.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.IWriteableScope;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ASTAnonymousFunction extends AbstractBasicFunctionDeclaration
		implements IAnonymousFunction, IWriteableScope {

	/**
	 * Lazily computed ordinal, where null means not yet computed. It is never reset, so later
	 * changes to the scope's declarations do not renumber this function.
	 */
	private Integer functionNumber = null;
	@Deprecated
	private IElementName elementName;

	public ASTAnonymousFunction(int id) {
		super(id);
	}

	public ASTAnonymousFunction(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		return Type.getUniversalType(
				getTopLevelClassBinding("Function"),
				getRoot().getBuildContext());
	}

	public String getModificableTypeName() {
		return "anonymous function";
	}

	public IParameters getParameterNode() {
		return (IParameters) getChild(0);
	}

	public INode getDeclaratingNode() {
		return this;
	}

	/**
	 * Looks exactly two levels up. Only a basic variable declaration found there lends its name.
	 * Otherwise the result is null, which makes getName fall back to the numbered name.
	 */
	public IName getDeclarationName() {
		INode parentNode = getNodeParent().getNodeParent();
		if (parentNode instanceof IBasicVariableDeclaration) {
			IBasicVariableDeclaration varDecl = (IBasicVariableDeclaration) parentNode;
			return varDecl.getDeclarationName();
		}
		return null;
	}

	public String getName() {
		IName name = getDeclarationName();
		if (name != null) {
			return name.getName();
		}
		// Unnamed: derive a name from the position among anonymous functions in the parent scope
		Integer functionNummber = getFunctionNumber();
		return "AnonymousFunctionNr" + functionNummber;
	}

	/**
	 * Walks the parent scope's declarations in order, counting anonymous functions up to and
	 * including this one, so the first one gets 1. For example, declarations [variable, anonymous
	 * A, anonymous B] give B the number 2. With no parent scope the number is 0. If this node is
	 * not among the declarations, the number is the total count of anonymous functions in the
	 * scope.
	 */
	private Integer getFunctionNumber() {
		if (functionNumber == null) {
			functionNumber = 0;
			IScope scope = getParentScope();
			if (scope == null) {
				return functionNumber;
			}
			Iterator<IDeclaration> dlcrIter = scope.getDeclarations()
					.iterator();
			IDeclaration dlcr;
			while (dlcrIter.hasNext()) {
				dlcr = dlcrIter.next();
				if (dlcr instanceof IAnonymousFunction) {
					functionNumber++;
				}
				if (dlcr == this) {
					break;
				}
			}
		}
		return functionNumber;
	}

	/**
	 * Delegates to the grandparent variable declaration, as getDeclarationName does, and returns
	 * null rather than an empty list when there is none.
	 */
	public List<CommonNode> getReferences(INode node) {
		INode parentNode = getNodeParent().getNodeParent();
		if (parentNode instanceof IBasicVariableDeclaration) {
			IBasicVariableDeclaration varDecl = (IBasicVariableDeclaration) parentNode;
			return varDecl.getReferences(node);
		}
		return null;
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		INode parentNode = getNodeParent().getNodeParent();
		if (parentNode instanceof IBasicVariableDeclaration) {
			IBasicVariableDeclaration varDecl = (IBasicVariableDeclaration) parentNode;
			return varDecl.getReferences(node);
		}
		return null;
	}

	/**
	 * Uses the same grandparent check, but the lookup goes through the root using this node's own
	 * declaration binding, not through the variable declaration.
	 */
	public List<CommonNode> getLocalReferences() {
		INode parentNode = getNodeParent().getNodeParent();
		if (parentNode instanceof IBasicVariableDeclaration) {
			return getRoot().getLocalReferences(getDeclarationBinding());
		}
		return null;
	}

	public boolean isLocal() {
		return true;
	}

	public boolean isMaster() {
		return false;
	}

	public boolean isInternal() {
		return false;
	}

	/**
	 * Built once from getName with an empty second part and then cached, so a name computed later
	 * is not reflected.
	 */
	@Deprecated
	public IElementName getElementName() {
		if (elementName == null) {
			elementName = new ElementName(getName(), "");
		}
		return elementName;
	}

	public List<IModifierName> getModifierNames() {
		return Collections.<IModifierName> emptyList();
	}

	public boolean isDynamic() {
		return false;
	}

	public boolean isIntrinsic() {
		return false;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isPublic() {
		return false;
	}

	public boolean isStatic() {
		return false;
	}

	public boolean isInCustomNamespace() {
		return false;
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isNative() {
		return false;
	}

	public boolean isOverriden() {
		return false;
	}

	public IModifiers getModifiers() {
		return null;
	}
}
