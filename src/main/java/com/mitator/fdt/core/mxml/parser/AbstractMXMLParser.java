/*
 * Serves as the base for the generated MXML parser. It sends ANTLR recognition errors to a
 * pluggable error-handling strategy and builds the DOM root for a document. getDOMRoot runs the
 * compilationUnit rule and casts the resulting tree to DOMRoot. It then clears the root's first
 * class body. Last, it passes the tree through ParseExpandAS3CodeVisitor, which uses the same
 * strategy and document to expand embedded ActionScript. The reportError overloads build or take a
 * RecognitionException, format it with the token names, and forward it to the strategy.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;

import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.eclipse.jface.text.IDocument;

abstract class AbstractMXMLParser extends Parser {

    /**
     * Is set by the two-argument constructor or by the setter and stays null otherwise; while it
     * is null, reportError(RecognitionException) discards errors.
     */
    private IErrorHandlingStrategy errorHandlingStrategy;

    public AbstractMXMLParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }

    public AbstractMXMLParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);
    }

    public AbstractMXMLParser(TokenStream input,
            IErrorHandlingStrategy errorHandlingStrategy) {
        this(input);
        this.errorHandlingStrategy = errorHandlingStrategy;
    }

    public void setErrorHandlingStrategy(
            IErrorHandlingStrategy errorHandlingStrategy) {
        this.errorHandlingStrategy = errorHandlingStrategy;
    }

    public void emitError(RecognitionException e) {
    }

    /**
     * Wraps a bare token in an exception on the current input so that it follows the same
     * formatting and forwarding path as parser-raised errors.
     */
    public void reportError(Token token) {
        RecognitionException re = new RecognitionException(input);
        re.token = token;
        reportError(re);
    }

    public void reportError(RecognitionException e) {
        // The message is formatted before the null check, so formatting happens even when the
        // error is then dropped.
        String errorMessage = getErrorMessage(e, this.getTokenNames());
        if (errorHandlingStrategy != null) {
            reportError(e, errorMessage);
        }
    }

    /**
     * Requires a strategy to be set; the one-argument overload checks this, but this method calls
     * it directly.
     */
    public void reportError(RecognitionException e, String errorMessage) {
        errorHandlingStrategy.emitErrorMessage(ErrorMessage.Type.PARSER, e,
                errorMessage);
    }

    /**
     * @see org.antlr.runtime.BaseRecognizer#getErrorMessage(org.antlr.runtime.RecognitionException, java.lang.String[])
     */
    @Override
    public String getErrorMessage(RecognitionException e, String tokenNames[]) {
        // Delegates unchanged to ANTLR's default message text.
        return super.getErrorMessage(e, tokenNames);
    }

    /**
     * Convenience method for {@link #compilationUnit()} which casts the ParserRuleReturnScope and that containing tree
     * to DOMRoot before returning.
     * 
     * @see #compilationUnit()
     */
    public DOMRoot getDOMRoot(IDocument document) throws RecognitionException {
        // Runs the full parse first; the adaptor has already built MXML DOM node types, which
        // makes the DOMRoot cast valid.
        MXMLParser.compilationUnit_return r = compilationUnit();
        DOMRoot dom = (DOMRoot) r.getTree();
        ((IMxmlClassBase) dom).setFirstClassBody(null);
        // Expands Script, Function and Metadata CDATA, metadata text and curly-brace binding text
        // into parsed ActionScript subtrees, using the document for positions.
        dom.accept((IDOMVisitor) new ParseExpandAS3CodeVisitor(errorHandlingStrategy,
                document));
        return dom;
    }

    /**
     * @see #getDOMRoot(IDocument)
     */
    public abstract MXMLParser.compilationUnit_return compilationUnit()
            throws RecognitionException;

}
