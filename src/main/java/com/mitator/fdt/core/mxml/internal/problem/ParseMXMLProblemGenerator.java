/*
 * Turns the parse errors recorded on an MXML compilation unit into PARSE_ERROR problems located in
 * the unit's document. For each error, scanOffset derives a region from the ANTLR exception's
 * position or from a "line:column" in the message. getTokenText reads the text under that region,
 * and getMessage picks a non-null message. The exception type and the message prefix then choose
 * between an end-of-file problem, an "Unexpected token" problem and the raw parser message.
 * Non-MXML units give an empty list.
 */
package com.mitator.fdt.core.mxml.internal.problem;

import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemFactory;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.Problem;
import com.mitator.fdt.core.util.DocumentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.MissingTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteCardinalityException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class ParseMXMLProblemGenerator implements IProblemGenerator {

    @Override
    public List<IProblem> generateProblems(ICompilationUnit compilationUnit, IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) {

        if (!(compilationUnit instanceof MXMLCompilationUnit)) {
            return Collections.emptyList();
        }

        List<IProblem> problems = new ArrayList<IProblem>();
        List<ErrorMessage> parseErrors = ((MXMLCompilationUnit) compilationUnit).getParseErrors();

        for (ErrorMessage e : parseErrors) {

            Exception error = e.getError();

            IDocument document = compilationUnit.getDocument();

            IRegion region = scanOffset(e, document);
            int offset = region.getOffset();
            String tokenText = getTokenText(region, document);

            String message = getMessage(e);

            // These checks are independent ifs. In the ANTLR runtime MissingTokenException extends
            // MismatchedTokenException, which extends RecognitionException, so one error can add
            // several problems.
            if (error instanceof MissingTokenException) {
                MissingTokenException mte = (MissingTokenException) error;
                problems.add(new Problem(IMXMLProblems.PARSE_ERROR, "Whitespace missing between attributes.", offset, tokenText.length(), 2));
            }

            if (error instanceof MismatchedTokenException) {
                MismatchedTokenException mte = (MismatchedTokenException) error;
                if (mte.expecting == 129) {
                    List<DOMToken> tokens = (List) ((CommonTokenStream) mte.input).getTokens();
                    // The failing index equals the token count when parsing ran past the last
                    // token. The problem is then placed just after that token: a last token at
                    // offset 40 with content "abc" gives offset 43, length 1.
                    if (!tokens.isEmpty() && tokens.size() == mte.index) {

                        // the token stream ended: report the position right after the last token
                        DOMToken token = tokens.get(tokens.size() - 1);
                        region = new Region(token.getOffset() + token.getContent().length(), 1);
                        problems.add(unexpectedToken(region.getOffset(), getTokenText(region, document), document));
                    }
                }

            }

            // NoViableAlt errors at '<EOF>', and messages starting with an '<EOF>' mismatch,
            // become end-of-file problems at the document length. Other no-viable-alternative
            // errors become unexpected-token problems. Anything else keeps the parser's message
            // over the scanned region.
            if (error instanceof RecognitionException) {
                if (error instanceof NoViableAltException) {
                    if (message.startsWith("no viable alternative at input '<EOF>'")) {
                        problems.add(unexpectedEndOfFile(document.getLength()));
                    } else {
                        problems.add(unexpectedToken(offset, tokenText, document));
                    }
                } else if (message.startsWith("mismatched character '<EOF>'") || message.startsWith("mismatched input '<EOF>'")) {
                    problems.add(unexpectedEndOfFile(document.getLength()));
                } else if (message.startsWith("no viable alternative")) {
                    problems.add(unexpectedToken(offset, tokenText, document));
                } else {
                    problems.add(new Problem(IMXMLProblems.PARSE_ERROR, message, offset, tokenText.length(), 2));
                }

            } else if (error instanceof RewriteCardinalityException) {
                problems.add(new Problem(IMXMLProblems.PARSE_ERROR, message, 0, 1, 2));
            }
        }

        return problems;
    }

    /**
     * Every caller passes the document length, so this zero-length marker sits at the end of the
     * text.
     */
    private Problem unexpectedEndOfFile(int offset) {
        return new Problem(IMXMLProblems.PARSE_ERROR, "Unexpected end of file.", offset, 0, 2);
    }

    private Problem unexpectedToken(int offset, String tokenText, IDocument document) {
        int line, column;
        try {
            line = document.getLineOfOffset(offset);
            column = offset - document.getLineOffset(line) + 1;

            line++; // 0 to 1 based
        } catch (BadLocationException e1) {
            line = 1;
            column = 1;
        }

        return new Problem(IMXMLProblems.PARSE_ERROR, "Unexpected token '" + cleanUp(tokenText) + "'" + " at line " + line + " column " + column, offset, tokenText.length(), 2);
    }

    /**
     * Escapes angle brackets and turns every line-break style into one space, so "<a\r\nb" becomes
     * "&lt;a b". CRLF is collapsed first so it yields one space, not two.
     */
    private String cleanUp(String tokenText) {
        return tokenText.replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "\n").replace("\r", "\n").replace("\n", " ");
    }

    /**
     * Prefers the exception's message. Otherwise it takes the ErrorMessage text and drops
     * everything through the first space after the first colon, so "3:14 mismatched input" becomes
     * "mismatched input". "Parser error" is the last fallback, so the result is never null.
     */
    private String getMessage(ErrorMessage e) {
        Exception error = e.getError();
        String message = error == null ? null : error.getMessage();
        if (message == null) {
            message = e.getMessage();

            if (message != null) {
                // strip line and column
                int sep = message.indexOf(":");
                if (sep >= 0) {
                    int start = message.indexOf(" ", sep);
                    if (start >= 0) {
                        message = message.substring(start + 1);
                    }
                }
            }
        }
        if (message == null) {
            message = "Parser error";
        }
        return message;
    }

    /**
     * Returns an empty string when the region lies outside the document, so callers can take its
     * length without a null check.
     */
    private String getTokenText(IRegion region, IDocument document) {
        try {
            return document.get(region.getOffset(), region.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    /**
     * Uses the exception's line info when present. The length is that of the token text, or 1
     * without a token or text. The column comes from the token, else from charPositionInLine, and
     * one is added to the calculated offset.
     */
    private IRegion scanOffset(ErrorMessage em, IDocument document) {
        if (em.getError() instanceof RecognitionException) {
            RecognitionException re = (RecognitionException) em.getError();

            if (re.approximateLineInfo || re.line > 0) {
                String text = re.token == null ? null : re.token.getText();
                int len = text == null ? 1 : text.length();
                int column = re.token == null ? re.charPositionInLine : re.token.getCharPositionInLine();

                int offset = DocumentUtil.calculateOffset(re.line, column, document) + 1;
                return new Region(offset, len);
            }
        }

        String message = getMessage(em);
        int sep = message.indexOf(":");
        if (sep < 0) {
            return new Region(0, 0);
        }
        int lineStart = message.lastIndexOf(" ", sep);
        int colEnd = message.indexOf(" ", sep);
        if (colEnd < 0) {
            colEnd = message.length();
        }
        try {
            int line = Integer.parseInt(message.substring(lineStart + 1, sep));
            int column = Integer.parseInt(message.substring(sep + 1, colEnd));

            return new Region(DocumentUtil.calculateOffset(line, column, document) + 1, 1);

        } catch (NumberFormatException e) {
            return new Region(0, 0);
        }
    }


}
