/*
 * AST node for a metadata tag. Child 0 is the metadata name and every later child is a parameter.
 * The node is linked to a MetaDataTagModel through a declaration binding that starts as
 * Binding.ERROR until setDeclarationBinding replaces it. Offset and length can be overridden by
 * correction values. The named-node and modifier queries return empty, false or null answers, and
 * the compilation conditions are stored exactly as given.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IMetadataName;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ASTComponentSetup extends SimpleNode implements IComponentSetup,
		ICorrectableNode {

	/**
	 * -1 means no correction, and getOffset and getLength then fall back to the parser positions.
	 * Any value of 0 or more, including 0, overrides them.
	 */
	private int correctLength = -1;
	private int correctOffset = -1;

	public ASTComponentSetup(int id) {
		super(id);
	}

	public ASTComponentSetup(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public int getOffset() {
		if (correctOffset >= 0)
			return correctOffset;
		return super.getOffset();
	}

	@Override
	public int getLength() {
		if (correctLength >= 0)
			return correctLength;
		return super.getLength();
	}

	public void correctLength(int length) {
		this.correctLength = length;
	}

	public void correctOffset(int offset) {
		this.correctOffset = offset;
	}

	public IMetadataName getMetadataName() {
		return (IMetadataName) getChild(0);
	}

	public List<IMetadataParameter> getAllMetadataParametrs() {
		// Children from index 1 on are cast to parameters. Example: a name plus two parameters is
		// 3 children, giving a list of size 2; fewer than two children gives an empty list.
		int childCount = getChildCount();
		if (childCount < 2)
			return new ArrayList<IMetadataParameter>(0);

		List<IMetadataParameter> result = new ArrayList<IMetadataParameter>(
				childCount - 1);
		for (int i = 1; i < childCount; i++) {
			result.add((IMetadataParameter) getChild(i));
		}
		return result;
	}

	/**
	 * Returns the first parameter whose name matches, or null. name must not be null because
	 * name.equals is called on it.
	 */
	public IMetadataParameter getMetadataParameter(String name) {
		List<IMetadataParameter> allMetadataParametrs = getAllMetadataParametrs();
		for (IMetadataParameter p : allMetadataParametrs) {
			if (name.equals(p.getName()))
				return p;
		}
		return null;
	}

	public boolean canContainStatements() {
		return false;
	}

	/***********************************************************************************************
	 * Bindung an die MetaData-Tag-Deklaration
	 **********************************************************************************************/

	private Binding declarationBinding = Binding.ERROR;

	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	public MetaDataTagModel getDeclarationTarget(IBuildContext buildContext) {
		// The buildContext argument is ignored, and the root's build context is used instead. The
		// target is cast to MetaDataTagModel.
		return (MetaDataTagModel) declarationBinding.getTarget(getRoot()
				.getBuildContext());
	}

	public void setDeclarationBinding(Binding binding) {
		// The assert runs only when assertions are enabled; otherwise a null binding is stored as
		// given.
		assert binding != null;
		this.declarationBinding = binding;
	}

	public INode getDeclaratingNode() {
		return this;
	}

	public IName getDeclarationName() {
		return getMetadataName();
	}

	/***********************************************************************************************
	 * INamedNode implementation
	 **********************************************************************************************/

	public IElementName getElementName() {
		return null;
	}

	public List<CommonNode> getLocalReferences() {
		return Collections.emptyList();
	}

	public List<CommonNode> getLocalReferences_placeholder_unused() {
		return Collections.emptyList();
	}

	/**
	 * A metadata tag is named by its metadata name, for example "Event".
	 */
	public String getName() {
		// Requires child 0 to be present and to be a metadata name.
		return getMetadataName().getName();
	}

	public List<CommonNode> getReferences(INode node) {
		return Collections.emptyList();
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		return Collections.emptyList();
	}

	/**
	 * Metadata carries no modifiers; the list is empty and every modifier query is false.
	 */
	public List<IModifierName> getModifierNames() {
		// A new empty list is created on each call.
		return new ArrayList<IModifierName>(0);
	}

	public String getModificableTypeName() {
		return "metadata";
	}

	public boolean isPublic() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isStatic() {
		return false;
	}

	public boolean isInternal() {
		return false;
	}

	public boolean isIntrinsic() {
		return false;
	}

	public boolean isDynamic() {
		return false;
	}

	public boolean isNative() {
		return false;
	}

	public boolean isOverriden() {
		return false;
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isInCustomNamespace() {
		return false;
	}

	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	public boolean isLocal() {
		return false;
	}

	public boolean isMaster() {
		return false;
	}

	/**
	 * Null until setCompilationCondition is called. The array reference is kept as passed, not
	 * copied.
	 */
	private CommonNode[] conditions;

	public void setCompilationCondition(CommonNode[] conditions) {
		this.conditions = conditions;
	}

	public CommonNode[] getCompilationConditions() {
		return conditions;
	}

	public boolean hasCompilcationConditions() {
		// True only when conditions have been set and the array is non-empty.
		return conditions != null && conditions.length > 0;
	}
}
