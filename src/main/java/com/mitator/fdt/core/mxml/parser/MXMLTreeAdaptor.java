/*
 * Acts as the ANTLR tree adaptor for the MXML parser. create maps each known token type to a
 * matching DOM node class, and every node shares the parser's token stream. For PARAMETER tokens
 * it also checks the preceding token and reports an error if that token is not whitespace or a
 * newline. setTokenBoundaries sets default ANTLR boundaries only on ranges that have none yet.
 * When both boundary tokens are DOM tokens, it walks the stream between them and makes the tree
 * the DOM parent of each token that has no node parent. The adaptor depends on the parser for its
 * token stream and for reporting errors.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.ITokenRange;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLCDATATag;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLCommentTag;
import com.mitator.fdt.core.mxml.dom.MXMLCompleteTag;
import com.mitator.fdt.core.mxml.dom.MXMLHeaderTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;

import org.antlr.runtime.MissingTokenException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public class MXMLTreeAdaptor extends CommonTreeAdaptor {

    /**
     * Supplies the token stream for node construction and the error channel for the whitespace
     * check.
     */
    private final MXMLParser parser;

    public MXMLTreeAdaptor(MXMLParser parser) {
        this.parser = parser;
    }

    @Override
    public Object create(Token payload) {
        // A null payload falls back to ANTLR's default node.
        if (null == payload) {
            return super.create(payload);
        }
        // The type checks run in order and the first match returns; any type not listed here falls
        // through to ANTLR's default node.
        if (payload.getType() == MXMLParser.COMPILATION_UNIT) {
            return new MxmlClassRoot(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.XML_NODE) {
            return new MXMLNode(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.HEADER_TAG) {
            return new MXMLHeaderTag(payload, parser
                    .getTokenStream());
        }
        if (payload.getType() == MXMLParser.COMPLETE_TAG) {
            return new MXMLCompleteTag(payload, parser
                    .getTokenStream());
        }
        if (payload.getType() == MXMLParser.OPEN_TAG) {
            return new MXMLOpenTag(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.CLOSE_TAG) {
            return new MXMLCloseTag(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.XML_COMMENT) {
            return new MXMLCommentTag(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.VALUE) {
            return new DOMXMLContent(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.CDATA) {
            return new DOMXMLCDATATag(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.XML_ID) {
            return new DOMNameNode(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.PARAMETER) {
            TokenStream ts = parser.getTokenStream();
            // Looks at the token just before the parameter in the stream, which holds whitespace
            // and newline tokens too.
            Token t = ts.get(payload.getTokenIndex() - 1);
            // a parameter must be preceded by whitespace or a line break
            if (t.getType() != MXMLParser.WHITESPACE
                    && t.getType() != MXMLParser.NEWLINE) {
                // Fills the exception with the parameter's own position so that the reported error
                // points at the parameter.
                RecognitionException re = new MissingTokenException();
                re.token = payload;
                re.input = payload.getInputStream();
                re.index = payload.getTokenIndex();
                re.line = payload.getLine();
                re.node = payload;
                re.charPositionInLine = payload.getCharPositionInLine();
                re.c = payload.getType();
                // The error is reported, but the parameter node is still built, so parsing goes
                // on.
                parser.reportError(re, "Whitespace missing");
            }
            return new DOMXMLParameter(payload, ts);
        }
        if (payload.getType() == MXMLParser.POSTFIX) {
            return new DOMXMLPostfix(payload, parser.getTokenStream());
        }
        if (payload.getType() == MXMLParser.STRING_LITERAL
                || payload.getType() == MXMLParser.CHARACTER_LITERAL) {
            return new DOMStringLiteral(payload, parser.getTokenStream());
        }
        return super.create(payload);
    }

    /**
     * Only ITokenRange nodes whose start is still -1 get ANTLR's default boundaries, so ranges
     * that are already set keep their values.
     */
    public void setTokenBoundaries(Object t, Token startToken, Token stopToken) {
        if (t instanceof ITokenRange) {
            ITokenRange range = (ITokenRange) t;
            if (range.getTokenStart() == -1) {
                super.setTokenBoundaries(t, startToken, stopToken);
            }
        }
        if (startToken instanceof DOMToken && stopToken instanceof DOMToken) {
            // A stop token before the start token marks an empty range, so no tokens are claimed.
            if (startToken.getTokenIndex() > stopToken.getTokenIndex()) {
                return;
            }
            TokenStream tokenStream = parser.getTokenStream();
            if (t instanceof IDOMElement) {
                IDOMElement tree = (IDOMElement) t;
                DOMToken token = (DOMToken) startToken;
                // Moves forward one stream index at a time from the start token, and only tokens
                // without a node parent are claimed, so tokens owned by inner nodes keep their
                // parent.
                while (token != stopToken) {
                    if (token.getNodeParent() == null) {
                        token.setDOMParent(tree);
                    }
                    Token eofToken = tokenStream.get(token.getTokenIndex() + 1);
                    if (eofToken instanceof DOMToken) {
                        token = (DOMToken) eofToken;
                    }
                    // A token type of -1 is ANTLR's end-of-file, so the walk stops there even if
                    // it never reached the stop token.
                    if (eofToken.getType() == -1) {
                        break;
                    }
                }
                // The loop exits before handling the token it lands on, so that token, usually the
                // stop token, is claimed here. For example, with tokens 4 to 6, tokens 4 and 5 are
                // claimed in the loop and token 6 here.
                if (token.getNodeParent() == null) {
                    token.setDOMParent(tree);
                }
            }
        }
    }

}
