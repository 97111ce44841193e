/*
 * Type reference node that can be bound to a type declaration. Its full name is split at the last
 * dot into a package name and a type name, both cached. Binding state is a declaration plus a
 * Binding that starts as Binding.ERROR, and unbind resets both. Every position and the content can
 * be overridden through correct* setters. correctToPartOfParentInOneLine uses these setters to
 * attach the node as a child covering a one-line slice of its parent's text.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

public class ASTStandaloneTypeReference extends AbstractName implements IStandaloneTypeReference, IFullCorrectableNode {
	/**
	 * Each correct* position field uses -1 to mean "not set", and correctContent uses null; any
	 * value of zero or more wins over the position computed by the parser.
	 */
	private int correctOffset = -1;
	private int correctLength = -1;
	private int correctBeginColumn = -1;
	private int correctEndColumn = -1;
	private int correctBeginLine = -1;
	private int correctEndLine = -1;
	private String packageName;
	private ITypeDeclaration declaration;
	private String typeName;
	/**
	 * Binding.ERROR doubles as the unbound marker, and isBoundSuccessful compares against it by
	 * identity.
	 */
	private Binding declarationBinding = Binding.ERROR;
	private String correctContent;

	public ASTStandaloneTypeReference(int id) {
		super(id);
	}

	public ASTStandaloneTypeReference(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public void unbind() {
		declaration = null;
		declarationBinding = Binding.ERROR;
	}

	public boolean canContainStatements() {
		return false;
	}

	public String getTypeName() {
		// Cached on the first call and not cleared by unbind. For example, "flash.display.Sprite"
		// gives "Sprite", and a name with no dot is used as is.
		if (typeName == null) {
			typeName = getFullName();
			if (typeName.contains("."))
				typeName = typeName.substring(typeName.lastIndexOf(".") + 1);
		}
		return this.typeName;
	}

	public String getPackageName() {
		// For example, "flash.display.Sprite" gives "flash.display", and a name with no dot gives
		// the empty string; the result is cached like the type name.
		if (this.packageName == null) {
			this.packageName = getFullName();
			if (this.packageName.contains("."))
				this.packageName = this.packageName.substring(0, this.packageName.lastIndexOf("."));
			else
				this.packageName = "";
		}
		return this.packageName;
	}

	public ITypeDeclaration getDeclaration() {
		return this.declaration;
	}

	public boolean isBoundSuccessful() {
		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		}
		return false;
	}

	public String getFullName() {
		return getName();
	}

	/** @deprecated use getReferences(IASTVisitable) instead */
	@Deprecated
	public List<CommonNode> getReferences(INode node) {
		// Returns null rather than an empty list when the reference is unbound or has no
		// declaration, so callers must null-check the result.
		if (isBoundSuccessful() && getDeclaration() != null) {
			return getDeclaration().getReferences(node);
		} else {
			return null;
		}
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		if (isBoundSuccessful() && getDeclaration() != null) {
			return getDeclaration().getReferences(node);
		} else {
			return null;
		}
	}

	public String getQualifiedName() {
		// Gives null unless a binding other than ERROR and a declaration are both present.
		if (isBoundSuccessful() && getDeclaration() != null) {
			return getDeclaration().getQualifiedName();
		}
		return null;
	}

	public void setDeclaration(IDeclaration node) {
		// The node must be an ITypeDeclaration, otherwise the cast throws ClassCastException.
		this.declaration = (ITypeDeclaration) node;
	}

	public boolean isBindable() {
		return true;
	}

	public Binding getDeclarationBinding() {
		return this.declarationBinding;
	}

	public Type getType() {
		// Combines the cached names with the current binding, so after unbind the resulting type
		// carries Binding.ERROR.
		return Type.create(getPackageName(), getTypeName(), getDeclarationBinding());
	}

	public ITypeModel getDeclarationTarget(IBuildContext buildContext) {
		// The buildContext argument is ignored; the target is resolved through the root node's
		// build context instead.
		return (ITypeModel) declarationBinding.getTarget(getRoot().getBuildContext());
	}

	public void setDeclarationBinding(Binding binding) {
		this.declarationBinding = binding;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("StandaloneTypeReference: " + getName());
		// Prints the name alone when unbound, for example "StandaloneTypeReference: Foo", and
		// appends " [id]" once a binding with an id is set.
		if (getDeclarationBinding() != null && getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}

	public int getOffset() {
		if (correctOffset >= 0) {
			return correctOffset;
		} else {
			return super.getOffset();
		}
	}

	public int getLength() {
		if (correctLength >= 0) {
			return correctLength;
		} else {
			return super.getLength();
		}
	}

	public void correctLength(int l) {
		correctLength = l;
	}

	public void correctOffset(int o) {
		correctOffset = o;
	}

	public int getBeginColumn() {
		// A corrected column of zero or more wins; only negative values fall back to the parser's
		// column.
		if (correctBeginColumn >= 0) {
			return correctBeginColumn;
		} else {
			return super.getBeginColumn();
		}
	}

	public int getEndColumn() {
		if (correctEndColumn >= 0) {
			return correctEndColumn;
		} else {
			return super.getEndColumn();
		}
	}

	public int getBeginLine() {
		if (correctBeginLine >= 0) {
			return correctBeginLine;
		} else {
			return super.getBeginLine();
		}
	}

	public int getEndLine() {
		if (correctEndLine >= 0) {
			return correctEndLine;
		} else {
			return super.getEndLine();
		}
	}

	public void correctBeginLine(int i) {
		correctBeginLine = i;
	}

	public void correctEndLine(int i) {
		correctEndLine = i;
	}

	public void correctContent(String content) {
		correctContent = content;
	}

	public void correctBeginColumn(int i) {
		correctBeginColumn = i;
	}

	public void correctEndColumn(int i) {
		correctEndColumn = i;
	}

	@Override
	public String getContent() {
		if (correctContent != null) {
			return correctContent;
		}
		return super.getContent();
	}

	public void correctToPartOfParentInOneLine(Node parent, int childNumber,
			int offsetInParent, int length) {
		// Order matters here: the node is inserted as the parent's child first, and then every
		// position is derived from the parent's begin column, begin line and offset. For example,
		// a parent at column 10 and offset 200, with offsetInParent 4 and length 6, gives columns
		// 14 to 20, offset 204, length 6, and content equal to the parent's text from 4 to 10.
		parent.jjtAddChild(this, childNumber);
		correctBeginColumn(parent.getBeginColumn() + offsetInParent);
		correctEndColumn(parent.getBeginColumn() + offsetInParent + length);
		// Begin and end lines are both set to the parent's begin line, so the slice has to lie on
		// the parent's first line.
		correctBeginLine(parent.getBeginLine());
		correctEndLine(parent.getBeginLine());
		correctOffset(parent.getOffset() + offsetInParent);
		// Throws StringIndexOutOfBoundsException if offsetInParent plus length runs past the end
		// of the parent's content.
		correctContent(parent.getContent().substring(offsetInParent,
				offsetInParent + length));
		correctLength(length);
		// Also links this node back to its parent.
		jjtSetParent(parent);
	}
}
