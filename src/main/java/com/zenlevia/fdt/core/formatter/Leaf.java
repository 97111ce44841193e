/*
 * Token node of the formatting model: it stores its text and the document offset where that text
 * starts, has no children, and is its own first and last leaf. Its end offset comes from the text
 * length. Visitors receive it through visitLeaf, and it always counts as content.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.attributes.IAttribute;

import java.util.Collections;
import java.util.List;

public final class Leaf extends Model {
	private final String tokenName;
	private final int offset;

	public Leaf(int offset, String tokenName, Object source,
			List<IAttribute> attributes) {
		super(source, attributes);
		this.tokenName = tokenName;
		this.offset = offset;
	}

	public Leaf(int offset, String tokenName, Object source) {
		super(source);
		this.tokenName = tokenName;
		this.offset = offset;
	}

	@Override
	public final List<Model> getChildren() {
		return Collections.emptyList();
	}

	public String getText() {
		return tokenName;
	}

	@Override
	public String toString() {
		return tokenName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hash use only the token text, so leaves with the same text but different
		// offsets or sources are equal.
		result = prime * result + ((tokenName == null) ? 0 : tokenName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Leaf other = (Leaf) obj;
		if (tokenName == null) {
			if (other.tokenName != null)
				return false;
		} else if (!tokenName.equals(other.tokenName))
			return false;
		return true;
	}

	@Override
	public int getBeginOffset() {
		return offset;
	}

	@Override
	public void accept(IModelVisitor modelVisitor) {
		modelVisitor.visitLeaf(this);
	}

	@Override
	public int getEndOffset() {
		// For example, a token 'return' at offset 40 ends at 46, one past its last character.
		return getBeginOffset() + tokenName.length();
	}

	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public Leaf getFirstLeaf() {
		return this;
	}

	@Override
	public Leaf getLastLeaf() {
		return this;
	}

	@Override
	public boolean hasContent() {
		return true;
	}
}
