/*
 * Turns ranges of a StyledText into clickable links, each kept as a HyperLinkConfig in a list and
 * painted in the shared normal color. On every mouse move the character offset under the pointer
 * is found. Links containing that offset get the highlight color and the hand cursor is shown,
 * while all other links are reset. A press and release on the same offset calls the listener of
 * each link covering it with a HyperlinkEvent.
 */
package com.mitator.fdt.internal.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * The HyperLinkHandler handles hyper links in a given StyledText
 * 
 */
public class HyperLinkHandler implements MouseMoveListener, MouseListener {

  /**
   * Stores all necessary informations about a hyper link
   */
  public class HyperLinkConfig {
    private int _fOffset;
    private int _fLength;
    private IHyperLinkListener _fListener;
    private Object _fData;
    /**
     * Set true by mouseMove while the pointer offset lies inside this link, false otherwise.
     */
    public boolean fActive = false;

    /**
     * Creates a new hyperlink configuration
     * 
     * @param offset
     * @param length
     * @param listener
     * @param data
     *          additional data submitted with every hyperlink event
     */
    public HyperLinkConfig(int offset, int length, IHyperLinkListener listener,
        Object data) {
      super();
      this._fOffset = offset;
      this._fLength = length;
      this._fListener = listener;
      this._fData = data;
    }

    /**
     * Half-open test: a link at offset 10 with length 5 covers offsets 10 to 14, so 15 is outside,
     * and a length of 0 or less matches no offset.
     */
    public boolean isUnderOffset(int offset) {
      if ((_fOffset <= offset) && (_fOffset + _fLength > offset))
        return true;
      return false;
    }
  }

  private StyledText fText;
  /**
   * Static, so every handler shares the two colors created by the first constructor call.
   */
  private static Color fHighlighColor;
  private static Color fNormalColor;

  private List fHyperLinks = new ArrayList(); // <HyperLinkConfig>
  private Cursor fHandCursor;
  private Cursor fNormalCursor;
  /**
   * Offset under the pointer at the last press; mouseUp compares against it to tell a click from a
   * drag.
   */
  private int fDownOffset;

  /**
   * Creates a handler for the given StyledText This handler allows adding
   * hyperlinks to a StyledText.
   * 
   * @param text
   *          StyledText which contains the hyperlinks
   */
  public HyperLinkHandler(StyledText text) {
    if (fNormalColor == null) {
      fNormalColor = new Color(null, 150, 0, 0);
    }
    if (fHighlighColor == null) {
      fHighlighColor = new Color(null, 255, 0, 50);
    }
    this.fText = text;
    fText.addMouseMoveListener(this);
    fText.addMouseListener(this);
    // System cursors belong to the display, so the handler does not own them.
    fHandCursor = fText.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
    fNormalCursor = fText.getDisplay().getSystemCursor(SWT.CURSOR_IBEAM);
  }

  public void mouseMove(MouseEvent e) {
    // Taken from the display's pointer position rather than the event coordinates; -1 means no
    // character is under the pointer.
    int offset = getCurrentTextOffset();
    boolean someActive = false;
    // Every link is restyled on each move, so a link the pointer has left goes back to the normal
    // color.
    for (Iterator iter = fHyperLinks.iterator(); iter.hasNext();) {
      HyperLinkConfig config = (HyperLinkConfig) iter.next();
      if (config.isUnderOffset(offset)) {
        someActive = true;
        config.fActive = true;
        highlightRange(config, fHighlighColor);
      } else {
        config.fActive = false;
        highlightRange(config, fNormalColor);
      }
    }
    if (someActive)
      fText.setCursor(fHandCursor);
    else
      fText.setCursor(fNormalCursor);
  }

  private void highlightRange(HyperLinkConfig config, Color color) {
    // setStyleRange throws IllegalArgumentException when the range lies outside the current text;
    // that case is ignored and the link stays unstyled.
    try {
      int offset = config._fOffset;
      int length = config._fLength;
      // Only the background at the link's first character is kept; the new range carries just two
      // colors, so the old range's other attributes are replaced.
      StyleRange oldStyleRange = fText.getStyleRangeAtOffset(offset);
      Color foregroundColor = color;
      Color backgroundColor = (oldStyleRange == null) ? fText.getBackground()
          : oldStyleRange.background;
      StyleRange styleRange = new StyleRange(offset, length, foregroundColor,
          backgroundColor);
      fText.setStyleRange(styleRange);
      fText.redrawRange(offset, length, true);
    } catch (IllegalArgumentException e) {
      // value was invalid
    }
  }

  private int getCurrentTextOffset() {
    try {
      Display display = fText.getDisplay();
      Point absolutePosition = display.getCursorLocation();
      Point relativePosition = fText.toControl(absolutePosition);
      // Throws IllegalArgumentException when the point is over no character; every failure becomes
      // -1, which no link with a non-negative offset contains.
      int widgetOffset = fText.getOffsetAtLocation(relativePosition);
      return widgetOffset;
    } catch (Exception e) {
      return -1;
    }
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
    int offset = getCurrentTextOffset();
    fDownOffset = offset;
  }

  public void mouseUp(MouseEvent e) {
    int offset = getCurrentTextOffset();
    // Press and release at 12 fires the links covering 12; a release at 13 after a drag fires
    // nothing.
    if (offset != fDownOffset)
      return;
    // Overlapping links each get their own event, in the order they were added.
    for (Iterator iter = fHyperLinks.iterator(); iter.hasNext();) {
      HyperLinkConfig config = (HyperLinkConfig) iter.next();
      if (config.isUnderOffset(offset)) {
        HyperlinkEvent event = new HyperlinkEvent(config._fOffset,
            config._fLength, config._fData);
        config._fListener.onHyperLinkAction(event);
      }
    }
  }

  /**
   * Clears all hyperlinks
   */
  public void clearAllHyperLinks() {
    // Reset so a press recorded before clearing is not paired with a later release.
    fDownOffset = -1;
    fHyperLinks.clear();
  }

  /**
   * Adds a hyperlink to the enclosing StyledText instance
   * 
   * @param offset
   * @param length
   * @param listener
   * @param data
   *          addintional data submitted with every hyperlink event
   */
  public void addHyperLink(int offset, int length,
      IHyperLinkListener listener, Object data) {
    HyperLinkConfig c = new HyperLinkConfig(offset, length, listener, data);
    // Styled at once so the link shows before the mouse first moves.
    highlightRange(c, fNormalColor);
    fHyperLinks.add(c);
  }

}
