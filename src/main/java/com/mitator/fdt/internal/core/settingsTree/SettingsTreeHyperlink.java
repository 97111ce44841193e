/*
 * Leaf settings-tree node carrying a URL target, which visitors receive through visit().
 */
package com.mitator.fdt.internal.core.settingsTree;

import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVisitor;

import java.net.URL;

public class SettingsTreeHyperlink extends AbstractSettingsTreeElement
    implements ISettingsTreeHyperlink {

  public URL target;

  public void apply(ISettingsTreeVisitor visitor) {
    visitor.visit(this);
  }

  public URL getTarget() {
    return target;
  }
}
