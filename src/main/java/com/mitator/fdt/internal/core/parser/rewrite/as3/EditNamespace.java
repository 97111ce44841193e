/*
 * Builds the text for a new namespace declaration from a name, an optional URI, modifiers,
 * metadata tags, an optional comment and an optional indent. Callers fill it through the setters
 * and adders, then getTextEdit renders everything as one composite edit.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditNamespace;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditNamespace extends AbstractEditDeclaration implements
		IEditNamespace {

	/**
	 * Inserted only once, after the comment and before the metadata tags; null means no
	 * indentation.
	 */
	private String indent;

	/**
	 * Fixed at construction; the name, by contrast, can be changed with setName.
	 */
	private final String packageName;

	private String name;

	private String uri;

	private List<IEditModifier> modifiers = new ArrayList<IEditModifier>();

	private IEditComment comment;

	private List<IEditMetadataTag> metadataTags = new ArrayList<IEditMetadataTag>();

	public EditNamespace(IRewriter rewriter, String packageName, String name,
			String uri) {
		super(rewriter);
		this.packageName = packageName;
		this.name = name;
		this.uri = uri;
	}

	public void addModifier(IEditModifier modifier) {
		modifiers.add(modifier);
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public IEditComment getComment() {
		return comment;
	}

	public void setComment(IEditComment comment) {
		this.comment = comment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addMetadataTag(IEditMetadataTag metadataTag) {
		metadataTags.add(metadataTag);
	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	/**
	 * All children insert at the same offset, so text appears in the order added. Example: name
	 * ns, uri a.b and nothing else gives namespace ns = "a.b"; followed by the rewriter's line
	 * delimiter.
	 */
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		if (comment != null) {
			newEdit.addChild(comment.getTextEdit(offset));
		}

		if (indent != null) {
			newEdit.addChild(new InsertEdit(offset, indent));
		}
		for (IEditMetadataTag t : metadataTags) {
			newEdit.addChild(t.getTextEdit(offset));
		}
		for (IEditModifier m : modifiers) {
			newEdit.addChild(m.getTextEdit(offset));
		}

		newEdit.addChild(new InsertEdit(offset, "namespace " + getName()));

		// A null or empty URI leaves the declaration without an assignment.
		if (uri != null && uri.length() > 0) {
			newEdit.addChild(new InsertEdit(offset, " = \"" + uri + "\""));
		}

		newEdit.addChild(new InsertEdit(offset, ";" + rewriter.getPreferedLineDelimiter()));

		return newEdit;
	}
}
