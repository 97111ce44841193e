package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PushToNext;
import com.zenlevia.fdt.core.formatter.mxml.PrefixAlignmentBlank;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;

/**
 * Creates a pushdown that supplies alignment information for neighbours
 *
 */
public class ParameterCreator extends DefaultModelCreator implements IModelCreator {

  /**
   * A {@link com.zenlevia.fdt.core.formatter.mxml.modelCreator.DefaultModelCreator#createModel(int,
   * Object, Object, IValueDistributor)} augmented with an alignment blank sized by the initialiser
   *
   * @param source a {@link com.mitator.fdt.core.mxml.dom.DOMXMLParameter}
   * @return a block model
   */
  @Override
  public Model createModel(int offset, Object source, Object parent, IValueDistributor iPreferences) {
    Model model = super.createModel(offset, source, parent, iPreferences);
    DOMXMLParameter param = (DOMXMLParameter) source;
    // Id 1 groups initialisers; PushToNext hands the blank to the following model, and count is
    // the initialiser length, e.g. 6 against width 10 gives init(4). The initialiser node must be
    // non-null.
    model.addAttribute(new PushToNext(new PrefixAlignmentBlank(1, param.getInitialisierNode().getLength())));
    return model;
  }

  @Override
  public boolean isApplicable(Object source, Object parent) {
    return (source instanceof DOMXMLParameter);
  }

}
