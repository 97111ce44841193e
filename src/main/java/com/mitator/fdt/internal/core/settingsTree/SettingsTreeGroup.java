/*
 * Inner settings-tree node that passes a visitor down to its children.
 */
package com.mitator.fdt.internal.core.settingsTree;

import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVisitor;

public class SettingsTreeGroup extends AbstractSettingsTreeElement implements
    ISettingsTreeGroup {

  /**
   * leave() runs even when enter() returns false, so each enter is matched by a leave. Children
   * are iterated directly, so a visited group needs a non-null children array.
   */
  public void apply(ISettingsTreeVisitor visitor) {
    if (visitor.enter(this)) {
      for (ISettingsTreeElement e : getChildren()) {
        e.apply(visitor);
      }
    }
    visitor.leave(this);
  }

}
