package com.mitator.fdt.flc;

import org.eclipse.swt.layout.GridLayout;

public class FormLayoutFactory {

	/**
	 * Margins around the client of a form section: a little room at the sides and the bottom, none
	 * at the top, where the section title already leaves a gap.
	 */
	public static final int SECTION_CLIENT_MARGIN_WIDTH = 2;
	public static final int SECTION_CLIENT_MARGIN_TOP = 0;
	public static final int SECTION_CLIENT_MARGIN_BOTTOM = 5;
	public static final int SECTION_CLIENT_HORIZONTAL_SPACING = 5;
	public static final int SECTION_CLIENT_VERTICAL_SPACING = 5;

	/**
	 * The grid layout of a section's client composite.
	 */
	public static GridLayout createSectionClientGridLayout(boolean makeColumnsEqualWidth, int numColumns) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginHeight = 0;
		layout.marginWidth = SECTION_CLIENT_MARGIN_WIDTH;
		layout.marginTop = SECTION_CLIENT_MARGIN_TOP;
		layout.marginBottom = SECTION_CLIENT_MARGIN_BOTTOM;
		layout.horizontalSpacing = SECTION_CLIENT_HORIZONTAL_SPACING;
		layout.verticalSpacing = SECTION_CLIENT_VERTICAL_SPACING;
		return layout;
	}
}
