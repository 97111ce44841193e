/*
 * Leaf settings-tree node carrying a name, a type and a default value, which visitors receive
 * through visit().
 */
package com.mitator.fdt.internal.core.settingsTree;

import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariableType;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVisitor;

public class SettingsTreeVariable extends AbstractSettingsTreeElement implements
    ISettingsTreeVariable {

  private static final ISettingsTreeElement[] NO_CHILDREN = new ISettingsTreeElement[0];

  public String name;
  public ISettingsTreeVariableType type;
  public Object defaultValue;

  /**
   * All instances share the same zero-length array, so getChildren returns an empty array rather
   * than null unless children is reassigned.
   */
  public SettingsTreeVariable() {
    children = NO_CHILDREN;
  }

  public String getName() {
    return name;
  }

  public ISettingsTreeVariableType getType() {
    return type;
  }

  public Object getDefaultValue() {
    return defaultValue;
  }

  public void apply(ISettingsTreeVisitor visitor) {
    visitor.visit(this);
  }

}
