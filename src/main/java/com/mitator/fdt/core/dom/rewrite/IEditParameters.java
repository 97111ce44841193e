/*
 * Parameter list edit holding parameters; setVoid takes a void string instead of a list.
 */
package com.mitator.fdt.core.dom.rewrite;

import java.util.List;

public interface IEditParameters extends IEditExpression {
  List<IEditParameter> getParameters();

  void addParameter(IEditParameter param);

  void setVoid(String originalVoidString);
}
