/*
 * Parse-tree name node for an MXML state reference that also acts as its own declaration. A binder
 * stores a binding through setDeclarationBinding; isBoundSuccessful, getDeclarationTarget and
 * reference lookup read it, and unbind returns it to ERROR. The declaration and singleState flags
 * are plain values set from outside. The IDeclaration queries return fixed answers: no modifiers,
 * no namespace, no element name and no compilation conditions.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.Collections;
import java.util.List;

public class ASTMxmlState extends AbstractName implements IMxmlState,
		IDeclaration, IReferencableNode {

	/**
	 * Starts as ERROR; setDeclarationBinding has no null check, so null can be stored, and
	 * toString guards against it.
	 */
	private Binding declarationBinding = Binding.ERROR;

	private boolean declaration;

	private boolean singleState;

	public ASTMxmlState(int p_id) {
		super(p_id);
	}

	public ASTMxmlState(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	public void unbind() {
		this.declarationBinding = Binding.ERROR;
	}

	public boolean isBoundSuccessful() {
		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		String n = super.getName();
		// The raw name "*=" is reported as "*", so for content "*=" both getName and getFullName
		// return "*".
		if (n.equals("*=")) {
			return "*";
		}
		return n;
	}

	public String getFullName() {
		return getName();
	}

	/**
	 * Returns null rather than an empty list while the binding is still ERROR.
	 */
	public List<CommonNode> getReferences(INode node) {
		if (isBoundSuccessful()) {
			return getDeclaration().getReferences(node);
		}
		return null;
	}

	/**
	 * Walks the given tree with a visitor that matches this node's current binding, without first
	 * checking that the node is bound.
	 */
	public List<CommonNode> getReferences(IASTVisitable node) {
		ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(
				getDeclarationBinding());
		node.accept(visitor);
		return visitor.getReferences();
	}

	public boolean isBindable() {
		return true;
	}

	public void setDeclarationBinding(final Binding binding) {
		this.declarationBinding = binding;
	}

	public Binding getDeclarationBinding() {
		return this.declarationBinding;
	}

	public IOuterModelElement getDeclarationTarget(final IBuildContext buildContext) {
		return getDeclarationBinding().getTarget(getRoot().getBuildContext());
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("MxmlState: " + getName());
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}

	public boolean canContainStatements() {
		return false;
	}

	/**
	 * The state is its own declaring node and its own declaration name.
	 */
	public INode getDeclaratingNode() {
		return this;
	}

	public IName getDeclarationName() {
		return this;
	}

	public IElementName getElementName() {
		return null;
	}

	/**
	 * With these fixed answers the state never reports local references or modifiers, and every
	 * visibility or storage test below is false.
	 */
	public List<CommonNode> getLocalReferences() {
		return Collections.emptyList();
	}

	public List<IModifierName> getModifierNames() {
		return Collections.emptyList();
	}

	public boolean isLocal() {
		return false;
	}

	public boolean isMaster() {
		return false;
	}

	public String getModificableTypeName() {
		return null;
	}

	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	public boolean isDynamic() {
		return false;
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isInCustomNamespace() {
		return false;
	}

	public boolean isInternal() {
		return false;
	}

	public boolean isIntrinsic() {
		return false;
	}

	public boolean isNative() {
		return false;
	}

	public boolean isOverriden() {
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

	public int getNodeReferenceId() {
		return -1;
	}

	public boolean isDeclaration() {
		return declaration;
	}

	public void setDeclaration(boolean declaration) {
		this.declaration = declaration;
	}

	public boolean isSingleState() {
		return singleState;
	}

	public void setSingleState(boolean singleState) {
		this.singleState = singleState;
	}

	/**
	 * Conditions passed in are discarded; getCompilationConditions returns null and
	 * hasCompilcationConditions returns false whatever was set.
	 */
	public void setCompilationCondition(CommonNode[] conditions) {
	}

	public CommonNode[] getCompilationConditions() {
		return null;
	}

	public boolean hasCompilcationConditions() {
		return false;
	}
}
