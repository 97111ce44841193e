/*
 * Fallback creator whose isApplicable accepts any source. A DOMToken is split by WhitespaceHandler
 * into whitespace-free tokens starting at the given offset; any other source becomes a plain
 * Block. Subclasses call it first and add attributes to its result.
 */
package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.mxml.WhitespaceHandler;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.DOMToken;

public class DefaultModelCreator implements IModelCreator {
  @Override
  public Model createModel(int offset, Object source, Object parent, IValueDistributor iPreferences) {
    if (source instanceof DOMToken) {
      String txt = ((DOMToken) source).getContent();
      return WhitespaceHandler.splitToTokensWithoutWhitespace(offset, source, txt);
    } else {
      return new Block(source);
    }
  }

  @Override
  public boolean isApplicable(Object source, Object parent) {
    return true;
  }
}
