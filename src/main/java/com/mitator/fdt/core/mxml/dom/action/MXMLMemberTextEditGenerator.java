/*
 * Produces text edits that add a member and its pending imports to an MXML document. Import
 * statements pile up in a list through handleNewImport and forceImport, and the generate methods
 * turn them into insert edits. When there is no type body, imports and member are wrapped in a new
 * CDATA script block placed at the CDATA insertion point. Otherwise imports go at the offset found
 * in the body's scope, and the member goes at a line start chosen from its child index.
 * getStartOffsetInFrame is meaningful only after a member was generated without a body.
 */
package com.mitator.fdt.core.mxml.dom.action;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.FindImportOffset;
import com.mitator.fdt.core.code.generator.InsertionContext;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.mxml.code.generator.MXMLTemplateCollection;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLImportRegionUtil;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.core.resources.AbstractImportHelper;
import com.mitator.fdt.core.util.DocumentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLMemberTextEditGenerator extends AbstractImportHelper implements
		IMemberTextEditGenerator {

	/**
	 * May be null; every method branches on this to choose between editing an existing body and
	 * creating a script block.
	 */
	private final ITypeBody body;

	private IDocument document;

	private MXMLTemplateCollection templateCollection;

	/**
	 * Pending import statements in the order requested; nothing here removes entries or checks for
	 * duplicates.
	 */
	private List<CodeGenerator> imports = new ArrayList<CodeGenerator>();

	private MXMLImportRegionUtil mxmlImportRegionUtil;

	/**
	 * Position of the first character after "CDATA[" in the last generated script block; stays 0
	 * when a body exists.
	 */
	private int frameCorrection;


	public MXMLMemberTextEditGenerator(IMxmlClassBase root, ITypeBody body,
			MXMLTemplateCollection templateCollection) {
		super(root.getBuildContext());

		this.body = body;
		this.document = root.getCompilationUnit().getDocument();
		this.templateCollection = templateCollection;
		mxmlImportRegionUtil = new MXMLImportRegionUtil(root, document);
		frameCorrection = 0;

		setImportHandler(root);
	}

	public TextEdit generateTextEditForMemberAndImports(int childNumber, CodeGenerator member) {
		TextEdit result;
		MultiTextEdit multiEdit = new MultiTextEdit();
		if (body == null) {
			InsertionContext insertionContext = mxmlImportRegionUtil.cdataInsertionContext();
			String indent = insertionContext.getIndent();

			// rootCorrection also receives multiEdit and may add its own edits to it before the
			// block insert is appended.
			CodeGenerator wrapper = scriptCDataWrapperWithImports(member, multiEdit);
			String generate = wrapper.generate(indent, DocumentUtil.getPreferedLineDelimiter(document));
			// "CDATA[" is 6 characters long, so if the marker starts at index 12 the value is 18,
			// the first character after the bracket.
			frameCorrection = generate.indexOf("CDATA[") + 6;

			InsertEdit insertEdit = new InsertEdit(insertionContext.getOffset(), generate);

			multiEdit.addChild(insertEdit);
		} else {
			InsertionContext insertionContext = getInsertionContextInBody(childNumber);
			String indent = insertionContext.getIndent();

			// Import edits are added before the member edit; the children of a MultiTextEdit must
			// not overlap, so the import offset has to lie outside the member's insertion point.
			addImportsToBody(multiEdit);

			InsertEdit insertEdit = new InsertEdit(insertionContext.getOffset(), member.generate(
					indent, DocumentUtil.getPreferedLineDelimiter(document)));
			multiEdit.addChild(insertEdit);
		}
		result = multiEdit;
		return result;
	}

	public int getStartOffsetInFrame() {
		return frameCorrection;
	}

	public TextEdit generateTextEditForImports() {
		TextEdit result;
		MultiTextEdit multiEdit = new MultiTextEdit();
		if (body == null) {
			InsertionContext insertionContext = mxmlImportRegionUtil.cdataInsertionContext();
			String indent = insertionContext.getIndent();
			// With no body and no pending imports the result is an empty MultiTextEdit, and no
			// script block is created.
			if (!imports.isEmpty()) {
				// Null content gives a script block that holds only imports.
				CodeGenerator wrapper = scriptCDataWrapperWithImports(null, multiEdit);
				InsertEdit insertEdit = new InsertEdit(insertionContext.getOffset(), wrapper
						.generate(indent, DocumentUtil.getPreferedLineDelimiter(document)));

				multiEdit.addChild(insertEdit);
			}
		} else {
			addImportsToBody(multiEdit);
		}
		result = multiEdit;
		return result;
	}

	private CodeGenerator scriptCDataWrapperWithImports(CodeGenerator content, MultiTextEdit multiEdit) {
		CodeGenerator cdataContent = templateCollection.mxmlBody(imports
				.toArray(new CodeGenerator[imports.size()]), content);
		CodeGenerator wrapper = mxmlImportRegionUtil.cdataImportWrapper(cdataContent, templateCollection);
		return mxmlImportRegionUtil.rootCorrection(wrapper, multiEdit, templateCollection);
	}

	private void addImportsToBody(MultiTextEdit result) {
		// correctionAtOffset and correctionOffset are inherited fields passed through to the
		// offset search.
		FindImportOffset offset = new FindImportOffset(body.getScope(), document, correctionAtOffset, correctionOffset);
		for (CodeGenerator importGenerator : imports) {
			// The cast relies on FindImportOffset being an InsertionContext; every import gets the
			// same offset, so the inserts land there in list order.
			TextEdit generateImportTextEdit = generateImportTextEdit((InsertionContext) offset, importGenerator);
			result.addChild(generateImportTextEdit);
		}
	}

	private InsertEdit generateImportTextEdit(final InsertionContext importContext,
			CodeGenerator importGenerator) {
		final String indent = importContext.getIndent();
		final int offset = importContext.getOffset();
		final String linePostfix = DocumentUtil.getPreferedLineDelimiter(document);
		final String output = importGenerator.generate(indent, linePostfix);
		return new InsertEdit(offset, output);
	}

	public TemplateCollection getTemplateCollection() {
		return templateCollection;
	}

	private InsertionContext getInsertionContextInBody(int childNumber) {
		// The indent for the new member is derived from the member region of the surrounding type.
		Region outRegion = ASTTools.getMemberRegionOfSurroundingType(body);
		String indent = DocumentUtil.getStandardIndent(outRegion, document);
		int offset = getOffset(body, childNumber, outRegion, document);
		return new InsertionContext.Skeleton(offset, indent);
	}

	private int getOffset(ITypeBody body, int childNumber, Region outRegion, IDocument document) {
		int offset;
		int fallBackOffset;
		int childCount = body.getChildCount();
		// An empty body inserts at the start of the member region.
		if (childCount == 0) {
			offset = outRegion.getOffset();
			fallBackOffset = offset;
		} else {
			// An index past the end appends after the last child; for example, 3 children and
			// childNumber 5 insert at the end of child 2.
			if (childCount <= childNumber) {
				INode lastChild = body.getChild(childCount - 1);
				offset = lastChild.getOffset() + lastChild.getLength();
				fallBackOffset = offset;
			} else {
				INode childBefore;
				// Uses the offset including the comment, so a new member is never placed between a
				// child and its leading comment.
				int endOffset = body.getChild(childNumber).getOffsetIncludingComment();
				int startOffset;
				if (childNumber > 0) {
					childBefore = body.getChild(childNumber - 1);
					startOffset = childBefore.getOffset() + childBefore.getLength();
				} else {
					// Index 0 searches from the start of the member region up to the first child.
					startOffset = outRegion.getOffset();
				}
				outRegion = new Region(startOffset, endOffset - startOffset);
				offset = startOffset;
				fallBackOffset = outRegion.getOffset();
			}
		}
		// The offset is snapped to the start of the first line that begins in the region; if the
		// document rejects the position, the unsnapped offset computed above is used.
		try {
			offset = document
					.getLineOffset(DocumentUtil.getFirstLineWithStartOffsetInRegion(outRegion,
							offset, document));
		} catch (BadLocationException e) {
			// use the offset computed above
			offset = fallBackOffset;
		}
		return offset;
	}

	protected void handleNewImport(String qualifiedName) {
		// Each call appends another import statement, even for a name already pending.
		imports.add(templateCollection.importStatement(qualifiedName));
	}

	/**
	 * Queues an import exactly as handleNewImport does.
	 */
	public void forceImport(String qualifiedName) {
		imports.add(templateCollection.importStatement(qualifiedName));
	}

	public TextEdit createReplaceTextEdit(List<String> qualifiedMasterNames) {
		throw new UnsupportedOperationException();
	}

	public List<Binding> getCurrentBindings() {
		// Without a body there is no scope to read bindings from, so an empty list is returned.
		if (body == null) {
			return Collections.emptyList();
		} else {
			return body.getScope().getImportBindings();
		}
	}

	protected CodeGenerator importCodeFactory(String qualifiedName) {
		throw new UnsupportedOperationException();
	}

}
