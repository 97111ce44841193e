/*
 * One HashMap serves as both value collector and value distributor for settings-tree variables.
 */
package com.mitator.fdt.internal.core.settingsTree;

import com.mitator.fdt.core.settingsTree.ISettingsTreeValueCollector;
import com.mitator.fdt.core.settingsTree.ISettingsTreeValueDistributor;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import java.util.HashMap;
import java.util.Map;

public class SettingsTreeMap implements ISettingsTreeValueCollector,
    ISettingsTreeValueDistributor {

  protected final Map<ISettingsTreeVariable, Object> map = new HashMap<ISettingsTreeVariable, Object>();

  /**
   * Returns null both for an unmapped variable and for one mapped to null. Since the shown element
   * classes do not override equals, keys match only the same variable object.
   */
  public Object getValueFor(ISettingsTreeVariable variable) {
    return map.get(variable);
  }

  public void setValueFor(ISettingsTreeVariable variable, Object value) {
    map.put(variable, value);
  }
}
