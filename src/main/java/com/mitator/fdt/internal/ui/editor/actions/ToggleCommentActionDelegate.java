/*
 * Toggles comments over the current editor selection, using XML comments for MXML markup and //
 * line comments for ActionScript. run reads the selection. For an MXML document it maps both ends
 * to DOM nodes, adjusts them with correctStartNode and correctEndNode, and lifts them with
 * getDomParent to decide which path applies. commentMxml wraps or unwraps one markup range.
 * commentAs3 counts commented lines and calls comment or unComment, which both rebuild the lines
 * through replaceBuffer and then reset the selection. run must set document, oldSelection and the
 * line indices before either path, and commentAs3 sets the startLine and endLine that the line
 * helpers read.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLCommentTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.ui.editor.ASWhitespaceDetector;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;

public class ToggleCommentActionDelegate extends AbstractFDTActionDelegate {

    /**
     * Selection as it was when run started; the restored caret or selection is computed from its
     * offset and length.
     */
    private TextSelection oldSelection;
    private TextSelection newSelection;
    private IDocument document;
    /**
     * Zero-based indices of the selection's first and last line, inclusive; every line loop runs
     * from startLineIndex to endLineIndex.
     */
    private int startLineIndex;
    private int endLineIndex;
    /**
     * Line regions without delimiters, filled by commentAs3 and used by replaceBuffer and the
     * selection arithmetic.
     */
    private IRegion startLine;
    private IRegion endLine;

    @Override
    public void run(IAction action) {
        try {
            IFDTEditor editor = getEditor();
            if (editor instanceof AbstractFDTEditor) {
                IFlashProject project = editor
                        .getProject()
                        .getAdapter(IFlashProject.class);
                // Nothing happens while the project is locked or the editor is read-only. Any
                // exception in run is logged, and a failed toggle leaves the document as it was
                // at that point.
                if (!project.isLocked() && editor.isEditable()) {
                    document = getDocument();
                    oldSelection = (TextSelection) editor
                            .getSelectionProvider()
                            .getSelection();
                    startLineIndex = oldSelection.getStartLine();
                    endLineIndex = oldSelection.getEndLine();
                    CommonRoot ast = editor
                            .getCompilationUnit()
                            .getAST();
                    // MXML documents mix markup and script; documents with any other AST go
                    // straight to line comments.
                    if (ast instanceof IMxmlClassBase) {
                        IMxmlClassBase base = (IMxmlClassBase) ast;
                        int offset = oldSelection.getOffset();
                        CommonNode startNode = base.getNodeAt(offset);
                        int endOffset = offset + oldSelection.getLength();
                        CommonNode endNode = base.getNodeAt(endOffset);
                        // Corrections matter only when a selection boundary touches an element
                        // edge, so the element just outside the selection is not picked up.
                        if (startNode instanceof IDOMElement) {
                            startNode = correctStartNode(
                                    offset,
                                    endOffset,
                                    (IDOMElement) startNode);
                        }
                        if (endNode instanceof IDOMElement) {
                            endNode = correctEndNode(
                                    offset,
                                    endOffset,
                                    (IDOMElement) endNode);
                        }
                        // Both ends are markup elements, so the XML path handles them after each
                        // end is lifted to its enclosing commentable node.
                        if (startNode instanceof IDOMElement
                                && endNode instanceof IDOMElement) {
                            commentMxml(
                                    getDomParent(startNode),
                                    getDomParent(endNode));
                        }
                        else {

                            CommonNode domParent = getDomParent(startNode);
                            CommonNode endDomParent = getDomParent(endNode);
                            // getDomParent stops at an IClassBody when an end sits in script code;
                            // line comments apply only when both ends share the same class body.
                            if (domParent instanceof IClassBody
                                    && domParent == endDomParent) {
                                commentAs3();
                            }
                            else {
                                // When neither end is in script code the XML path runs; a
                                // selection with one end in script and the other in markup changes
                                // nothing.
                                if (!(domParent instanceof IClassBody)
                                        && !(endDomParent instanceof IClassBody)) {
                                    commentMxml(domParent, endDomParent);
                                }
                            }
                        }
                    }
                    else {
                        commentAs3();
                    }
                }
            }
        }
        catch (Exception e) {
            FDTUIPlugin.log(e);
        }
    }

    // A selection starting right at the end of an element begins with the next element.
    private CommonNode correctStartNode(
            int offset,
            int endOffset,
            IDOMElement endNode) {
        IDOMElement node = endNode;
        IDOMElement left;
        // An empty selection is a caret position and is left as found.
        if (offset == endOffset) {
            return endNode;
        }
        if (offset == node.getOffset() + node.getLength()) {
            // Climbs until some ancestor has a right sibling and keeps the original node if the
            // chain runs out; a selection starting at the end of an element's last child moves to
            // that element's next sibling.
            for (left = node.getRightDOMSibling(); left == null; left = node
                    .getRightDOMSibling()) {
                node = node.getNodeParent();
                if (node == null) {
                    return endNode;
                }
            }
            node = left;
        }
        return node;
    }

    // A selection ending right at the start of an element ends with the previous element.
    private CommonNode correctEndNode(
            int offset,
            int endOffset,
            IDOMElement endNode) {
        IDOMElement node = endNode;
        IDOMElement left;
        if (offset == endOffset) {
            return endNode;
        }
        if (endOffset == node.getOffset()) {
            // Mirror of the start case: climbs until an ancestor has a left sibling, keeping the
            // original node if none does.
            for (left = node.getLeftDOMSibling(); left == null; left = node
                    .getLeftDOMSibling()) {
                node = node.getNodeParent();
                if (node == null) {
                    return endNode;
                }
            }
            node = left;
        }
        return node;
    }

    /**
     * Removes an XML comment when both ends resolve to the same comment tag, otherwise wraps the
     * range from startNode to endNode in a new one, then moves the caret by the opener's length.
     */
    private void commentMxml(CommonNode startNode, CommonNode endNode) {
        // A null start, which getNodeToComment gives when no commentable ancestor exists, returns
        // without refreshing the editor.
        if (startNode == null) {
            return;
        }
        int offset = startNode.getOffset();
        int length = startNode.getLength();
        int addedComment = 0;
        if (startNode instanceof MXMLCommentTag && startNode == endNode) {
            try {
                String text = document.get(offset, length);
                // Strips the 4-character opener and the 3-character closer.
                String innerCommentValue = text.substring(4, text.length() - 3);
                List<IRegion> regions = StringUtil
                        .getTopLevelXmlCommentRegions(innerCommentValue);
                ListIterator<IRegion> listIterator = regions
                        .listIterator(regions.size());
                // Regions are rewritten from last to first because each replacement changes the
                // string's length, and going backwards keeps the offsets of earlier regions valid.
                while (listIterator.hasPrevious()) {
                    IRegion previous = listIterator.previous();
                    int regionOffset = previous.getOffset();
                    int regionLength = previous.getLength();
                    // Each region is treated as an escaped nested comment: its first 5 and last 4
                    // characters become an opener and closer again, matching the lengths of the
                    // escapes written when wrapping.
                    innerCommentValue = innerCommentValue.substring(0, regionOffset)
                            + "<!--"
                            + innerCommentValue.substring(
                                    regionOffset + 5,
                                    regionOffset + regionLength - 4)
                            + "-->"
                            + innerCommentValue.substring(regionOffset
                                    + regionLength);
                }

                document.replace(offset, length, innerCommentValue);
                // The caret moves back by the 4 removed opener characters.
                addedComment = -4;
            }
            catch (BadLocationException e) {
                FDTUIPlugin.log(e);
            }
        }
        else {
            // Both nodes are lifted to the same depth and must then share a parent, so the comment
            // covers whole sibling nodes; a start at depth 5 and an end at depth 3 lifts the start
            // 2 levels.
            int startLevel = getLevel(startNode);
            int endLevel = getLevel(endNode);
            int minLevel = Math.min(startLevel, endLevel);
            startNode = setToLevel(startNode, startLevel - minLevel);
            endNode = setToLevel(endNode, endLevel - minLevel);
            if (startNode != null
                    && endNode != null
                    && startNode.getNodeParent() == endNode.getNodeParent()) {
                offset = startNode.getOffset();
                // The range runs from the start of the first sibling to the end of the last.
                length = endNode.getOffset() + endNode.getLength() - offset;
                try {
                    // nested comments are escaped so the outer comment stays valid
                    String text = document
                            .get(offset, length)
                            .replace("<!--", "<!-?-")
                            .replace("-->", "-?->");
                    document.replace(offset, length, "<!--" + text + "-->");
                    addedComment = 4;
                }
                catch (BadLocationException e) {
                    FDTUIPlugin.log(e);
                }
            }
        }

        getEditor().updateInUI();
        getEditor().setCursor(oldSelection.getOffset() + addedComment);
    }

    /**
     * Walks i parents up; i is a depth difference, so the walk stays within the chain getLevel
     * counted.
     */
    private CommonNode setToLevel(CommonNode node, int i) {
        for (int j = 0; j < i; j++) {
            node = node.getNodeParent();
        }
        return node;
    }

    /**
     * Counts the node and each ancestor: a root node gives 1, and null gives 0.
     */
    private int getLevel(CommonNode startNode) {
        int level = 0;
        while (startNode != null) {
            startNode = startNode.getNodeParent();
            level++;
        }
        return level;
    }

    /**
     * Climbs until it reaches an IClassBody, which is returned for script code, or a scope or DOM
     * element, which is replaced by its nearest commentable XML ancestor.
     */
    private CommonNode getDomParent(CommonNode startNode) {
        CommonNode node = startNode;
        while (!(node instanceof IClassBody)) {
            if (node instanceof MXMLScope) {
                node = getNodeToComment(node);
                break;
            }
            if (node instanceof IDOMElement) {
                node = getNodeToComment(node);
                break;
            }
            node = node.getNodeParent();
        }
        return node;
    }

    /**
     * Returns the node itself or its nearest ancestor that is an MXML node, XML content or comment
     * tag, or null if there is none.
     */
    private CommonNode getNodeToComment(CommonNode node) {
        while (!(node instanceof MXMLNode) &&
                !(node instanceof DOMXMLContent) &&
                !(node instanceof MXMLCommentTag)) {

            node = node.getNodeParent();
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /**
     * Toggles by majority: if more lines are commented than not, comments are removed, otherwise
     * every line is commented.
     */
    private void commentAs3() throws BadLocationException {

        startLine = document.getLineInformation(startLineIndex);
        endLine = document.getLineInformation(endLineIndex);
        if (moreCommentedLines()) {
            unComment();
        }
        else {
            comment();

        }
    }

    /**
     * Puts // at column 0 of each line, before any indentation, and keeps each line's delimiter
     * except after the last, which replaceBuffer leaves in place.
     */
    private void comment() {
        try {
            StringBuffer buf = new StringBuffer();
            for (int i = startLineIndex; i <= endLineIndex; i++) {
                buf.append("//"
                        + getLine(i)
                        + (i != endLineIndex
                                ? document.getLineDelimiter(i)
                                : ""));
            }
            replaceBuffer(buf.toString());
            int offset = oldSelection.getOffset();
            // Each line after the first gains 2 characters inside the selection. For three lines
            // selected from the middle of the first line, the length grows by 4 and the offset
            // moves past the first line's new //. A selection starting at column 0 keeps its
            // offset and grows by 2 more to include that //.
            int length = oldSelection.getLength()
                    + (endLineIndex - startLineIndex) * 2;
            if (offset > startLine.getOffset()) {
                offset = oldSelection.getOffset() + 2;
            }
            else {
                offset = oldSelection.getOffset();
                length += 2;
            }
            newSelection = new TextSelection(offset, length);
            getEditor().getSelectionProvider().setSelection(newSelection);
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first // of each commented line, which isCommented ensures follows only
     * whitespace, and copies other lines unchanged.
     */
    private void unComment() {
        try {
            StringBuffer buf = new StringBuffer();
            int length = oldSelection.getLength();
            int commentOffset = -1;
            // Only the first line's // can lie before the selection start, so only its position is
            // recorded.
            String firstLine = getLine(startLineIndex);
            if (isCommented(firstLine)) {
                commentOffset = startLine.getOffset() + firstLine.indexOf("//");
            }
            for (int i = startLineIndex; i <= endLineIndex; i++) {
                String line = getLine(i);
                if (isCommented(line)) {
                    buf.append(getLine(i).replaceFirst("//", "")
                            + (i != endLineIndex
                                    ? document.getLineDelimiter(i)
                                    : ""));
                    // Every removed // shortens the selection; the first line's share is given
                    // back below when it lay before the start.
                    length = length - 2;
                }
                else {
                    buf.append(getLine(i)
                            + (i != endLineIndex
                                    ? document.getLineDelimiter(i)
                                    : ""));
                }
            }
            replaceBuffer(buf.toString());
            int offset = oldSelection.getOffset();
            // The offset is adjusted relative to the first line's removed "//". A start 1
            // character past it sat inside the removed "//" and moves back 1; a start 2 or more
            // past it moves back 2. The length grows by the same amount so the selection end
            // stays put.
            if (commentOffset >= 0 && offset > commentOffset) {
                int removed = Math.min(offset - commentOffset, 2);
                offset = offset - removed;
                length = length + removed;
            }
            // Clamps to 0 when more characters were removed than the selection held.
            length = Math.max(length, 0);
            newSelection = new TextSelection(offset, length);
            getEditor().getSelectionProvider().setSelection(newSelection);
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces text from the first line's start to the last line's end, leaving the last line's
     * delimiter in place, which matches the strings comment and unComment build.
     */
    private void replaceBuffer(String s) {
        try {
            int len = 0;
            if (startLineIndex == endLineIndex) {
                len = startLine.getLength();
            }
            else {
                len = endLine.getOffset()
                        + endLine.getLength()
                        - startLine.getOffset();
            }
            document.replace(startLine.getOffset(), len, s);
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tie counts as not commented, so commentAs3 comments every line: with 2 commented and 2
     * uncommented lines, each line gains another //.
     */
    private boolean moreCommentedLines() {
        int commentedCount = 0;
        int uncommentedCount = 0;
        for (int i = startLineIndex; i <= endLineIndex; i++) {
            if (isCommented(getLine(i))) {
                commentedCount++;
            }
            else {
                uncommentedCount++;
            }
        }
        if (commentedCount > uncommentedCount) {
            return true;
        }
        return false;
    }

    /**
     * A line is commented when its first characters that ASWhitespaceDetector does not treat as
     * whitespace are //; an empty or all-whitespace line is not.
     */
    private boolean isCommented(String s) {
        s = stripWhite(s);
        return s.startsWith("//");
    }

    private String stripWhite(String s) {
        ASWhitespaceDetector wsd = new ASWhitespaceDetector();
        int i = 0;
        for (i = 0; i < s.length(); i++) {
            if (!wsd.isWhitespace(s.charAt(i)))
                break;
        }
        return s.substring(i);
    }

    /**
     * Returns the line text without its delimiter; any exception gives an empty string, which
     * counts as uncommented.
     */
    private String getLine(int lineNumber) {
        try {
            return document.get(
                    document.getLineInformation(lineNumber).getOffset(),
                    document.getLineInformation(lineNumber).getLength());
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Selection changes are ignored; run reads the selection itself.
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
