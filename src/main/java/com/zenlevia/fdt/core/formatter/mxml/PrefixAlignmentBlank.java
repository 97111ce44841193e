package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;

/**
 * A blank that is widened to the maximum width given for its id, minus its own text length
 *
 */
public class PrefixAlignmentBlank extends PrefixBlank {

  private int count;
  private final int id;

  public PrefixAlignmentBlank(int id, int count) {
    this.id = id;
    this.count = count;
    text = null;
  }

  /**
   * Only a blank with the matching id reacts; width 12 and count 5 give init(7).
   */
  public void setMaximumWidth(int id, int width) {
    if (id == this.id) {
      init(width - count);
    }
  }
}
