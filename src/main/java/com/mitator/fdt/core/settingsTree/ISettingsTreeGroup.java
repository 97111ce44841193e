/*
 * Marker type for settings tree nodes that group other elements.
 */
package com.mitator.fdt.core.settingsTree;

public interface ISettingsTreeGroup extends ISettingsTreeElement {

}
