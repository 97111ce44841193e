package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.mxml.dom.DOMRoot;

public class DomRootCreator extends DefaultModelCreator implements IModelCreator {
  @Override
  public Model createModel(int offset, Object source, Object parent, IValueDistributor iPreferences) {
    Model model = super.createModel(offset, source, parent, iPreferences);
    // The root always gets PrefixNewline(0, 0), the same equal-bounds form MxmlWrap uses when
    // eating empty lines: it goes to the first leaf, and nothing may precede the XML declaration.
    model.addAttribute(new PrefixNewline(0, 0));
    return model;
  }

  @Override
  public boolean isApplicable(Object source, Object parent) {
    return source instanceof DOMRoot;
  }
}
