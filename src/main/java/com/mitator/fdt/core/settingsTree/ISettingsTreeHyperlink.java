package com.mitator.fdt.core.settingsTree;

import java.net.URL;

/**
 * A Hyperlink is a leaf in the settings tree which points to the specified URL.
 */
public interface ISettingsTreeHyperlink extends ISettingsTreeElement {
	/**
	 * Parsed from the 'target' attribute; a malformed URL fails the build.
	 */
	public URL getTarget();
}
