/*
 * Models a function declaration node in the parsed syntax tree and answers questions about it from
 * its child nodes and its modifiers. Children are read by position and by kind: modifiers at index
 * 0, the parameters node at index 2, a return type found by scanning, and the body as the last
 * child. Declarations added to this scope are registered normally, and parameters among them are
 * also collected in their own list. A binding set through setDeclarationBinding drives the type,
 * target and reference lookups. Variable lookups choose among same-named declarations by source
 * offset, and getNumber orders same-named functions by offset to build a suffix.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IModificable;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.IWriteableScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractBasicFunctionDeclaration extends AbstractScope implements IWriteableScope,
		IModificable, IBasicFunctionDeclaration {

	

	/**
	 * Parameters in the order they were passed to addDeclaration; getParameterDeclarations hands
	 * out this list itself, so callers see later additions.
	 */
	private List<IParameter> parameterDeclarations = new ArrayList<IParameter>();

	

	/**
	 * Stays Binding.ERROR until setDeclarationBinding is called, so reference searches and
	 * getDeclarationTarget run against that value before then.
	 */
	private Binding declarationBinding = Binding.ERROR;

	public AbstractBasicFunctionDeclaration(int id) {
		super(id);
	}

	public AbstractBasicFunctionDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public void addDeclaration(IDeclaration declaration) {
		// The declaration is registered with the scope first in every case; parameters are
		// additionally kept in parameterDeclarations.
		super.addDeclaration(declaration);
		if (declaration instanceof IParameter) {
			parameterDeclarations.add((IParameter) declaration);
		}
	}

	public List<IParameter> getParameterDeclarations() {
		return this.parameterDeclarations;
	}

	public IReturnType getReturnType() {
		// Scans children from index 0 and returns the first IReturnType; if the scan reaches
		// getChildCount() without finding one, null is returned, which isTyped and getType rely on
		// to mean no declared return type.
		INode node = getChild(0);
		int n = 0;
		while (!(node instanceof IReturnType)) {
			if (++n >= getChildCount()) {
				return null;
			}
			node = getChild(n);
		}
		return (IReturnType) node;
	}

	public List<IModifierName> getModifierNames() {
		return getModifiers().getModifierNames();
	}

	public boolean isDynamic() {
		return getModifiers().hasDynamicModifier();
	}

	/**
	 * The order of checks matters: an explicit internal modifier wins, interface members are never
	 * internal, and in a class constructors are not internal while any other function is internal
	 * only when it has none of public, protected or private. Functions outside a class or
	 * interface count as internal. For example, a class method marked only static is internal.
	 */
	public boolean isInternal() {
		if (getModifiers().hasInternalModifier()) {
			return true;
		}
		if (getParentType() instanceof IInterfaceDeclaration) {
			return false;

		}
		if (getParentType() instanceof IClassDeclaration) {
			if (this instanceof IMemberFunctionDeclaration && ((IMemberFunctionDeclaration) this).isConstructor()) {
				return false;
			}

			if (!isPublic() && !isProtected() && !isPrivate()) {
				return true;
			}
			return false;
		}
		return true;
	}

	public boolean isIntrinsic() {
		return getModifiers().hasIntrinsicModifier();
	}

	public boolean isPrivate() {
		return getModifiers().hasPrivateModifier();
	}

	public boolean isProtected() {
		return getModifiers().hasProtectedModifier();
	}

	public boolean isPublic() {
		return getModifiers().hasPublicModifier();
	}

	public boolean isStatic() {
		return getModifiers().hasStaticModifier();
	}

	public boolean isInCustomNamespace() {
		return getModifiers().hasNamespaceModifier();
	}

	public boolean isFinal() {
		return getModifiers().hasFinalModifier();
	}

	public boolean isNative() {
		return getModifiers().hasNativeModifier();
	}

	public boolean isOverriden() {
		return getModifiers().hasOverrideModifier();
	}

	public IModifiers getModifiers() {
		// Only child 0 is checked, so the modifier queries in this class depend on the parser
		// placing the modifiers node first; otherwise null is returned.
		if (jjtGetChild(0) instanceof IModifiers) {
			return (IModifiers) jjtGetChild(0);
		}
		return null;
	}

	public boolean canContainStatements() {
		return false;
	}

	@Deprecated
	public INamespaceDeclaration getNamespaceDeclaration() {
		IModifiers modifiers = getModifiers();
		if (modifiers == null) {
			return null;
		}
		return (INamespaceDeclaration) modifiers.getDeclaration();
	}

	/**
	 * Only the last child is looked at; if it is not a block, null is returned.
	 */
	public IBlock getBlock() {
		INode child = getChild(getChildCount() - 1);
		if (child instanceof IBlock) {
			return (IBlock) child;
		}
		return null;
	}

	/**
	 * Expects the parameters node at child 2, after the modifiers and the name; the cast fails if
	 * the layout differs.
	 */
	public IParameters getParameterNode() {
		return (IParameters) getChild(2);
	}

	public boolean isTyped() {
		if (getReturnType() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Sorts the caller's list in place by descending offset with an insertion sort, then returns
	 * "---" plus this declaration's index in that order, or null when this declaration is not in
	 * the list. For offsets 30, 10, 20 the list becomes 30, 20, 10, so the declaration at 10 gets
	 * "---2".
	 */
	protected String getNumber(List<IBasicFunctionDeclaration> sameNamed) {
		for (int n = 1; n < sameNamed.size(); n++) {
			IBasicFunctionDeclaration current = sameNamed.get(n);
			int currentOffset = current.getOffset();
			for (int m = n - 1; m >= 0; m--) {
				IBasicFunctionDeclaration previous = sameNamed.get(m);
				int previousOffset = previous.getOffset();
				// The strict comparison keeps declarations with equal offsets in their existing
				// order.
				if (currentOffset > previousOffset) {
					sameNamed.set(m + 1, previous);
					sameNamed.set(m, current);
				} else {
					break;
				}
			}
		}

		for (int n = 0; n < sameNamed.size(); n++) {
			IBasicFunctionDeclaration function = sameNamed.get(n);
			// Identity, not equals, picks out this node.
			if (function == this) {
				return "---" + n;
			}
		}
		return null;
	}

	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	public IFunctionModel getDeclarationTarget(IBuildContext buildContext) {
		// The binding is resolved against the root's build context and the result is cast to
		// IFunctionModel.
		return (IFunctionModel) declarationBinding.getTarget(getRoot().getBuildContext());
	}

	public void setDeclarationBinding(Binding binding) {
		assert binding != null;
		this.declarationBinding = binding;
	}

	/**
	 * With one match it is returned regardless of offset, and with none the result is null. With
	 * several, after sortForOffset the first is returned when it already lies past the offset,
	 * otherwise the entry just before the first one past the offset, or the last when none is past
	 * it. For list offsets 5, 40, 80 and offset 50, the entry at 80 is the first past 50, so the
	 * one at 40 is returned.
	 */
	public IBasicVariableDeclaration getVariableDeclaration(String name, int offset) {
		List<IBasicVariableDeclaration> foundDeclarations = getAllVariableDeclarations(name);

		if (foundDeclarations.size() == 1) {
			return foundDeclarations.get(0);
		} else if (foundDeclarations.size() > 1) {
			sortForOffset(foundDeclarations);

			IBasicVariableDeclaration actual = foundDeclarations.get(0);
			if (actual.getOffset() > offset) {
				return foundDeclarations.get(0);
			}

			for (int n = 1; n < foundDeclarations.size(); n++) {
				if (foundDeclarations.get(n).getOffset() > offset) {
					return foundDeclarations.get(n - 1);
				}
			}
			return foundDeclarations.get(foundDeclarations.size() - 1);
		}
		return null;
	}

	/**
	 * Exact, case-sensitive name match over every variable declaration of this scope, kept in
	 * iteration order.
	 */
	private List<IBasicVariableDeclaration> getAllVariableDeclarations(String name) {
		List<IBasicVariableDeclaration> foundDeclarations = new ArrayList<IBasicVariableDeclaration>();
		Iterator iterator = getVariableDeclarations().iterator();
		while (iterator.hasNext()) {
			IBasicVariableDeclaration declaration = (IBasicVariableDeclaration) iterator.next();

			if (declaration.getName().equals(name)) {
				foundDeclarations.add(declaration);
			}
		}
		return foundDeclarations;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * A missing return type and a return type without a type reference both give Type.VOID.
	 */
	public Type getType() {
		IReturnType returnType = getReturnType();
		if (returnType == null) {
			return Type.VOID;
		}
		ITypeReference typeReference = returnType.getTypeReference();
		if (typeReference == null) {
			return Type.VOID;
		}

		return typeReference.getType();
	}

	public List<CommonNode> getReferences(INode node) {
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}

	public List<CommonNode> getLocalReferences() {
		return getRoot().getLocalReferences(getDeclarationBinding());
	}

	/**
	 * Returns the return type's text from its first dot onward, so "Vector.<int>" gives ".<int>";
	 * without a return type or a dot the result is empty.
	 */
	public String getVectorString() {
		IReturnType returnType = getReturnType();
		if (returnType == null) {
			return "";
		}
		String content = returnType.getContent();
		if (content.contains(".")) {
			return content.substring(content.indexOf('.'), content.length());
		}
		return "";
	}

	/**
	 * Works on the whole declaration text: each of the number passes drops everything through the
	 * next "<", then the text is cut at the first ">" and at the first dot. If the first "<" opens
	 * "Vector.<Vector.<int>>", number 2 leaves "int>>", which becomes "int"; number 1 leaves
	 * "Vector.<int>>", which becomes "Vector".
	 */
	public String getVectorType(int number) {
		String content = getContent();
		for (int n = 0; n < number; n++) {
			content = content.substring(content.indexOf("<") + 1);
		}
		content = content.substring(0, content.indexOf(">"));
		if (content.contains(".")) {
			content = content.substring(0, content.indexOf("."));
		}
		return content;
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * For local functions (nested into another function).
	 */
	public Binding getLocalFunctionBinding(String name) {
		// The first nested function with an exactly equal name wins; when none matches, the lookup
		// is passed on to the superclass implementation.
		List<IBasicFunctionDeclaration> functions = getFunctionDeclarations();
		Iterator iterator = functions.iterator();
		while (iterator.hasNext()) {
			IBasicFunctionDeclaration function = (IBasicFunctionDeclaration) iterator.next();
			if (function.getName().equals(name)) {
				return function.getDeclarationBinding();
			}
		}

		return super.getLocalFunctionBinding(name);
	}
}
