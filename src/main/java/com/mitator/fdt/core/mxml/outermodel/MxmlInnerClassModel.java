/*
 * Adds to the MXML class model base only the identifier separator, taken from the master separator
 * constant, and the element type name; name, parent and the fxg flag pass straight to the base.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.IMxmlInnerClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

/**
 * MXML internal class outer model
 */
public class MxmlInnerClassModel extends AbstractMxmlClassModel implements IMxmlInnerClassModel {

  public MxmlInnerClassModel(String name, IOuterModelElement parent, boolean fxg) {
    super(name, parent, fxg);
  }

  protected String getElementIdentifierSeperator() {
    return ElementSeperators.MASTER.id;
  }

  protected String getElementTypeName() {
    return "MInnerClass";
  }

}
