/*
 * Turns a metadata tag model into inserted source text of the form [Name] or [Name(key="value",
 * "value")]. The constructor takes the tag name and its attribute list from the model. getTextEdit
 * then emits one insert per token, all at the same offset, and the inserts appear in the order
 * they are added.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;

import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditMetadataTag extends AbstractEditNode implements
	IEditMetadataTag

{
	/**
	 * Attribute list taken from the model as it is; it may be null or empty, and then no
	 * parentheses are written.
	 */
	private List<MetaDataTagAttributeModel>	attributes;

	private String				name;

	public EditMetadataTag(IRewriter rewriter, MetaDataTagModel m) {
		super(rewriter);
		name = m.getName();

		attributes = m.getAttributes();
	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit result = new MultiTextEdit();
		result.addChild(new InsertEdit(offset, "["));
		result.addChild(new InsertEdit(offset, name));
		if (attributes != null && attributes.size() > 0) {
			boolean first = true;
			for (MetaDataTagAttributeModel attribute : attributes) {
				// The first attribute opens the parenthesis; each later attribute is preceded by a
				// comma and a space instead.
				if (first) {
					result.addChild(new InsertEdit(offset, "("));
					first = false;
				} else {
					result.addChild(new InsertEdit(offset, ", "));
				}
				// An attribute with a null or empty name is written as a bare quoted value,
				// without a key= prefix.
				if (attribute.getName() != null
					&& !"".equals(attribute.getName())) {
					result.addChild(new InsertEdit(offset, attribute.getName()
						+ "="));
				}
				result.addChild(new InsertEdit(offset, "\""
					+ attribute.getValueText() + "\""));
			}
			result.addChild(new InsertEdit(offset, ")"));
		}
		result.addChild(new InsertEdit(offset, "]"));
		return result;
	}

}
