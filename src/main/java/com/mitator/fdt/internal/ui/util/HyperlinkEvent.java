package com.mitator.fdt.internal.ui.util;

/**
 * The HyperlinkEvent holds additional data submitted in the constructor of the
 * HyperLinkHandler.HyperLinkConfig
 * 
 * @see HyperLinkHandler.HyperLinkConfig
 * 
 */
public class HyperlinkEvent {

  private int fOffset;
  private int fLength;
  private Object fData;

  /**
   * Creates a new HyperlinkEvent for the given data
   * 
   * @param offset
   * @param length
   * @param data
   */
  public HyperlinkEvent(int offset, int length, Object data) {
    this.fOffset = offset;
    this.fLength = length;
    this.fData = data;
  }

  /**
   * Returns the offset of the hyperlink in the text
   * 
   * @return
   */
  public int getOffset() {
    return fOffset;
  }

  /**
   * Returns the length of the hyperlink in the text
   * 
   * @return
   */
  public int getLength() {
    return fLength;
  }

  /**
   * Returns the additional data stored in this hyperlink
   * 
   * @return
   */
  public Object getData() {
    return fData;
  }

  public String toString() {
    return super.toString() + " -> " + fOffset + ":" + fLength + ":" + fData;
  }

}
