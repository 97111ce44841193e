/*
 * Turns MXML source text into a formatter Model in two stages. First, parse runs the text through
 * a lexer, a token stream and a parser that share one error-handling strategy, and yields a
 * DOMRoot. Then generateModel walks that root with an MxmlBlockCreatingVisitor built from the
 * stored preferences and returns the visitor's result. The IDocument overload chains both stages.
 * parse is static and can be called alone when only the DOM is wanted.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.AntlrFixedStringStream;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.mxml.parser.MXMLLexer;
import com.mitator.fdt.core.mxml.parser.MXMLParser;
import com.mitator.fdt.core.mxml.parser.MXMLTreeAdaptor;
import com.mitator.fdt.core.parser.DefaultErrorHandlingStrategy;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteCardinalityException;
import org.eclipse.jface.text.IDocument;

public class MxmlModelGenerator {
    private final IValueDistributor preferences;

    public MxmlModelGenerator(IValueDistributor preferences) {
        this.preferences = preferences;
    }

    /**
     * Reads the whole document text and parses it; the root that parse returns goes unchanged to
     * the visitor overload below.
     */
    public Model generateModel(IDocument document) {
        return generateModel(parse(document.get(), document), document);
    }

    /**
     * Delivers only a DOM
     *
     * @param contents the text
     * @param document opt. document
     * @return the root
     */
    public static DOMRoot parse(String contents, IDocument document) {
        List<ErrorMessage> parseErrors = new ArrayList<ErrorMessage>();
        IErrorHandlingStrategy errorHandlingStrategy = new DefaultErrorHandlingStrategy();
        // One strategy instance is handed to both the lexer and the parser, so errors from either
        // stage are gathered in the same place.
        MXMLParser mxmlParser = createFirstParser(contents, errorHandlingStrategy);
        try {
            DOMRoot r = mxmlParser.getDOMRoot(document);
            parseErrors = errorHandlingStrategy.getAllErrors();
            return r;
        } catch (RecognitionException e) {
            parseErrors = new ArrayList<ErrorMessage>();
            parseErrors.add(new ErrorMessage(ErrorMessage.Type.PARSER, e.getMessage(), e));
        } catch (RewriteCardinalityException e) {
            parseErrors = new ArrayList<ErrorMessage>();
            parseErrors.add(new ErrorMessage(ErrorMessage.Type.PARSER, e.getMessage(), e));
        } catch (Throwable e) {
            // Any other throwable is logged through the core plugin and not rethrown.
            FDTCorePlugin.log(e);
        }
        // Reached only after a caught exception, so callers of parse must expect a null root.
        return null;
    }

    /**
     * Wires the ANTLR pipeline: string stream into lexer, lexer into a CommonTokenStream, and that
     * into the parser. The tree adaptor decides how the parser builds nodes, so it must be set
     * before getDOMRoot runs.
     */
    private static MXMLParser createFirstParser(String contents, IErrorHandlingStrategy errorHandlingStrategy) {
        AntlrFixedStringStream astream = new AntlrFixedStringStream(contents);
        MXMLLexer lexer = new MXMLLexer(astream, errorHandlingStrategy);
        CommonTokenStream aTokStream = new CommonTokenStream(lexer);
        MXMLParser mxmlParser = new MXMLParser(aTokStream, errorHandlingStrategy);
        mxmlParser.setTreeAdaptor(new MXMLTreeAdaptor(mxmlParser));
        return mxmlParser;
    }

    /**
     * The root is cast to IDOMElement, so the node passed in must implement it; a new visitor is
     * made on each call, so no block state carries over between calls.
     */
    public Model generateModel(CommonNode rootNode, IDocument document) {
        MxmlBlockCreatingVisitor blockCreatingVisitor = new MxmlBlockCreatingVisitor(document, preferences);
        blockCreatingVisitor.goInto((IDOMElement) rootNode);
        return blockCreatingVisitor.getResult();
    }


}
