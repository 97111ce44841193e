/*
 * Works out where and with what indent a script block holding CDATA content goes in an MXML
 * document, and builds the generated text for that block. Offsets read from the parsed tree are
 * shifted by a pending correction set through correctOffsetBy, so positions behind an earlier edit
 * still match the document text. cdataInsertionContext picks the offset and indent,
 * cdataImportWrapper wraps the content in CDATA and a script tag, and rootCorrection turns a
 * complete root tag into an open tag that the generated text then closes. Root and document must
 * be set, through the constructor or the setters, before any of these is called.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.InsertionContext;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.code.generator.MXMLTemplateCollection;
import com.mitator.fdt.core.util.DocumentUtil;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MultiTextEdit;

public class MXMLImportRegionUtil {

    private IMxmlClassBase root;
    private IDocument document;
    /**
     * A value of -1 means no correction is pending; otherwise correctionOffset is added to
     * positions strictly after this point.
     */
    private int correctionAtOffset = -1;
    private int correctionOffset;

    public MXMLImportRegionUtil(IMxmlClassBase root, IDocument document) {
        this.root = root;
        this.document = document;
    }
    
    public MXMLImportRegionUtil() {
    }

    /**
     * Shifts only regions that start strictly after the correction point and keeps the length. For
     * example, with a correction at 100 by +20, a region at 150 of length 10 becomes 170 of length
     * 10, while a region at 100 stays where it is.
     */
    private IRegion correctRegion(IRegion region) {
        if (correctionAtOffset >= 0 && region.getOffset() > correctionAtOffset)
            region = new Region(region.getOffset() + correctionOffset, region
                    .getLength());
        return region;
    }

    /**
     * Uses the same rule as correctRegion for a single position, so a tag start and a tag end can
     * fall on different sides of the correction point.
     */
    private int correctOffset(int offset) {
        if (correctionAtOffset >= 0 && offset > correctionAtOffset)
            return offset + correctionOffset;
        return offset;
    }

    /**
     * Returns null when the root has no main XML node. cdataInsertionContext then takes its else
     * branch, and rootCorrection returns the wrapper unchanged.
     */
    public MXMLParameterableTag getParameterableTag() {
        DOMXMLNode mainXMLNode = root.getMainXMLNode();
        if (mainXMLNode == null)
            return null;
        MXMLParameterableTag parameterableTag = mainXMLNode
                .getParameterableTag();
        return parameterableTag;
    }

    public InsertionContext cdataInsertionContext() {
        IRegion region = root.getInnerRegion();
        region = correctRegion(region);
        int offset;
        String indent;
        MXMLParameterableTag parameterableTag = getParameterableTag();
        // A complete root tag has no inner content, so the block goes at the start of the line
        // after the tag, using the indent of the line the tag starts on.
        if (parameterableTag instanceof MXMLCompleteTag) {
            int tagOffset = correctOffset(parameterableTag.getOffset());
            int tagEndOffset = correctOffset(parameterableTag.getOffset()
                    + parameterableTag.getLength());
            indent = DocumentUtil.getLineIndent(tagOffset, document);
            offset = DocumentUtil.getCorrectOffsetToNextLineStart(tagEndOffset,
                    document);
        } else {
            try {
                // Otherwise the indent comes from the next real indent inside the inner region,
                // adjusted against the outer region with a tab as the indent step.
                IRegion indentRegion = DocumentUtil.getNextRealIndent(region,
                        document, true, true);
                indent = DocumentUtil
                        .getCorrectedIndentByOuterRegion(region,
                                indentRegion, "\t", document);
                int lineOffset = document.getLineOffset(DocumentUtil
                        .getFirstLineWithStartOffsetInRegion(region, document));
                if (lineOffset < region.getOffset())
                    offset = region.getOffset();
                else {
                    String prefix = document.get(region.getOffset(), lineOffset
                            - region.getOffset());
                    if (!prefix.matches("\\s*")) // if previous
                        // line ended with content
                        // we insert cdata after
                        // that content
                        offset = region.getOffset();
                    else
                        offset = lineOffset;
                }
            } catch (BadLocationException e) {
                // If a document position is invalid, the code falls back to the region start with
                // no indent.
                offset = region.getOffset();
                indent = "";
            }
        }
        // These copies are captured by the anonymous context, so the offset and indent are fixed
        // when the context is created and later correctOffsetBy calls do not change them.
        final int insertOffset = offset;
        final String insertIndent = indent;
        return new InsertionContext() {
            @Override
            public int getOffset() {
                return insertOffset;
            }

            @Override
            public String getIndent() {
                return insertIndent;
            }
        };
    }

    /**
     * First builds a CDATA section around the content, then puts it in the "content" slot of a
     * script open/close tag. The tag's namespace prefix is computed from the main node's tag.
     */
    public CodeGenerator cdataImportWrapper(CodeGenerator cdataContent, MXMLTemplateCollection templateCollection) {
        MXMLParameterableTag parentTag = root.getMainXMLNode().getParameterableTag();
        String namespace = MXMLBindingQueryService.getFlexSdkStandardNamespaceNameWithFlex4Legacy(parentTag);
        CodeGenerator cdata = templateCollection.cdata(cdataContent).flush();
        return templateCollection.scriptOpenCloseTag(namespace).put("content", cdata).flush();
    }

    /**
     * For a complete root tag, deletes the "/" two characters before the tag end. For example, a
     * tag at 10 of length 20 ends at 30, so the "/" at 28 is removed. The wrapper is then wrapped
     * in the rest template with the tag's full name and state so the generated text closes the
     * tag. The delete is only added to the caller's MultiTextEdit and is not applied here.
     */
    public CodeGenerator rootCorrection(
            CodeGenerator wrapper, MultiTextEdit multiEdit, MXMLTemplateCollection templateCollection) {
        MXMLParameterableTag parameterableTag = getParameterableTag();
        if (parameterableTag instanceof MXMLCompleteTag) {
            // remove "/" at the end of RootTag:
            int offset = correctOffset(parameterableTag.getOffset()
                    + parameterableTag.getLength() - 2);
            multiEdit.addChild(new DeleteEdit(offset, 1));
            String fullTagName = parameterableTag.getFullNameWithState();
            wrapper = templateCollection.restTag().put("content", wrapper).put("fullTagName", fullTagName).flush();
        }
        return wrapper;
    }

    public void setDocument(IDocument document) {
        this.document = document;
    }

    public void setMxmlClassBase(IMxmlClassBase root) {
        this.root = root;
    }

    /**
     * Holds a single correction, so a second call replaces the first instead of adding to it.
     */
    public void correctOffsetBy(int offset, int correctionOffset) {
        correctionAtOffset = offset;
        this.correctionOffset = correctionOffset;
    }

}
