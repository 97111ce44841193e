/*
 * Base for DOM visitors that parse ActionScript text embedded in MXML tokens and attach the
 * resulting syntax trees to those tokens. Each replace method flags the token with one of the
 * CONTAINS_ keys and builds a character stream whose offset, line and column point into the MXML
 * source. It then parses one grammar rule with AS3Parser under a fresh MXMLScope, adds the tree as
 * child 0 of that scope and records it as a DOMRegion on the token. Errors the parser throws or
 * collects go to the error handler instead of propagating, except where a method catches only
 * ParseException.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.DOMRegion;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.ASTClassBody;
import com.mitator.fdt.internal.core.parser.ASTComponentSetup;
import com.mitator.fdt.internal.core.parser.ASTExpressionWrap;
import com.mitator.fdt.internal.core.parser.ASTMetadataList;
import com.mitator.fdt.internal.core.parser.ASTMxmlStates;
import com.mitator.fdt.internal.core.parser.ASTStandaloneImplementsTypes;
import com.mitator.fdt.internal.core.parser.ASTStandaloneTypeReferenceWrap;
import com.mitator.fdt.internal.core.parser.ASTStatementList;
import com.mitator.fdt.internal.core.parser.ParseException;
import com.mitator.fdt.internal.core.parser.SimpleCharStream;
import com.mitator.fdt.internal.core.parser.TokenMgrError;

import org.antlr.runtime.RecognitionException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public abstract class AbstractExpandCodeVisitor extends AbstractDeepDOMVisitor {

  /**
   * Delimiters stripped by getCDATAASText; the length of CDATA_BEGIN, nine characters, also shifts
   * class-body positions past the opening marker.
   */
  private static final String CDATA_BEGIN = "<![CDATA[";
  private static final String CDATA_END = "]]>";
  /**
   * Keys of boolean token properties set to true by the replace methods to mark what kind of
   * embedded code a token holds.
   */
  public static final String CONTAINS_AS3_CLASS_BODY_CODE = "ExpandAS3CodeVisitor.CONTAINS_AS3_CLASS_BODY_CODE";
  public static final String CONTAINS_AS3_METADATA_LIST_CODE = "ExpandAS3CodeVisitor.CONTAINS_AS3_METADATA_LIST_CODE";
  public static final String CONTAINS_AS3_METHOD_BODY_CODE = "ExpandAS3CodeVisitor.CONTAINS_AS3_METHOD_BODY_CODE";
  public static final String CONTAINS_AS3_EXPRESSION_CODE = "ExpandAS3CodeVisitor.CONTAINS_AS3_STATEMENT_CODE";
  public static final String CONTAINS_AS3_IMPLEMENT_TYPES_CODE = "ExpandAS3CodeVisitor.CONTAINS_AS3_IMPLEMENT_TYPES_CODE";
  public static final String CONTAINS_CSS_STYLE_CODE = "ExpandAS3CodeVisitor.CONTAINS_CSS_STYLE_CODE";
  public static final String CONTAINS_EFFECT_CODE = "ExpandAS3CodeVisitor.CONTAINS_EFFECT_CODE";
  public static final String CONTAINS_MXML_STATE_LIST = "ExpandAS3CodeVisitor.CONTAINS_MXML_STATE_LIST";
  public static final String EVENT_TYPE = "ExpandAS3CodeVisitor.EVENT_CODE";
  public static final String CONTAINS_AS3_CLASS_REFERENCE_CODE = "ExpandAS3CodeVisitor.CONTAINS_AS3_CLASS_REFERENCE_CODE";
  protected IDocument document;

  /**
   * Receives every parser error reported by this class, both thrown and collected.
   */
  private final IErrorHandlingStrategy errorHandler;

  public AbstractExpandCodeVisitor(IErrorHandlingStrategy errorHandler) {
    this.errorHandler = errorHandler;
  }

  protected IErrorHandlingStrategy getErrorHandler() {
    return errorHandler;
  }

  /**
   * True only when the token's grandparent is an MXMLNode whose tag name is the compiler tag
   * Style; see getNameNode for the lookup.
   */
  protected boolean isInStyleTag(final IDOMElement token) {
    final DOMNameNode nameNode = this.getNameNode(token);

    if (nameNode == null) return false;

    if (nameNode.isCompilerTagName() &&
        nameNode.getName().equals("Style")) return true;

    return false;
  }

  /**
   * Same lookup as isInStyleTag, matching the compiler tag Metadata.
   */
  protected boolean isInMetadataTag(final IDOMElement token) {
    final DOMNameNode nameNode = this.getNameNode(token);

    if (nameNode == null) return false;

    if (nameNode.isCompilerTagName() &&
        nameNode.getName().equals("Metadata")) return true;

    return false;
  }

  /**
   * Walks two levels up, from token to parent to grandparent, and returns null if either is
   * missing or the grandparent is not an MXMLNode.
   */
  private DOMNameNode getNameNode(final IDOMElement token) {
    final IDOMElement nodeParent = token.getNodeParent();
    DOMNameNode nameNode = null;
    if (nodeParent == null)
      return null;
    final IDOMElement grandParent = nodeParent.getNodeParent();
    if (grandParent == null)
      return null;

    if (grandParent instanceof MXMLNode)
      nameNode =
        ((MXMLNode)grandParent).getParameterableTag().getNameNode();

    return nameNode;
  }

  /**
   * openBraceIndex and closeBraceIndex are positions within the token, so absolute offsets add the
   * token offset. The scope is built before parsing and is returned even when the parse fails, in
   * which case it has no child.
   */
  protected MXMLScope replaceTextWithExpressionCode(IDOMElement token, String asText,
                                               int openBraceIndex, int closeBraceIndex, IDocument document) {
    token.setProperty(CONTAINS_AS3_EXPRESSION_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int tokenOffset = token.getOffset();
    int offset = tokenOffset + openBraceIndex;
    stream.offset = offset;
    try {
      // IDocument lines are zero-based while the stream counts from 1, and the column is the
      // distance from the start of that line. On a bad offset the stack trace is printed and the
      // stream keeps its default line and column.
      stream.line = document.getLineOfOffset(offset) + 1;
      stream.column = offset - document.getLineOffset(stream.line - 1);
    } catch (BadLocationException e1) {
      e1.printStackTrace();
    }
    final AS3Parser parser = new AS3Parser(stream);
    parser.setToMxmlContext();
    final MXMLScope scope = new MXMLScope(token);
    parser.currentScope = scope;
    try {
      final ASTExpressionWrap replacement =
        parser.ExpressionWrap();
      replacement.correctOffset(offset);
      replacement.correctLength(asText.length());
      replacement.jjtSetParent(scope);
      scope.jjtAddChild(replacement, 0);
      // The region starts one character before the open index and ends at the close index: token
      // offset 100, open 5 and close 12 give offset 104 and length 9, covering 104 through 112.
      this.addASTree(token, replacement,
          tokenOffset+openBraceIndex-1,
          closeBraceIndex-openBraceIndex+2);
    } catch (final ParseException e) {
      handleAS3ParserExceptionInCatch(e);
    } catch (TokenMgrError e) {
      handleAS3ParserExceptionInCatch(new ParseException(e.getMessage()));
    }
    // Runs whether or not the parse threw, reporting every exception in the parser's collected
    // list.
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
    return scope;
  }

  /**
   * The stream starts at the token offset while the tree is shifted to one past it; only
   * ParseException is caught, so a TokenMgrError reaches the caller.
   */
  protected void replaceTextWithImplementsTypes(DOMToken token, String asText) {
    token.setProperty(CONTAINS_AS3_IMPLEMENT_TYPES_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int tokenOffset = token.getOffset();
    int offset = tokenOffset + 1;
    stream.offset = tokenOffset;
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine()+1;
    final AS3Parser parser = new AS3Parser(stream);
    final MXMLScope fake = new MXMLScope(token);
    parser.currentScope = fake;
    try {
      final ASTStandaloneImplementsTypes replacement =
          parser.GeneratingImplementsTypes();
      replacement.correctOffset(offset);
      replacement.correctLength(asText.length());
      replacement.jjtSetParent(fake);
      fake.jjtAddChild(replacement, 0);
      // Region spans the whole token plus one character, as in the two-argument addASTree.
      this.addASTree(token, replacement, tokenOffset, token.getLength()+1);
    } catch (final ParseException e) {
      this.handleAS3ParserExceptionInCatch(e);
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
  }

  /**
   * Returns null when the parse throws a ParseException; a TokenMgrError is not caught here.
   */
  protected ASTStandaloneTypeReferenceWrap replaceTextWithClassReference(DOMToken token, String asText) {
    token.setProperty(CONTAINS_AS3_CLASS_REFERENCE_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int tokenOffset = token.getOffset();
    int offset = tokenOffset +1;
    stream.offset = tokenOffset;
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine()+1;
    final AS3Parser parser = new AS3Parser(stream);
    final MXMLScope mxmlScope = new MXMLScope(token);
    parser.currentScope = mxmlScope;
    ASTStandaloneTypeReferenceWrap replacement = null;
    try {
      replacement = parser.StandaloneTypeReferenceWrap();
      // Positions are overridden only for empty text, correcting the node's offset to one past the
      // token offset with length 0; for other text the positions from the stream are kept.
      if((asText.length() == 0)) {
        replacement.correctOffset(offset);
        replacement.correctLength(asText.length());
      }
      replacement.jjtSetParent(mxmlScope);
      mxmlScope.jjtAddChild(replacement, 0);
      this.addASTree(token, replacement, tokenOffset, token.getLength()+1);
    } catch (final ParseException e) {
      this.handleAS3ParserExceptionInCatch(e);
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
    return replacement;
  }

  /**
   * singleState picks the parser rule for one state instead of a list; the result is null when the
   * parse throws.
   */
  protected ASTMxmlStates replaceTextWithStateGroups(final DOMToken token,
                                                     final String asText, final boolean singleState) {
    token.setProperty(CONTAINS_MXML_STATE_LIST, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int tokenOffset = token.getOffset();
    int offset = tokenOffset + 1;
    stream.offset = tokenOffset;
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine()+1;
    final AS3Parser parser = new AS3Parser(stream);
    final MXMLScope mxmlScope = new MXMLScope(token);
    parser.currentScope = mxmlScope;
    ASTMxmlStates replacement = null;
    try {
      replacement = singleState ? parser.SingleMxmlState() : parser.MxmlStates();
      if ((asText.length() == 0)) {
        replacement.correctOffset(offset);
        replacement.correctLength(asText.length());
      }
      replacement.jjtSetParent(mxmlScope);
      mxmlScope.jjtAddChild(replacement, 0);
      this.addASTree(token, replacement, tokenOffset, token.getLength()+1);
      // Marks each parsed state as single, but only when the single-state rule was used.
      if (singleState) {
        for (IMxmlState s : replacement.getStates()) {
          s.setSingleState(true);
        }
      }
    } catch (final ParseException e) {
      this.handleAS3ParserExceptionInCatch(e);
    }
    catch( TokenMgrError e)
    {
      handleAS3ParserExceptionInCatch(new com.mitator.fdt.internal.core.parser.ParseException( e.getMessage()));
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
    return replacement;
  }

  /**
   * Positions assume the text follows the CDATA opening marker: token offset 200 puts both the
   * stream and the tree at 209, and the column is shifted by nine the same way.
   */
  protected void replaceTokenWithClassBodyCode(final DOMToken token,
                                               String asText, final IMxmlClassBase root)
    throws RecognitionException {
    token.setProperty(CONTAINS_AS3_CLASS_BODY_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int offset = token.getOffset() + CDATA_BEGIN.length();
    stream.offset = offset;
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine() + CDATA_BEGIN.length();
    final AS3Parser parser = new AS3Parser(stream);
    final MXMLScope mxmlScope = new MXMLScope(token, true);
    parser.currentScope = mxmlScope;
    try {
      final ASTClassBody replacement =
          parser.ClassBodyWrap();
      replacement.correctOffset(offset);
      replacement.correctLength(asText.length());
      // Only the first class body parsed into this root is kept there; later script blocks leave
      // it unchanged.
      if(root.getFirstClassBody() == null)
        root.setFirstClassBody( replacement );
      replacement.jjtSetParent(mxmlScope);
      mxmlScope.jjtAddChild(replacement, 0);
      this.addASTree(token, replacement);
    } catch (final ParseException e) {
        handleAS3ParserExceptionInCatch(e);
      }
    catch( TokenMgrError e)
    {
      handleAS3ParserExceptionInCatch(new com.mitator.fdt.internal.core.parser.ParseException( e.getMessage()));
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
  }

  /**
   * The stream starts exactly at the token with its own column, and the tree's positions are not
   * corrected.
   */
  protected void replaceTokenWithMetatagListCode(final DOMToken token,
                                               String asText)
      throws RecognitionException {
    token.setProperty(CONTAINS_AS3_METADATA_LIST_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    stream.offset = token.getOffset();
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine();
    final AS3Parser parser = new AS3Parser(stream);
    final MXMLScope mxmlScope = new MXMLScope(token);
    parser.currentScope = mxmlScope;
    try {
      final ASTMetadataList replacement =
              (ASTMetadataList) (Object) parser.MetadataList();
      replacement.jjtSetParent(mxmlScope);
      mxmlScope.jjtAddChild(replacement, 0);
      this.addASTree(token, replacement);
    } catch (final ParseException e) {
      handleAS3ParserExceptionInCatch(e);
    }
    catch (TokenMgrError e) {
      handleAS3ParserExceptionInCatch(new com.mitator.fdt.internal.core.parser.ParseException(e.getMessage()));
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
  }

  /**
   * start is the index within the token where the metadata text begins; the stream begins there
   * and an empty result is pinned one character later. The token gets the class-reference flag,
   * and the region still covers the whole token.
   */
  protected ASTComponentSetup replaceTokenWithMetaDataTag(final DOMToken token, final int start,
                                                String asText)
    throws RecognitionException {
    token.setProperty(CONTAINS_AS3_CLASS_REFERENCE_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int tokenOffset = token.getOffset();
    int offset = tokenOffset + start + 1;
    stream.offset = tokenOffset + start;
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine() + start + 1;
    final AS3Parser parser = new AS3Parser(stream);
    final MXMLScope mxmlScope = new MXMLScope(token);
    parser.currentScope = mxmlScope;
    ASTComponentSetup replacement = null;
    try {
      replacement =
              (ASTComponentSetup) (Object) parser.ComponentSetupNoBrackets();
      if ((asText.length() == 0)) {
        replacement.correctOffset(offset);
        replacement.correctLength(asText.length());
      }
      replacement.jjtSetParent(mxmlScope);
      mxmlScope.jjtAddChild(replacement, 0);
      this.addASTree(token, replacement, tokenOffset, token.getLength()+1);
    } catch (final ParseException e) {
      this.handleAS3ParserExceptionInCatch(e);
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
    return replacement;
  }


  /**
   * Parses the text as a block statement list in MXML context, starting one character past the
   * token offset and column, and returns the scope whether or not parsing succeeded.
   */
  protected MXMLScope replaceTextWithMethodBodyCode(IDOMElement token, String asText) throws RecognitionException {
    token.setProperty(CONTAINS_AS3_METHOD_BODY_CODE, true);
    final SimpleCharStream stream = CharStreamFactory.createFromString(asText);
    final int offset = token.getOffset() + 1;

    stream.offset = offset;
    stream.line = token.getLine();
    stream.column = token.getCharPositionInLine() + 1;

    final AS3Parser parser = new AS3Parser(stream);
    parser.setToMxmlContext();

    final MXMLScope mxmlScope = new MXMLScope(token);
    parser.currentScope = mxmlScope;
    try {
      final ASTStatementList replacement =
        (ASTStatementList) (Object) parser.BlockStatementList();
      replacement.correctOffset(offset);
      replacement.correctLength(asText.length());
      replacement.jjtSetParent(mxmlScope);
      mxmlScope.jjtAddChild(replacement, 0);
      this.addASTree(token, replacement);
    } catch (final ParseException e) {
      handleAS3ParserExceptionInCatch(e);
    }
    catch( TokenMgrError e)
    {
      handleAS3ParserExceptionInCatch(new com.mitator.fdt.internal.core.parser.ParseException( e.getMessage()));
    }
    handleAS3ParserExceptionsWithoutTransferToCU(parser);
    return mxmlScope;
    
  }



  /**
   * Reports one exception as a parser error, using its message as the text.
   */
  private void handleAS3ParserExceptionInCatch(final ParseException e) {
    errorHandler.emitErrorMessage(ErrorMessage.Type.PARSER, e, e.getMessage());
  }

  /**
   * Reports each exception in the parser's collected list, in list order.
   */
  private void handleAS3ParserExceptionsWithoutTransferToCU(final AS3Parser parser) {
    for (final ParseException mxmlParseException : parser.getParseExceptions()) {
        handleAS3ParserExceptionInCatch(mxmlParseException);
    }
  }

  /**
   * Default region: the element's offset with its length plus one.
   */
  protected void addASTree(IDOMElement parentElement, INode asTree) {
    addASTree(parentElement, asTree, parentElement.getOffset(), parentElement.getLength() + 1);
  }

  protected void addASTree(IDOMElement parentElement, INode asTree, int offset, int length) {
    // Regions accumulate in an array under the SubAST property. Each call copies it into an array
    // one longer, keeping earlier regions in order: two existing regions become three, with the
    // new one at index 2.
    final DOMRegion[] property = (DOMRegion[]) parentElement.getProperty("com.mitator.fdt.core.dom.SubAST");
    final DOMRegion region = new DOMRegion(offset, length, parentElement, asTree);
    DOMRegion[] result;
    if (property == null) {
      result = new DOMRegion[]{region};
    } else {
      result = new DOMRegion[property.length+1];
      System.arraycopy(property, 0, result, 0, property.length);
      result[property.length] = region;
    }
    parentElement.setProperty("com.mitator.fdt.core.dom.SubAST", result);
  }

  /**
   * Strips the opening and closing markers independently, so text with only one of them loses just
   * that one: "<![CDATA[x=1;]]>" gives "x=1;" and text without markers comes back unchanged.
   */
  protected String getCDATAASText(final DOMToken token){
    String result = token.getText();
    if(result.startsWith(CDATA_BEGIN))
      result = result.substring(CDATA_BEGIN.length());
    if(result.endsWith(CDATA_END))
      result = result.substring(0, result.length() - CDATA_END.length());
    return result;
  }

  /**
   * Removes at most one double quote from each end of the content: "abc" becomes abc, and a lone
   * quote becomes the empty string because it is removed as the leading one.
   */
  protected String getStringASText(final IDOMElement token){
    String result = token.getContent();
    if(result.startsWith("\""))
      result = result.substring(1);
    if(result.endsWith("\""))
      result = result.substring(0, result.length() - 1);
    return result;
  }
}
