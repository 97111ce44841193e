/*
 * Runs over the parsed MXML DOM from getDOMRoot and finds tokens whose text carries ActionScript.
 * It hands each one to the superclass replacement methods. Metadata text and Metadata CDATA become
 * metatag-list code. Script and Function CDATA become class-body code parsed against the document
 * root. XML text outside style and metadata tags has its top-level curly-brace regions replaced
 * with expression code. A RecognitionException from these parses is caught within the token's
 * visit and reported to the handler as a PARSER message.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;
import com.mitator.fdt.core.util.StringUtil;

import org.antlr.runtime.RecognitionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class ParseExpandAS3CodeVisitor extends AbstractExpandCodeVisitor {

    public ParseExpandAS3CodeVisitor(IErrorHandlingStrategy errorHandler,
            IDocument document) {
        super(errorHandler);
        // Is used only by the binding expansion, which passes it along when text is replaced with
        // expression code.
        this.document = document;
    }

    public void visitToken(IDOMElement domNode) {
        try {
            int tokenType = ((DOMToken) domNode).getType();
            switch (tokenType) {
                case MXMLParser.XML_TEXT:
                    // fall through
                case MXMLParser.STRING_LITERAL:
                    // fall through
                case MXMLParser.CHARACTER_LITERAL:
                    // True only for XML_TEXT, which is the only case that reaches the binding
                    // expansion.
                    boolean isStyle = tokenType == MXMLParser.XML_TEXT;
                    // && binds tighter than ||, so string literals always enter, while XML text
                    // enters only outside a style tag.
                    if (tokenType == MXMLParser.STRING_LITERAL
                            || tokenType == MXMLParser.CHARACTER_LITERAL || isStyle
                            && !isInStyleTag(domNode)) {
                        String valueAsCode = domNode.getContent();
                        // Inside a metadata tag, any non-empty text or literal becomes
                        // metatag-list code; empty text is left alone.
                        if (isInMetadataTag(domNode)) {
                            if (!"".equals(valueAsCode)) {
                                replaceTokenWithMetatagListCode((DOMToken) domNode,
                                        valueAsCode);
                            }
                        } else if (isStyle) {
                            expandAS3CodeForBinding(domNode);
                        }
                    }
                    break;
                case MXMLParser.CDATA:
                    // A CDATA token's parent is its CDATA node, whose parent is the enclosing XML
                    // node; the tag that decides the treatment is that node's parent XML node.
                    IDOMElement parentNode = domNode.getNodeParent()
                            .getNodeParent();
                    if (parentNode instanceof MXMLNode) {
                        parentNode = ((MXMLNode) parentNode).getParentXMLNode();
                        // A CDATA block with no parent XML node stays unexpanded.
                        if (parentNode != null) {
                            DOMNameNode namenode = ((MXMLNode) parentNode)
                                    .getParameterableTag().getNameNode();
                            String tagName = namenode.getName();
                            // Tag names are compared exactly and case-sensitively with Metadata,
                            // Script and Function.
                            boolean isMetaData = tagName
                                    .equals("Metadata");
                            if (isMetaData
                                    || tagName
                                            .equals("Script")
                                    || tagName
                                            .equals("Function")) {
                                // Empty CDATA text is skipped, so no empty code subtree is built.
                                String cdataAsCode = getCDATAASText((DOMToken) domNode);
                                if (!"".equals(cdataAsCode)) {
                                    if (isMetaData) {
                                        replaceTokenWithMetatagListCode(
                                                (DOMToken) domNode,
                                                cdataAsCode);
                                    } else {
                                        replaceTokenWithClassBodyCode(
                                                (DOMToken) domNode,
                                                cdataAsCode, (IMxmlClassBase) domNode
                                                        .getRoot());
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (RecognitionException e) {
            // Only the exception's message is passed on, without its token position.
            getErrorHandler().emitErrorMessage(ErrorMessage.Type.PARSER,
                    e.getMessage());
        }

    }

    /**
     * Expands each top-level curly-brace region of the content. The region's offsets are relative
     * to the start of the content. For example, a region at offset 2 with length 3 takes
     * characters 2 to 4 and replaces that span with parsed expression code.
     */
    public void expandAS3CodeForBinding(IDOMElement domNode) {
        String content = domNode.getContent();
        for (IRegion region : StringUtil.getTopLevelCurlyRegions(content)) {
            int regionOffset = region.getOffset();
            int regionEnd = regionOffset + region.getLength();

            String expressionWithoutBindingSyntax = content.substring(
                    regionOffset, regionEnd);
            replaceTextWithExpressionCode((DOMToken) domNode,
                    expressionWithoutBindingSyntax, regionOffset, regionEnd,
                    document);
        }

    }
}
