/*
 * Answers text questions about an IDocument around an offset: the char or word before or after it,
 * where runs of blanks start and end, and whether the offset follows a keyword such as import or
 * extends, a ':' annotation or a '.<' type parameter. Most methods walk the document char by char
 * with getChar and catch BadLocationException. They log it through FDTCorePlugin and fall back to
 * a sentinel such as the zero char, -1 or null. The keyword checks combine getExpressionOffset
 * with getWordBefore, and node lookups go to the compilation unit's AST when one is present.
 */
package com.mitator.fdt.core;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * analyses a Document
 */
public class DocumentAnalyser {

    private final IDocument document;
    /**
     * Sentinel returned when no char exists or a read fails. Character.isJavaIdentifierPart
     * accepts it because it is identifier-ignorable, so the word methods test for it explicitly.
     */
    private static final char EMPTY_CHAR = 0;
    /**
     * May be null; hasAST checks it before any use, and getNodeAt goes through hasAST.
     */
    private ICompilationUnit compilationUnit;

    public DocumentAnalyser(IDocument document, ICompilationUnit compilationUnit) {
        this.document = document;
        this.compilationUnit = compilationUnit;
    }
    
    private boolean hasCompilationUnit(){
    	if (this.compilationUnit != null){
    		return true;
    	}
    	return false;
    }
    
    public boolean hasAST(){
    	// Short-circuit order matters: getAST() is only called once the compilation unit is known
    	// to be non-null.
    	if (hasCompilationUnit() == false || compilationUnit.getAST() == null) {
			return false;
		}
		return true;
    }

    /**
     * Returns the run of identifier chars and dots that ends just before offset, or null when the
     * char before is neither. Example: in "x = a.b" at offset 7 the scan starts at 6, stops at the
     * blank at 3 and returns get(4, 3), which is "a.b".
     */
    public String getWordIncludingDotsBefore(int offset) {
        try {
            char previousChar = getCharBefore(offset);
            String previousWord = null;
            if ((Character.isJavaIdentifierPart(previousChar)) || (previousChar == '.')) {
                previousChar = getCharBefore(offset);
                // The zero sentinel passes the identifier test above, so this check is where an
                // offset with nothing before it yields null.
                if (previousChar == EMPTY_CHAR)
                    return null;
                int cOffset = getOffsetOfCharBefore(offset);
                char c;
                for (int n = cOffset; n >= 0; n--) {
                    c = document.getChar(n);
                    if (!(Character.isJavaIdentifierPart(c)) && (c != '.')) {
                        previousWord = document.get(n + 1, cOffset - n);
                        break;
                    }
                    if (n == 0) {
                        previousWord = document.get(0, cOffset + 1);
                    }
                }
            }
            return previousWord;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return null;
        }
    }

    /**
     * Same backward scan as getWordIncludingDotsBefore, but only identifier chars count, so "a.b"
     * at its end yields "b".
     */
    public String getWordBefore(int offset) {
        try {
            char previousChar = getCharBefore(offset);
            String previousWord = null;
            if (Character.isJavaIdentifierPart(previousChar)) {
                previousChar = getCharBefore(offset);
                if (previousChar == EMPTY_CHAR)
                    return null;
                int cOffset = getOffsetOfCharBefore(offset);
                char c;
                for (int n = cOffset; n >= 0; n--) {
                    c = document.getChar(n);
                    // Example: in "a foo" at offset 5, the scan stops at the blank (n 1) and takes
                    // 3 chars from 2, giving "foo". At n 0 an identifier char is included, so "foo" at
                    // offset 3 gives get(0, 3).
                    if (!(Character.isJavaIdentifierPart(c))) {
                        previousWord = document.get(n + 1, cOffset - n);
                        break;
                    }
                    if (n == 0) {
                        previousWord = document.get(0, cOffset + 1);
                    }
                }
            }
            return previousWord;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return null;
        }
    }

    /**
     * Scans the same chars as getWordIncludingDotsBefore, with '.' held in ipchar.
     */
    public String getWordBeforeWithPoint(int offset) {
        try {
        	// Point is an allowed character within the word.
            char previousChar = getCharBefore(offset);
            String previousWord = null;
            char ipchar = '.';
            if ((Character.isJavaIdentifierPart(previousChar)) || (previousChar == ipchar) ) {
                previousChar = getCharBefore(offset);
                if (previousChar == EMPTY_CHAR)
                    return null;
                int cOffset = getOffsetOfCharBefore(offset);
                char c;
                for (int n = cOffset; n >= 0; n--) {
                    c = document.getChar(n);
                    if (!(Character.isJavaIdentifierPart(c)) && (c!=ipchar)) {
                        previousWord = document.get(n + 1, cOffset - n);
                        break;
                    }
                    if (n == 0) {
                        previousWord = document.get(0, cOffset + 1);
                    }
                }
            }
            return previousWord;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return null;
        }
        
    }

    /**
     * Like getWordIncludingDotsBefore but also keeps ':', so "<ns:Item" at its end yields
     * "ns:Item"; the '<' ends the scan.
     */
    public String getWordBeforeForXmlName(int offset) {
        try {
            char previousChar = getCharBefore(offset);
            String previousWord = null;
            if ((Character.isJavaIdentifierPart(previousChar))|| (previousChar == ':') || (previousChar == '.') ) {
                previousChar = getCharBefore(offset);
                if (previousChar == EMPTY_CHAR)
                    return null;
                int cOffset = getOffsetOfCharBefore(offset);
                char c;
                for (int n = cOffset; n >= 0; n--) {
                    c = document.getChar(n);
                    if (!(Character.isJavaIdentifierPart(c))&& (c!=':') && (c!='.') ) {
                        previousWord = document.get(n + 1, cOffset - n);
                        break;
                    }
                    if (n == 0) {
                        previousWord = document.get(0, cOffset + 1);
                    }
                }
            }
            return previousWord;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return null;
        }
        
    }

    /**
     * Returns the char just before offset, stepping further back over zero chars. The sentinel
     * comes back at offset 0 or below, or when offset lies past the document end.
     */
    public char getCharBefore(int offset) {
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = offset;
            while ((previousChar == EMPTY_CHAR) && (tempOffset > 0)) {
                tempOffset--;
                previousChar = document.getChar(tempOffset);
            }
            return previousChar;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return EMPTY_CHAR;
        }
    }
    
    /**
     * Skips only spaces and tabs, not line breaks. If everything before offset is blank, the loop
     * ends on index 0 and returns that blank rather than the sentinel.
     */
    public char getCharBeforeExcludingWhitespace(int offset) {
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = offset;
            while (tempOffset > 0) {
                tempOffset--;
                previousChar = document.getChar(tempOffset);
                if ((previousChar == ' ') || (previousChar == '\t')) {
                    continue;
                }
                return previousChar;
            }
            return previousChar;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return EMPTY_CHAR;
        }
    }
    
    /**
     * Returns where the blank run before offset begins, one past the last non-blank char. Example:
     * "ab  " at offset 4 reads ' ', ' ', then 'b' at 1, and returns 2. An all-blank prefix gives
     * 0.
     */
    public int getOffsetBeforeWhitespaces(int offset) {
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = offset;
            while (tempOffset > 0) {
                tempOffset--;
                previousChar = document.getChar(tempOffset);
                if ((previousChar == ' ') || (previousChar == '\t')) {
                    continue;
                }
                return tempOffset + 1;
            }
            return tempOffset;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return offset;
        }
    }
    
    /**
     * Moves forward over spaces and tabs and returns the first other offset, or the document
     * length if the blanks reach the end.
     */
    public int getOffsetAfterWhitespaces(int offset) {
        try {
            char nextChar = EMPTY_CHAR;
            int tempOffset = offset;
            while (tempOffset < document.getLength()) {
                nextChar = document.getChar(tempOffset);
                if ((nextChar == ' ') || (nextChar == '\t')) {
                    tempOffset++;
                    continue;
                }
                return tempOffset;
            }
            return tempOffset;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return offset;
        }
    }

    /**
     * Skips spaces, tabs and line breaks going forward. Whitespace that runs to the document end
     * makes the read at the length fail, so 0 is logged and returned.
     */
    public char getNextCharExcludingWhiteSpace(int offset) {
        char searchChar;
        try {
            searchChar = document.getChar(offset);
            while ((offset < document.getLength()) && (isWhitespace(searchChar))) {
                offset++;
                searchChar = document.getChar(offset);
            }
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return 0;
        }
        return searchChar;
    }

    /**
     * Also skips identifier chars, so from the start of "foo (" it returns '('.
     */
    public char getNextCharExcludingWhiteSpaceAndIdentifier(int offset) {
        char searchChar;
        try {
            searchChar = document.getChar(offset);
            while ((offset < document.getLength()) && ((isWhitespace(searchChar)) || (Character.isJavaIdentifierPart(searchChar)))) {
                offset++;
                searchChar = document.getChar(offset);
            }
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return 0;
        }
        return searchChar;
    }

    /**
     * Offset counterpart of getCharBefore. At offset 0 it returns 0 itself rather than -1; -1 only
     * comes from a failed read.
     */
    public int getOffsetOfCharBefore(int offset) {
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = offset;
            while ((previousChar == EMPTY_CHAR) && (tempOffset > 0)) {
                tempOffset--;
                previousChar = document.getChar(tempOffset);
            }
            return tempOffset;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return -1;
        }
    }
    
    /**
     * Index of the last char before offset that is not a space or tab, or 0 when all of them are
     * blank.
     */
    public int getOffsetOfCharBeforeExcludingWhitespace(int offset) {
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = offset;
            while (tempOffset > 0) {
                tempOffset--;
                previousChar = document.getChar(tempOffset);
                if ((previousChar == ' ') || (previousChar == '\t')) {
                    continue;
                }
                return tempOffset;
            }
            return tempOffset;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return -1;
        }
    }

    public int getOffsetOfCharBeforeExcludingWhitespaceAndNewLines(int offset) {
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = offset;
            while (tempOffset > 0) {
                tempOffset--;
                previousChar = document.getChar(tempOffset);
                // Unlike the method above, CR and LF are skipped too, so the search can cross
                // lines.
                if (" \t\r\n".indexOf(previousChar) > -1) {
                    continue;
                }
                return tempOffset;
            }
            return tempOffset;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return -1;
        }
    }

    /**
     * returns the index of the last non-whitespace-char. (newline, space, tab,
     * lf) +1
     */
    public int getDocumentLengthExcludingWhitespaces() {
        // Walks back from the last char over isWhitespace chars. "ab \n" gives 2, and an empty or
        // all-blank document gives 0.
        try {
            char previousChar = EMPTY_CHAR;
            int tempOffset = document.getLength() - 1;
            while (tempOffset >= 0) {
                previousChar = document.getChar(tempOffset);
                if (isWhitespace(previousChar)) { // skip whitespaces
                    tempOffset--;
                } else {
                    break;
                }
            }
            return tempOffset + 1;
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return -1;
        }
    }
    
    /**
     * Recognises only space, tab, LF and CR, which is narrower than Character.isWhitespace.
     */
    private boolean isWhitespace(char character) {
        if ((character == ' ') || (character == '\t') || (character == '\n') || (character == '\r')) {
            return true;
        }
        return false;
    }

    /**
     * returns the index of the last non-whitespace-char. (newline, space, tab,
     * lf) +1
     */
    public int getDocumentLengthExcludingWhitespaces1() {
        // The leading "1" keeps trim() away from the start, so only trailing chars are cut, and
        // the -1 removes it again. Example: "  ab  " becomes "1  ab" (length 5) and gives 4.
        // trim() drops every char up to U+0020, which is more than isWhitespace covers.
        StringBuilder sb = new StringBuilder("1");
        sb.append(document.get());
        return sb.toString().trim().length() - 1;
    }

    /**
     * Guesses from the text before offset whether an identifier may start here. An identifier char
     * right before means true. Otherwise the scan goes back over blanks and any unlisted char such
     * as ','. An earlier identifier char or ']', ')', ':' means false. An operator, bracket, ';',
     * '.', '?' or line break means true, and so do reaching the document start or a failed read.
     * Example: "x = |" is true, "foo |" is false.
     */
    public boolean mayIdentifierBeAt(int offset) {
        try {
            if (offset == 0) {
                return true;

            }
            int n = offset - 1;
            char c = document.getChar(n);
            if (Character.isJavaIdentifierPart(c)) {
                return true;
            }
            n--;
            // n runs one behind c, so the loop continues to n == -1 to test the char at index 0
            // before breaking.
            while (n >= -1) {
                if (Character.isJavaIdentifierPart(c)) {
                    return false;
                }
                if ((c == ']') || (c == ')') || (c == ':')) {
                    return false;
                }
                if ((c == ';') || (c == '.') || (c == '=') || (c == '\n') || (c == '\r') || (c == '?') || (c == '[') || (c == '(') || (c == '{') || (c == '}') || (c == '+') || (c == '-') || (c == '*') || (c == '/') || (c == '%')) {
                    return true;
                }
                if (n < 0) {
                    break;
                }
                c = document.getChar(n);
                n--;
            }
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
        }
        return true;
    }
    
    /**
     * True when the char right before offset is an identifier char; offset 0 gives false and a
     * failed read gives true.
     */
    public boolean isPartOfIdentifier(int offset) {
        try {
            if (offset == 0) {
                return false;
            }
            int n = offset - 1;
            char c = document.getChar(n);
            if (Character.isJavaIdentifierPart(c)) {
                return true;
            }
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return true;
        }
        return false;
    }

    /**
     * looks up the node at the given offset
     */
    public CommonNode getNodeAt(int offset) {
        if (hasCompilationUnit() == false || hasAST() == false) {
            return null;
        }
        return compilationUnit.getAST().getNodeAt(offset);
    }

    /**
     * Looks up the node at the offset of the preceding char (zero chars skipped), so a caret just
     * after a word queries that word's last char.
     */
    public CommonNode getNodeBefore(int offset) {
        int pOffset = getOffsetOfCharBefore(offset);        
        return getNodeAt(pOffset);
    }

    /**
     * Logs and returns the sentinel for an offset outside the document, which lets
     * getExpressionOffset and getExpressionString read index -1 without throwing.
     */
    public char getCharAt(int offset) {
        try {
            return document.getChar(offset);
        } catch (BadLocationException e) {
            FDTCorePlugin.log(e);
            return EMPTY_CHAR;
        }
    }

    /**
     * scan and analyze the string to be alone in the line, e.g to be part of an type annotation (var a : &lt;here&gt;);
     */
    public boolean isOnlyOneIdentifierInLine(int offset){
        IRegion lineInfo;
        try {
            lineInfo = document.getLineInformationOfOffset(offset);
            String line = document.get(lineInfo.getOffset(),lineInfo.getLength());
            
            // States: 0 skips chars until an identifier start, 1 reads the identifier until
            // whitespace, 2 accepts only whitespace. So "  : Foo  " is true, "a : Foo" is false at
            // the ':', and a line with no identifier start is true.
            int lexerstate =0;
            for (int i=0;i<line.length();i++){
                char ch = line.charAt(i);
                switch (lexerstate) {
                // seeking an idn
                case 0:
                    if (Character.isJavaIdentifierStart(ch))
                        lexerstate=1;
                    break;
                // validating the idn
                case 1:
                    if (!Character.isJavaIdentifierPart(ch))
                        if (Character.isWhitespace(ch))
                            lexerstate=2;
                        else
                            return false;
                    break;
                case 2:
                    if (!Character.isWhitespace(ch))
                        return false;
                    break;
                    
                }
            }
            return true;
        } catch (BadLocationException e) {
            FDTCorePlugin.catched(e);
            return false;
        }
    }

    /**
     * True when the word before offset, or before the dotted expression ending at offset, is
     * import. Example: in "import a.b" at offset 10, getExpressionOffset(9) walks back over b, '.'
     * and a to the blank at 6, and getWordBefore(6) returns "import".
     */
    public boolean isInImport(int offset) {
        if (offset == 0) {
            return false;
        }
        if (isWordBefore(offset, "import ")) {
            return true;
        }
        int expressionOffset = getExpressionOffset(offset-1, '.');
        return isWordBefore(expressionOffset, "import");
    }
    
    /**
     * Returns the dotted name ending at offset, e.g. "a.b" after "import a.b".
     */
    public String getImportString(int offset) {
    	return getExpressionString(offset, '.');
    }
    
    public boolean isTypeReference(int offset) {
        if (offset == 0) {
            return false;
        }
        // check for ':' type annotations and '.<' type parameters
        char charBefore = getCharBeforeExcludingWhitespace(offset);
        // A single ':' before offset marks a type annotation, as in "var a : |". Looking one more
        // non-blank char back rejects '::'.
        if (charBefore == ':') {
            int offsetOfCharBefore = getOffsetOfCharBeforeExcludingWhitespace(offset);
            char charBefore2 = getCharBeforeExcludingWhitespace(offsetOfCharBefore);
            if (charBefore2 != ':') {
                return true;
            }
        }
        else if (charBefore == '<') {
            // '<' counts only when a '.' precedes it, as in "Vector.<|".
            int offsetOfCharBefore = getOffsetOfCharBeforeExcludingWhitespace(offset);
            char charBefore2 = getCharBeforeExcludingWhitespace(offsetOfCharBefore);
            if (charBefore2 == '.') {
                return true;
            }
        }
        return false;
    }

    public String getTypeReferenceString(int offset) {
        return getExpressionString(offset, '.');
    }

    /**
     * isInIs, isInExtends, isInImplements and isInNew below follow the same two-step test as
     * isInImport, each with its own keyword.
     */
    public boolean isInAs(int offset) {
        if (offset == 0) {
            return false;
        }
        if (isWordBefore(offset, "as ")) {
            return true;
        }
        int expressionOffset = getExpressionOffset(offset-1, '.');
        return isWordBefore(expressionOffset, "as");
    }
    
    public boolean isInIs(int offset) {
        if (offset == 0) {
            return false;
        }
        if (isWordBefore(offset, "is ")) {
            return true;
        }
        int expressionOffset = getExpressionOffset(offset-1, '.');
        return isWordBefore(expressionOffset, "is");
    }

    public boolean isInExtends(int offset) {
        if (offset == 0) {
            return false;
        }
        if (isWordBefore(offset, "extends ")) {
            return true;
        }
        int expressionOffset = getExpressionOffset(offset-1, '.');
        return isWordBefore(expressionOffset, "extends");
    }

    public boolean isInImplements(int offset) {
        if (offset == 0) {
            return false;
        }
        if (isWordBefore(offset, "implements ")) {
            return true;
        }
        int expressionOffset = getExpressionOffset(offset-1, '.');
        return isWordBefore(expressionOffset, "implements");
    }

    public boolean isInNew(int offset) {
        if (offset == 0) {
            return false;
        }
        if (isWordBefore(offset, "new ")) {
            return true;
        }
        int expressionOffset = getExpressionOffset(offset-1, '.');
        return isWordBefore(expressionOffset, "new");
    }

    /**
     * True when any of the as, extends, implements, import or is checks holds; isInNew is not part
     * of this test.
     */
    public boolean isInTypeContext(int offset) {
        if (isInAs(offset) || isInExtends(offset) || isInImplements(offset) || isInImport(offset) || isInIs(offset)) {
            return true;
        }
        return false;
    }
    
    /**
     * Walks left from searchOffset over identifier chars and the given special chars. It returns
     * the first offset outside them, or 0 when identifier chars reach the start. A special char at
     * index 0 steps to -1, where getCharAt yields the sentinel and the walk stops.
     */
    private int getExpressionOffset(int searchOffset, char... allowedSpecialChars) {
        char charAt = getCharAt(searchOffset);
        while ((searchOffset > 0 && Character.isJavaIdentifierPart(charAt)) || isSpecialAllowedChar(allowedSpecialChars, charAt)) {
            searchOffset--;
            charAt = getCharAt(searchOffset);
        }
        return searchOffset;
    }

    /**
     * Collects, right to left from offset - 1, the identifier and special chars that end at
     * offset, inserting each at the front. Example: "import a.b" at offset 10 gives "a.b",
     * stopping at the blank at 6.
     */
    private String getExpressionString(int offset, char... allowedSpecialChars) {
        int searchOffset = offset-1;
        char charAt = getCharAt(searchOffset);
        StringBuilder result = new StringBuilder();
        while (true) {
            if (Character.isJavaIdentifierPart(charAt)) {
                result.insert(0, charAt);
                // Index 0 is the last char to take; breaking here avoids reading before the
                // document start.
                if (searchOffset > 0) {
                    searchOffset--;
                }
                else {
                    break;
                }
                charAt = getCharAt(searchOffset);
                continue;
            }
            else if (isSpecialAllowedChar(allowedSpecialChars, charAt)) {
                result.insert(0, charAt);
                if (searchOffset > 0) {
                    searchOffset--;
                }
                else {
                    break;
                }
                charAt = getCharAt(searchOffset);
                continue;
            }
            break;
        }
        return result.toString();
    }

    /**
     * A null array, possible only through an explicit null varargs argument, matches nothing.
     */
    private boolean isSpecialAllowedChar(char[] allowedSpecialChars, char charAt) {
        if (allowedSpecialChars == null) {
            return false;
        }
        for (char allowedChar:allowedSpecialChars) {
            if (allowedChar == charAt) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the identifier word before offset with word. When the char before offset is not an
     * identifier char, it retries one char further back, so one separator between the keyword and
     * offset is tolerated. Example: the second blank of "import  a".
     */
    private boolean isWordBefore(int offset, String word){
        String wordBefore = getWordBefore(offset);
        if (wordBefore == null) {
            int offsetOfCharBefore = getOffsetOfCharBefore(offset);
            wordBefore = getWordBefore(offsetOfCharBefore);
        }
        if ((wordBefore != null) && (wordBefore.equals(word))) {
            return true;
        }
        return false;
    }

    /**
     * Searches forward from offset for charToScan and returns its index, or -1 if stopChar or the
     * document end comes first. Example: in "a, b)" from 0, scanning for ',' until ')' returns 1.
     * A failed read, including the one at the document length, returns -1 without logging.
     */
    public int scanForUntil(int offset, char charToScan, char stopChar) {
        char searchChar;
        try {
            searchChar = document.getChar(offset);
            while ((offset < document.getLength()) && (searchChar != stopChar)) {
                if (searchChar == charToScan) {
                    return offset;
                }
                offset++;
                searchChar = document.getChar(offset);
            }
        } catch (BadLocationException e) {
            return -1;
        }
        return -1;    
    }
}
