/*
 * Base class for settings-tree nodes. Its public fields are set directly and returned as-is by the
 * getters; description starts as an empty string, and the other fields are null until assigned.
 */
package com.mitator.fdt.internal.core.settingsTree;

import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;

public abstract class AbstractSettingsTreeElement implements
    ISettingsTreeElement {

  public String label;
  public String description = "";
  public ISettingsTreeElement[] children;
  public String style;

  public Object data;

  public Object getData() {
    return data;
  }

  public ISettingsTreeElement[] getChildren() {
    return children;
  }

  public String getLabel() {
    return label;
  }

  public String getDescription() {
    return description;
  }

  public String getStyle() {
    return style;
  }
}
