package com.mitator.fdt.ui.settingsTree.composite;

import org.eclipse.swt.layout.GridLayout;

/**
 * Grid layouts for the boxes of the settings tree.
 */
public class LayoutFactory {

	private LayoutFactory() {
	}

	/**
	 * A grid layout with SWT's default margins and spacing.
	 */
	public static GridLayout gridLayout(int numColumns, boolean makeColumnsEqualWidth) {
		return new GridLayout(numColumns, makeColumnsEqualWidth);
	}

	/**
	 * A grid layout without margins, for boxes nested in another box's grid.
	 */
	public static GridLayout gridLayoutNoMargin(int numColumns, boolean makeColumnsEqualWidth) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}
}
