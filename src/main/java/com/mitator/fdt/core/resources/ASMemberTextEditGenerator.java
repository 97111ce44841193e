/*
 * Builds the text edits that insert a generated member into a type body, together with any pending
 * import changes. The public generate method first finds where and with what indent the member
 * goes, then merges the import rewrite with one insertion of the member's generated text into a
 * single MultiTextEdit. The inherited document, rewriter and templateCollection fields must be set
 * before either generate method is called.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.InsertionContext;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.outermodel.source.ITemplateCollectionProvider;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.core.util.DocumentUtil;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class ASMemberTextEditGenerator extends ImportHelper implements
		IMemberTextEditGenerator, ITemplateCollectionProvider {

	private ITypeBody body;

	public ASMemberTextEditGenerator(ITypeBody body,
			TemplateCollection templateCollection) {
		super(templateCollection, body.getRoot().getBuildContext());
		this.body = body;
	}

	@Override
	public TextEdit generateTextEditForMemberAndImports(int childNumber,
			CodeGenerator member) {

		// Fails fast because callers of this generator rely on the template collection for the
		// code they pass in.
		if (templateCollection == null)
			throw new RuntimeException("Missing template collection.");

		// Offset and indent are worked out before any edit is built, so the insertion point refers
		// to the unmodified document.
		InsertionContext insertionContext = getInsertionContext(document, body,
				childNumber);
		String indent = insertionContext.getIndent();

		MultiTextEdit multiEdit = new MultiTextEdit();

		// The import rewrite can be null when there is nothing to change; it is then left out
		// rather than added as a null child.
		TextEdit result = rewriter.rewrite(document);
		if(result != null)
			multiEdit.addChild(result);
		
		// The member text is produced with the type body's standard indent and the document's
		// preferred line delimiter, so it matches the surrounding file.
		multiEdit.addChild(new InsertEdit(insertionContext.getOffset(), member
				.generate(indent, DocumentUtil.getPreferedLineDelimiter(document))));

		return multiEdit;
	}

	@Override
	public TextEdit generateTextEditForImports() {
		return rewriter.rewrite(document);
	}

	/**
	 * The indent always comes from the whole member region of the surrounding type, even when
	 * getOffset later narrows the region to the gap between two children.
	 */
	private InsertionContext getInsertionContext(IDocument document,
			ITypeBody body, int childNumber) {

		Region outRegion = ASTTools
				.getMemberRegionOfSurroundingType(body);
		String indent = DocumentUtil.getStandardIndent(outRegion, document);
		int offset = getOffset(body, childNumber, outRegion, document);

		return new InsertionContext.Skeleton(offset, indent);
	}

	/**
	 * Computes the start offset of the line where a member inserted at the
	 * given child position should go.
	 */
	private int getOffset(ITypeBody body, int childNumber, Region outRegion,
			IDocument document) {
		// Three cases: an empty body inserts at the start of the member region; a childNumber at
		// or past the end inserts after the last child; otherwise the member goes into the gap
		// before the child at childNumber.
		int childCount = body.getChildCount();
		int offset;
		int fallBackOffset;
		if (childCount == 0) {
			offset = outRegion.getOffset();
			fallBackOffset = offset;
		} else if (childCount <= childNumber) {
			INode lastChild = body.getChild(childCount - 1);
			offset = lastChild.getOffset() + lastChild.getLength();
			fallBackOffset = offset;
		} else {
			// The gap ends where the target child begins, including its leading comment, so a new
			// member never lands between a member and its comment.
			int endOffset = body.getChild(childNumber)
					.getOffsetIncludingComment();
			int startOffset;
			if (childNumber > 0) {
				INode childBefore = body.getChild(childNumber - 1);
				startOffset = childBefore.getOffset()
						+ childBefore.getLength();
			} else {
				startOffset = outRegion.getOffset();
			}
			// Example: children at [10,20) and [30,40), with the second child's comment starting
			// at 26, and childNumber 1 give the region (20, 6) and a start offset of 20.
			outRegion = new Region(startOffset, endOffset - startOffset);
			offset = startOffset;
			fallBackOffset = outRegion.getOffset();
		}

		// The computed offset is moved to the start of the line that DocumentUtil picks within the
		// region, so the inserted text begins at a line start.
		try {
			int firstLineWithStartOffsetInBlock = DocumentUtil
					.getFirstLineWithStartOffsetInRegion(outRegion, offset,
							document);
			offset = document.getLineOffset(firstLineWithStartOffsetInBlock);
		} catch (BadLocationException e) {
			// If that line lookup fails, the raw offset from the chosen case is used instead.
			offset = fallBackOffset;
		}
		return offset;
	}

	@Override
	public TemplateCollection getTemplateCollection() {
		return templateCollection;
	}

	@Override
	public void forceImport(String qualifiedName) {
		// The name goes straight to handleNewImport, with no check in this class for duplicates or
		// for whether the import is needed.
		handleNewImport(qualifiedName);
	}

	@Override
	public int getStartOffsetInFrame() {
		// Offsets produced here are not shifted by any frame start.
		return 0;
	}
}
