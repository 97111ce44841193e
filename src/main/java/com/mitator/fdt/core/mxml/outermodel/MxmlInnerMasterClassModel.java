/*
 * Inner MXML class model that also carries a compilation-unit name, stored at construction and
 * returned unchanged, and overrides the element type name while keeping the parent's separator.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class MxmlInnerMasterClassModel extends MxmlInnerClassModel
    implements IMasterClassModel {

  private final String cuName;

  public MxmlInnerMasterClassModel(String name, String cuName, IOuterModelElement parent, boolean fxg) {
    super(name, parent, fxg);
    this.cuName = cuName;
  }

  @Override
  protected String getElementTypeName() {
    return "MxmlInnerMasterClass";
  }

  public String getCompilationUnitName() {
    return cuName;
  }
}
