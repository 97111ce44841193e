/*
 * Parse-tree node for one metadata parameter, which is either a bare quoted value or a name
 * followed by a quoted value. getNameNode looks for an ASTMetadataParameterName in child 0, and
 * getValueNode uses that result to pick child 0 or child 1. getName and getValue then read the
 * content of those children. A binding, stored separately through setDeclarationBinding, links the
 * parameter to a model element.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;
import com.mitator.fdt.core.dom.IMetadataParameterName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTMetadataParameter extends SimpleNode implements
		IMetadataParameter {

	/**
	 * Starts as Binding.ERROR and stays there until a binder calls setDeclarationBinding, which
	 * rejects null by assertion.
	 */
	private Binding declarationBinding = Binding.ERROR;

	public ASTMetadataParameter(int p_id) {
		super(p_id);
	}

	public ASTMetadataParameter(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	@Override
	public Binding getDeclarationBinding() {
		return this.declarationBinding;
	}

	public IOuterModelElement getDeclarationTarget(
			final IBuildContext buildContext) {
		return this.declarationBinding.getTarget(getRoot().getBuildContext());
	}

	public void setDeclarationBinding(final Binding binding) {
		assert binding != null;
		this.declarationBinding = binding;
	}

	@Override
	public String getName() {
		final INode nameNode = getNameNode();
		if (nameNode != null) {
			return nameNode.getContent();
		}
		return null;
	}

	@Override
	public String getValue() {
		final IMetadataParameterInitialiser valueNode = getValueNode();
		if (valueNode == null) {
			return "";
		}
		final String content = valueNode.getContent();
		// strip the surrounding quotes
		return content.substring(1, content.length() - 1);
	}

	@Override
	public IMetadataParameterName getNameNode() {
		final INode child = getChild(0);
		if (child instanceof ASTMetadataParameterName) {
			return (ASTMetadataParameterName) child;
		}
		return null;

	}

	@Override
	public IMetadataParameterInitialiser getValueNode() {
		// With a name, the children are name then value, so for key="x" the value is child 1; a
		// bare "x" has only the value, at child 0.
		if (getName() == null) {
			return (IMetadataParameterInitialiser) getChild(0);
		} else {
			return (IMetadataParameterInitialiser) getChild(1);
		}
	}

}
