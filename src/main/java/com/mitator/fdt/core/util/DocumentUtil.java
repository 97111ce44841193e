/*
 * Resolves line delimiters for Eclipse text documents and turns 1-based line/column pairs into
 * clamped document offsets and lengths. It also finds indentation regions, widens regions over
 * nearby whitespace, and counts or rewrites line delimiters. Delimiter lookup is a chain of finder
 * objects, each asking one source and handing over to its inner finder when that source yields
 * null. The sources are the document's majority delimiter, the project preference, the
 * instance/configuration/default preference, the JVM line.separator property, and a fixed "\n".
 * The indent helpers build on getFirstLineWithStartOffsetInRegion and getLineIndent. All methods
 * are static and share no state.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IToken;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

public class DocumentUtil {

    /**
     * Chain-of-responsibility base: a subclass returns its own source's delimiter, or calls
     * getInnerFinderDelimiter to ask the next finder when its source gives null.
     */
    public static abstract class AbstractDelimiterFinder {

        /**
         * Next finder consulted on a null result; null ends the chain, which only works for a
         * finder that never needs to defer.
         */
        protected AbstractDelimiterFinder innerFinder;

        public AbstractDelimiterFinder(AbstractDelimiterFinder innerFinder) {
            this.innerFinder = innerFinder;
        }

        public abstract String getDelimiter();

        /**
         * With no successor the assertion fails, rather than a null delimiter being returned to
         * the caller.
         */
        protected String getInnerFinderDelimiter() {
            Assert.isNotNull(innerFinder);
            return innerFinder.getDelimiter();
        }
    }

    public static class OSDelimiterFinder extends AbstractDelimiterFinder {

        public OSDelimiterFinder(AbstractDelimiterFinder innerFinder) {
            super(innerFinder);
        }

        /**
         * Built this way, a missing line.separator property makes getDelimiter fail the assertion
         * in getInnerFinderDelimiter.
         */
        public OSDelimiterFinder() {
            super(null);
        }

        @Override
        public String getDelimiter() {
            String osDelimiter = System.getProperty("line.separator");
            return osDelimiter == null ? getInnerFinderDelimiter() : osDelimiter;
        }
    }

    /**
     * Terminal finder that always answers "\n", so every chain ending here produces a non-null
     * delimiter.
     */
    public static class NewlineDelimiter extends AbstractDelimiterFinder {

        public NewlineDelimiter() {
            super(null);
        }

        @Override
        public String getDelimiter() {
            return "\n"; //$NON-NLS-1$
        }
    }

    public static class EclipseDelimiterFinder extends AbstractDelimiterFinder {

        public EclipseDelimiterFinder(AbstractDelimiterFinder innerFinder) {
            super(innerFinder);
        }

        @Override
        public String getDelimiter() {
            // The scopes are searched in array order (instance, configuration, default) and the
            // first scope holding the runtime line separator preference wins; null from all three
            // defers inward.
            IPreferencesService service = Platform.getPreferencesService();
            IScopeContext[] loadScopes = { new InstanceScope(), new ConfigurationScope(),
                    new DefaultScope() };
            String result = service.getString("org.eclipse.core.runtime", //$NON-NLS-1$
                    Platform.PREF_LINE_SEPARATOR, null, loadScopes);
            return result == null ? getInnerFinderDelimiter() : result;
        }
    }

    public static class ProjectDelimiterFinder extends AbstractDelimiterFinder {

        private final IProject project;

        public ProjectDelimiterFinder(IProject project, AbstractDelimiterFinder innerFinder) {
            super(innerFinder);
            Assert.isNotNull(project);
            this.project = project;
        }

        @Override
        public String getDelimiter() {
            // Same lookup as EclipseDelimiterFinder but limited to the project's own scope, so a
            // project setting takes precedence when this finder sits ahead of the Eclipse one.
            IPreferencesService service = Platform.getPreferencesService();
            IScopeContext[] loadScopes = { new ProjectScope(project) };
            String result = service.getString("org.eclipse.core.runtime", //$NON-NLS-1$
                    Platform.PREF_LINE_SEPARATOR, null, loadScopes);
            return result == null ? getInnerFinderDelimiter() : result;
        }
    }

    public static class DocumentDelimiterFinder extends AbstractDelimiterFinder {

        private final IDocument document;

        public DocumentDelimiterFinder(IDocument document, AbstractDelimiterFinder innerDelimiter) {
            super(innerDelimiter);
            Assert.isNotNull(document);
            this.document = document;
        }

        @Override
        public String getDelimiter() {
            // Passing null as the tie value means a document whose three delimiter counts are
            // equal, for example one with no delimiters at all, defers to the inner finder.
            String result = lineDelimiterMajority(document, null);
            return result == null ? getInnerFinderDelimiter() : result;
        }
    }

    /*
     * Chain: Document -> Eclipse -> OS -> Newline
     */
    public static String getPreferedLineDelimiter(IDocument document) {
        // The chain ends in NewlineDelimiter, so the result is never null.
        return new DocumentDelimiterFinder(document, new EclipseDelimiterFinder(
                new OSDelimiterFinder(new NewlineDelimiter()))).getDelimiter();
    }

    /*
     * Chain: Document -> Project -> Eclipse -> OS -> Newline
     */
    @Deprecated
    public static String getPreferedLineDelimiter(IDocument document, IProject project) {
        return new DocumentDelimiterFinder(document, new ProjectDelimiterFinder(project,
                (new EclipseDelimiterFinder(new OSDelimiterFinder(new NewlineDelimiter())))))
                .getDelimiter();
    }

    /*
     * Chain: Project -> Eclipse -> OS -> Newline
     */
    public static String getDefaultLineDelimiter(IProject project) {
        // Skips the document's own delimiters, so this gives the delimiter for new content rather
        // than the one already in use.
        return new ProjectDelimiterFinder(project, (new EclipseDelimiterFinder(
                new OSDelimiterFinder(new NewlineDelimiter())))).getDelimiter();
    }

    /*
     * Chain: Eclipse -> OS -> Newline
     */
    @Deprecated
    public static String getDefaultLineDelimiter() {
        return new EclipseDelimiterFinder(new OSDelimiterFinder(new NewlineDelimiter()))
                .getDelimiter();
    }

    /**
     * Calculates the offset in the given document according to a line and
     * column number.
     * 
     * @param line
     *            Line (starting with 1), smaller than 1 will result in a return
     *            value of 0
     * @param column
     *            The column offset (starting with 1) within the line,
     *            precondition: column >= 1
     * @param document
     *            The document the offset is based upon
     * @return offset
     */
    public static int calculateOffset(int line, int column, IDocument document) {
        try {
            if (line < 1)
                return 0;

            // IDocument lines are 0-based, hence line - 1; a line past the end throws and is
            // handled by getBestOffsetAfterBadLocation.
            int minLineOffset = document.getLineOffset(line - 1);

            int offset = minLineOffset + column - 1;
            if (offset < minLineOffset)
                offset = minLineOffset;

            int maxLineOffset = minLineOffset + getLineLengthWithoutNewline(line, document);
            if (offset > maxLineOffset)
                offset = maxLineOffset;

            return offset;
        } catch (BadLocationException e) {
            return getBestOffsetAfterBadLocation(line, column, document);
        }

    }

    /**
     * Calculates the offset in the given document according to the information
     * of the {@link IToken}.
     * 
     * @param token
     *            that has line and column information
     * @param document
     *            the document
     * @return offset
     */
    public static int calculateOffset(IToken token, IDocument document) {
        return calculateOffset(token.getBeginLine(), token.getBeginColumn(), document);
    }

    /**
     * Calculates the length between the offsets of the given line/column pairs.
     * 
     * @return length, never negative
     */
    public static int calculateLength(int beginLine, int beginColumn, int endLine, int endColumn,
            IDocument document) {
        // The +1 makes the length include the character at the end position: begin offset 10 and
        // end offset 12 give 3, and equal positions give 1. Because both offsets are clamped, an
        // end before the begin gives a negative value, which is returned as 0.
        int length =
            calculateOffset(endLine, endColumn, document)
                    - calculateOffset(beginLine, beginColumn, document) + 1;
        if (length < 0)
            return 0;

        return length;
    }

    public static int calculateLength(IToken token, IDocument document) {
        return calculateLength(token.getBeginLine(), token.getBeginColumn(), token.getEndLine(),
                token.getEndColumn(), document);
    }

    private static int getLineLengthWithoutNewline(int line, IDocument document)
            throws BadLocationException {
        // IDocument line lengths include the delimiter, so it is subtracted to get the visible
        // text length; the last line has a null delimiter and keeps its full length.
        int lineLength = document.getLineLength(line - 1);
        if (document.getLineDelimiter(line - 1) != null)
            lineLength -= document.getLineDelimiter(line - 1).length();
        return lineLength;
    }

    private static int getBestOffsetAfterBadLocation(int line, int column, IDocument document) {
        // Reached when the line is outside the document: a line past the last one maps to the
        // document end, anything else to 0.
        if (line > document.getNumberOfLines())
            return document.getLength();
        else
            return 0;
    }

    public static int getFirstLineWithStartOffsetInRegion(IRegion outRegion, IDocument document)
            throws BadLocationException {
        // Searches from the region's own start.
        return getFirstLineWithStartOffsetInRegion(outRegion, outRegion.getOffset(), document);
    }

    /**
     * Returns the first line starting at or after startOffset within outRegion.
     * 
     * @param outRegion
     * @param startOffset
     *            absolute document offset, must be in outRegion
     * @param document
     * @return the line number
     * @throws BadLocationException
     *             if startOffset is not in outRegion or no line starts in it
     */
    public static int getFirstLineWithStartOffsetInRegion(IRegion outRegion, int startOffset,
            IDocument document) throws BadLocationException {
        int offset = outRegion.getOffset();
        int length = outRegion.getLength();
        if (!(offset <= startOffset && startOffset < offset + length))
            throw new BadLocationException("start offset not in region");
        // Narrows the region to begin at startOffset while keeping its end: region (10, 20) with
        // startOffset 15 becomes (15, 15).
        int delta = startOffset - offset;
        length -= delta;
        offset += delta;

        int line = document.getLineOfOffset(offset);
        int lineOffset = document.getLineOffset(line);

        // first line does not fully belong to outRegion
        if (lineOffset < offset) {
            line++;
            lineOffset = document.getLineOffset(line);
        }

        // A line starting exactly at the region end is still accepted: with region (15, 15), a
        // line at 30 is returned and one at 31 throws.
        if (lineOffset < offset || lineOffset > offset + length)
            throw new BadLocationException("Region contains no line");

        return line;
    }

    /**
     * Returns the indent region of the first line starting inside outRegion
     * for which {@link #getLineIndent(int, IRegion, IDocument, boolean, boolean)}
     * yields a region, or null if there is none.
     * 
     * @param outRegion
     * @param ignoreWhitespaceline
     *            true: lines consisting only of whitespace are skipped
     * @param lastLineEndsAtRegionEnd
     *            true: the line is examined only up to the end of outRegion or
     *            the end of the line, whatever comes first; false: up to the
     *            end of the line
     */
    public static IRegion getNextRealIndent(IRegion outRegion, IDocument document,
            boolean ignoreWhitespaceline, boolean lastLineEndsAtRegionEnd) {
        int offset = outRegion.getOffset();
        int length = outRegion.getLength();
        try {
            // maxLine is the line holding the exclusive end offset, so a line beginning right at
            // the region end is examined too, matching the inclusive end check in getLineIndent.
            int maxLine = document.getLineOfOffset(offset + length);
            // Any BadLocationException, including a region in which no line starts, ends the
            // search with null.
            int startLine = getFirstLineWithStartOffsetInRegion(outRegion, document);

            // try to find the next useful line
            for (int line = startLine; line <= maxLine; line++) {
                IRegion region =
                    getLineIndent(line, outRegion, document, ignoreWhitespaceline,
                            lastLineEndsAtRegionEnd);
                if (region != null)
                    return region;
            }
        } catch (BadLocationException ble) {
            // do nothing
        }
        return null;
    }

    /**
     * Returns the leading whitespace region of the given line, clipped to the
     * start of outRegion. A whitespace-only line yields the whole (clipped)
     * line, or null if ignoreWhitespaceline is set. Returns null if the line
     * starts after the end of outRegion.
     * 
     * @param line
     * @param outRegion
     */
    public static IRegion getLineIndent(int line, IRegion outRegion, IDocument document,
            boolean ignoreWhitespaceline, boolean lastLineEndsAtRegionEnd) {
        try {
            IRegion lineRegion = document.getLineInformation(line);
            int lineOffset = lineRegion.getOffset();
            int lineLength = lineRegion.getLength();

            int outRegionOffset = outRegion.getOffset();

            // cut out parts of the line left to the outRegion-offset
            if (lineOffset < outRegionOffset) {
                // Clips the line to the region start: a line at 10 of length 12 with the region at
                // 14 becomes offset 14, length 8.
                int delta = outRegionOffset - lineOffset;
                lineOffset += delta;
                lineLength -= delta;
            }

            // line is completely right to the outRegion-end
            int maxOffset = outRegionOffset + outRegion.getLength();
            // A line starting exactly at the region end still passes and is examined.
            if (lineOffset > maxOffset)
                return null;

            // find the indent of 'line'
            String lineText = document.get(lineOffset, lineLength);
            int testLength;
            if (lastLineEndsAtRegionEnd)
                // last line cut at the regionEnd, not the lineEnd
                testLength = Math.min(lineOffset + lineLength, maxOffset) - lineOffset;
            else
                testLength = lineLength;

            for (int i = 0; i < testLength; i++) {
                if (!Character.isWhitespace(lineText.charAt(i))) {
                    // Keeps the indent from reaching past the region end, which matters when the
                    // scan is not already limited by lastLineEndsAtRegionEnd; i of 0 yields an
                    // empty region for a line that starts with content.
                    i = Math.min(i, maxOffset - lineOffset);

                    return new Region(lineOffset, i);
                }
            }

            // Reached when every tested character is whitespace; with the scan cut at the region
            // end, content beyond that end is not seen.
            if (ignoreWhitespaceline)
                return null;

            // Covers the whole clipped line, not just the tested part.
            return new Region(lineOffset, lineLength);

        } catch (BadLocationException ble) {
            return null;
        }
    }

    /**
     * Returns the leading whitespace text of the line containing offset, or "" when the offset
     * cannot be resolved.
     */
    public static String getLineIndent(int offset, IDocument document) {
        try {
            IRegion lineRegion = document.getLineInformationOfOffset(offset);
            int nonWithspaceStartOffset = lineRegion.getOffset();
            int lineEnd = nonWithspaceStartOffset + lineRegion.getLength();

            char c = document.getChar(nonWithspaceStartOffset);
            // Stops at the first non-whitespace character or at the line end: "\t\tfoo" gives
            // "\t\t", and "  " followed by a delimiter gives "  ".
            while (Character.isWhitespace(c) && nonWithspaceStartOffset < lineEnd) {
                nonWithspaceStartOffset++;
                c = document.getChar(nonWithspaceStartOffset);
            }
            return document.get(lineRegion.getOffset(), nonWithspaceStartOffset
                    - lineRegion.getOffset());
        } catch (BadLocationException e) {
        }
        return ""; //$NON-NLS-1$
    }

    public static String getText(IRegion region, IDocument document) throws BadLocationException {
        return document.get(region.getOffset(), region.getLength());
    }

    public static IRegion fullRegion(IDocument document) {
        return new Region(0, document.getLength());
    }

    public static String getCorrectedIndentByOuterRegion(IRegion region, IRegion indentRegion,
            String indentStep, IDocument document) throws BadLocationException {
        // When no indent was found inside the region, it takes the indent of the line holding
        // region's start, with nothing clipped and whitespace lines kept, and adds one indentStep.
        // A found indent is returned unchanged.
        if (indentRegion == null) {
            indentRegion =
                getLineIndent(document.getLineOfOffset(region.getOffset()), fullRegion(document),
                        document, false, false);
            return DocumentUtil.getText(indentRegion, document) + indentStep;
        } else {
            return DocumentUtil.getText(indentRegion, document);
        }
    }

    public static int getOffsetOfStartFirstLineInRegion(IDocument document, IRegion region)
            throws BadLocationException {
        // Throws BadLocationException when no line starts inside region.
        return document.getLineOffset(getFirstLineWithStartOffsetInRegion(region, document));
    }

    public static String getStandardIndent(Region outRegion, IDocument document) {
        // Looks for the first line starting in outRegion that has content before the region end.
        // Its indent is used when found; otherwise the enclosing line's indent plus a tab. Failure
        // leaves "".
        IRegion indentRegion = getNextRealIndent(outRegion, document, true, true);
        String indent = ""; //$NON-NLS-1$
        try {
            indent =
                getCorrectedIndentByOuterRegion(outRegion, indentRegion, "\t", document); //$NON-NLS-1$
        } catch (BadLocationException e) {
        }
        return indent;
    }

    public static int wideLengthOfRegion(IDocument document, int offset, int length,
            String defaultLineDelimiter) {
        char c;
        int cur = length;
        // Uses the delimiter of the line holding the region end, or the default when that line has
        // none.
        String lineDelimiter = getLineDelimiterOf(document, offset + cur, 0, defaultLineDelimiter);

        do {

            try {

                c = document.getChar(offset + cur);
                // The first character is tested before the full string is compared, so a "\r\n"
                // delimiter needs both characters to match.
                if (c == lineDelimiter.charAt(0)) {
                    String string = document.get(offset + cur, lineDelimiter.length());
                    if (string.equals(lineDelimiter)) {
                        // Example: in "abc  \nx" with offset 0 and length 3, positions 3 and 4 are
                        // spaces and 5 is "\n", so 6 is returned.
                        length = cur + lineDelimiter.length();
                        return length;

                    }
                }
            } catch (BadLocationException e) {
                // Reading past the document end returns the original length, since length is only
                // reassigned on a match.
                return length;
            }

            cur++;
        } while (Character.isWhitespace(c));

        return length;
    }

    public static int wideLengthOfRegionToLineWithContent(IDocument document, int offset,
            int length, String defaultLineDelimiter) {
        char c;
        int cur = length;
        int lastLength = length;
        // Unlike wideLengthOfRegion, it keeps scanning across several blank lines and returns the
        // end of the last delimiter seen before content. Example: "a \n \n b" with offset 0 and
        // length 1 records 3, then 5, and stops at "b", returning 5.
        String lineDelimiter = getLineDelimiterOf(document, offset, 0, defaultLineDelimiter);

        do {
            try {
                c = document.getChar(offset + cur);
                if (c == lineDelimiter.charAt(0)) {
                    String string = document.get(offset + cur, lineDelimiter.length());
                    if (string.equals(lineDelimiter)) {
                        lastLength = cur + lineDelimiter.length();
                        // Re-reads the delimiter of the line at the matched position before the
                        // scan continues.
                        lineDelimiter =
                            getLineDelimiterOf(document, offset + cur, 0, defaultLineDelimiter);
                    }
                }
            } catch (BadLocationException e) {
                // At the document end the last recorded delimiter end is returned.
                return lastLength;
            }

            cur++;
        } while (Character.isWhitespace(c));

        return lastLength;
    }

    /**
     * Returns the delimiter of the line holding offset, shifted by lineAdd; the default is used
     * when that line has none or the lookup throws.
     */
    private static String getLineDelimiterOf(IDocument document, int offset, int lineAdd,
            String defaultLineDelimiter) {
        try {
            String lineDelimiter =
                document.getLineDelimiter(document.getLineOfOffset(offset) + lineAdd);
            if (lineDelimiter == null) {
                return defaultLineDelimiter;
            }
            return lineDelimiter;
        } catch (BadLocationException e) {
            return defaultLineDelimiter;
        }
    }

    /**
     * Moves the region start backwards over whitespace to just after the preceding line delimiter;
     * returns offset unchanged if non-whitespace comes first.
     */
    public static int wideStartOfRegion(IDocument document, int offset, int length,
            String defaultLineDelimiter) {

        char c = 0;
        int cur = offset;
        int lastNewLine = offset;
        // lineAdd of -1 selects the previous line, whose delimiter is the one ending just before
        // the current line.
        String lineDelimiter = getLineDelimiterOf(document, offset, -1, defaultLineDelimiter);
        // Scanning runs backwards, so matching starts from the delimiter's last character.
        int lastlineDelimiterChar = lineDelimiter.length() - 1;

        do {
            try {

                c = document.getChar(cur - 1);
                if (c == lineDelimiter.charAt(lastlineDelimiterChar)) {
                    // A match on the last character alone already records cur; the full comparison
                    // then decides whether the scan stops here.
                    lastNewLine = cur;

                    String string = document.get(cur - lineDelimiter.length(), lineDelimiter.length());
                    if (string.equals(lineDelimiter)) {

                        lastNewLine = cur;
                        // Example: in "x  \n  y" with offset 6, the scan passes the spaces at 5
                        // and 4, matches "\n" at 3 and returns 4.
                        break;

                    }
                }

            } catch (BadLocationException e) {
                // Reading before the document start ends the scan with the last recorded position.
                break;
            }
            cur--;

        } while (Character.isWhitespace(c));

        return lastNewLine;
    }

    public static int wideLengthOfRegionUntilNotWhitespace(IDocument document, int offset,
            int length) {
        char c = 0;
        int cur = length;

        do {

            try {

                c = document.getChar(offset + cur);

            } catch (BadLocationException e) {
                // At the document end cur already points past the trailing whitespace, so it is
                // returned directly; this equals the cur - 1 of the normal exit.
                return cur;
            }

            cur++;

        } while (Character.isWhitespace(c));
        return cur - 1;
    }

    /**
     * Returns the start offset of the next line if only whitespace lies
     * between offset and that line start. Otherwise, or if the current line
     * is the last one, the given offset is returned unchanged.
     * 
     * @param offset
     * @param document
     * @return the corrected offset
     */
    public static int getCorrectOffsetToNextLineStart(int offset, IDocument document) {
        try {
            // get region of current line
            int line;
            line = document.getLineOfOffset(offset);
            IRegion region = document.getLineInformation(line);

            // get start offset of next line
            String lineDelimiter = document.getLineDelimiter(line);
            if (lineDelimiter == null) {
                // The last line has no delimiter and hence no next line, so the offset stays.
                return offset;
            }
            // The line region excludes the delimiter, so adding its length gives the next line
            // start. Example: line at 10, length 5, "\r\n" gives 17, and offset 13 followed only
            // by spaces maps to 17.
            int startOffset = region.getOffset() + region.getLength() + lineDelimiter.length(); // start of next line

            // if the string between offset and startOffset is not whitespace
            if (!document.get(offset, startOffset - offset).matches("\\s*")) //$NON-NLS-1$
                return offset;

            // the line in between is empty (seen from offset)
            // so return the startOffset of the line behind
            return startOffset;

        } catch (BadLocationException e) {
            // The error is logged and the offset is returned unchanged.
            FDTCorePlugin.log(e);
        }
        return offset;
    }

    /**
     * Counts each line's delimiter by kind. On a three-way tie, including a document with no
     * delimiters, it returns equalCase. Otherwise "\r" wins ties against both others and "\n" wins
     * ties against "\r\n": counts 2/2/0 give "\r" and 0/3/3 give "\n".
     */
    public static String lineDelimiterMajority(IDocument document, String equalCase) {
        int r = 0;
        int n = 0;
        int rn = 0;
        String delimiter = null;
        
        // A line whose delimiter is null, normally the last one, is counted under none of the
        // three kinds.
        int numberOfLines = document.computeNumberOfLines(document.get());
        for (int i = 0; i < numberOfLines; i++) {
            try {
                delimiter = document.getLineDelimiter(i);
            } catch (BadLocationException e) {
                FDTCorePlugin.log(e);
            }
            if ("\r".equals(delimiter)) //$NON-NLS-1$
                r++;
            else if ("\n".equals(delimiter)) //$NON-NLS-1$
                n++;
            else if ("\r\n".equals(delimiter)) //$NON-NLS-1$
                rn++;
        }
        if (r == n && n == rn)
            return equalCase;
        
        if (r >= n) {
            if (r >= rn)
                return "\r"; //$NON-NLS-1$
            else
                return "\r\n"; //$NON-NLS-1$
        } else if (n >= rn)
            return "\n"; //$NON-NLS-1$
        else
            return "\r\n"; //$NON-NLS-1$
    }

    public static boolean isLineDelimiterConsistent(IDocument document) {
        int r = 0;
        int n = 0;
        int rn = 0;
        String delimiter = null;

        int numberOfLines = document.computeNumberOfLines(document.get());
        for (int i = 0; i < numberOfLines; i++) {
            try {
                delimiter = document.getLineDelimiter(i);
            } catch (BadLocationException e) {
                FDTCorePlugin.log(e);
            }
            if ("\r".equals(delimiter)) //$NON-NLS-1$
                r++;
            else if ("\n".equals(delimiter)) //$NON-NLS-1$
                n++;
            else if ("\r\n".equals(delimiter)) //$NON-NLS-1$
                rn++;
        }
        // True only when a single delimiter kind is counted on each of numberOfLines lines; a line
        // with a null delimiter counts toward none.
        return r==numberOfLines || n==numberOfLines || rn==numberOfLines;
    }

    public static MultiTextEdit replaceNewlineCharacters(IDocument document, String nlChar) {
        // Accepts only "\n", "\r" or "\r\n"; null fails the equals tests as well.
        if(!("\n".equals(nlChar) || //$NON-NLS-1$
             "\r".equals(nlChar) || //$NON-NLS-1$
             "\r\n".equals(nlChar)) || nlChar==null) //$NON-NLS-1$
            throw new IllegalArgumentException("Newline Character is illegal: "+nlChar);
        
        // Only collects edits; the caller applies them. Each child replaces a different line's
        // delimiter, so children are disjoint and added in document order.
        MultiTextEdit multiEdit = new MultiTextEdit();
        int numberOfLines = document.computeNumberOfLines(document.get());
        ReplaceEdit edit = null;
        try {
            for (int i = 0; i < numberOfLines; i++) {
                String delimiter = document.getLineDelimiter(i);
                // Lines already using nlChar are skipped, as are lines without a delimiter, such
                // as the last.
                if (!nlChar.equals(delimiter) && delimiter != null) {
                    // The delimiter starts at line offset + full line length - delimiter length: a
                    // line "ab\r\n" at 0 yields a replacement at 2 of length 2.
                    edit = new ReplaceEdit(document.getLineOffset(i) + document.getLineLength(i) - delimiter.length(), delimiter.length(), nlChar);
                    multiEdit.addChild(edit);
                }
            }
        } catch (BadLocationException e) {
            // On failure the edits collected so far are still returned.
            FDTCorePlugin.log(e);
        }
        
        return multiEdit;
    }

}
