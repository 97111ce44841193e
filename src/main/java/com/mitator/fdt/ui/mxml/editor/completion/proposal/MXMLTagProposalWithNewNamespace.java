/*
 * Completes a tag whose namespace prefix is not yet declared: one MultiTextEdit inserts an xmlns
 * declaration at namespaceOffset and adds the tag built by MXMLTagProposal. The constructor
 * appends " (uri)" to the display text.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLTagProposalWithNewNamespace extends MXMLTagProposal {
	private final int namespaceOffset;
	private final String namespace;
	private final String uri;

	public MXMLTagProposalWithNewNamespace(ICompilationUnit cu,
			int replacementOffset, int replacementLength, int relevance,
			String tagName, String fullTagName, Binding binding,
			boolean addStateOverlay, IFDTEditor editorParam, String uri,
			int namespaceOffset, String namespace) {
		super(cu, replacementOffset, replacementLength, relevance, tagName,
				fullTagName, binding, addStateOverlay, editorParam, " (" + uri
						+ ")");
		this.uri = uri;
		this.namespaceOffset = namespaceOffset;
		this.namespace = namespace;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		MultiTextEdit multiTextEdit = new MultiTextEdit();
		// For prefix "ns" and uri "u" this is ` xmlns:ns="u"`, 13 characters; the leading space
		// keeps it apart from the text before it.
		String namespaceDecl = " xmlns:" + namespace + "=\"" + uri + "\"";
		multiTextEdit.addChild(new InsertEdit(namespaceOffset, namespaceDecl));
		// The declaration length is passed as shift, which moves savedOffset right by that amount
		// so the caret lands correctly when the declaration is inserted before the tag; both child
		// edits use original document offsets.
		multiTextEdit.addChild(createTextEditWithShift(document, cursorOffset,
				namespaceDecl.length()));
		return multiTextEdit;
	}

}
