/*
 * Handles the "=" token of an XML parameter. It adds an alignment blank with id 0, counted by the
 * length of the parameter's full namespaced name, to the default token model.
 */
package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.mxml.PrefixAlignmentBlank;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;

public class EqualCreator extends DefaultModelCreator {


  @Override
  public Model createModel(int offset, Object source, Object parent, IValueDistributor iPreferences) {
    Model model = super.createModel(offset, source, parent, iPreferences);
    // The cast relies on isApplicable having required a DOMXMLParameter parent.
    DOMXMLParameter parameter = (DOMXMLParameter) parent;
    // With a name of length 5, a later setMaximumWidth(0, 12) sizes the blank to 12 - 5 = 7.
    model.addAttribute(new PrefixAlignmentBlank(0, parameter.getFullNameWithNamespace().length()));
    return model;
  }

  /**
   * @param source a token-model
   * @param parent the parameter-model
   * @return if source is the "=" of a parameter
   */
  @Override
  public boolean isApplicable(Object source, Object parent) {
    if (((parent instanceof DOMXMLParameter) && (source instanceof DOMToken) && ((DOMToken) source).getContent().equals("="))) {
      return true;
    } else {
      return false;
    }
  }

}
