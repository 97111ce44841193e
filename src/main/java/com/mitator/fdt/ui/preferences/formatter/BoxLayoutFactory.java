/*
 * Builds the SWT layouts and layout data for the formatter boxes. Group boxes pass their extra
 * string: its prefix selects the layout and layout data, and its trailing digits give the column
 * count. The other methods supply fixed layouts for enum, master, integer and fill containers.
 */
package com.mitator.fdt.ui.preferences.formatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Layout;

public class BoxLayoutFactory {

	public static Layout createGroupLayout(String extraString) {
		// Every specific prefix is tested before the bare G, which would also match them; for
		// example, GIH3 must hit its own branch, or parsing IH3 would fail. The digits go through
		// Integer.parseInt, so a missing or non-numeric count throws NumberFormatException, and a
		// null string throws NullPointerException.
		if (extraString.startsWith("E")) {
			return createEnumBoxLayout();
		} else if (extraString.startsWith("GNMH")) {
			// For example, GNMH3 gives three columns, horizontal spacing 8, no vertical spacing
			// and no per-side margins, and it keeps the default margin width and height.
			return createGridLayout(Integer.parseInt(extraString.substring(4)),
					true, false, false, true);
		} else if (extraString.startsWith("GNMV")) {
			return createGridLayout(Integer.parseInt(extraString.substring(4)),
					false, true, false, true);
		} else if (extraString.startsWith("GIH")) {
			return createGridLayout(Integer.parseInt(extraString.substring(3)),
					true, false, false, false);
		} else if (extraString.startsWith("GIV")) {
			return createGridLayout(Integer.parseInt(extraString.substring(3)),
					false, true, false, false);
		} else if (extraString.startsWith("GITN")) {
			return createGridLayout(Integer.parseInt(extraString.substring(4)),
					false, false, false, false);
		} else if (extraString.startsWith("GITH")) {
			return createGridLayout(Integer.parseInt(extraString.substring(4)),
					true, false, false, false);
		} else if (extraString.startsWith("GITV")) {
			return createGridLayout(Integer.parseInt(extraString.substring(4)),
					false, true, false, false);
		} else if (extraString.startsWith("G")) {
			// A bare G, such as G2, turns on both spacings, the 3-pixel margins and the default
			// margins.
			return createGridLayout(Integer.parseInt(extraString.substring(1)),
					true, true, true, true);
		} else {
			// Anything else, including an empty string, gets a vertical row layout.
			return createRowLayout(SWT.VERTICAL);
		}
	}

	public static Layout createRowLayout(int type) {
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = false;
		rowLayout.pack = false;
		rowLayout.justify = false;
		rowLayout.type = type;
		rowLayout.marginLeft = 3;
		rowLayout.marginTop = 3;
		rowLayout.marginRight = 3;
		rowLayout.marginBottom = 3;
		rowLayout.spacing = 3;
		return rowLayout;
	}

	public static Layout createGridLayout(int columns, boolean hspacing,
			boolean vspacing, boolean margin, boolean marginThick) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.numColumns = columns;
		int marginSize = margin ? 3 : 0;
		gridLayout.horizontalSpacing = hspacing ? 8 : 0;
		gridLayout.verticalSpacing = vspacing ? 3 : 0;
		gridLayout.marginLeft = marginSize;
		gridLayout.marginTop = marginSize;
		gridLayout.marginRight = marginSize;
		gridLayout.marginBottom = marginSize;
		// With marginThick false, the default marginHeight and marginWidth are zeroed; otherwise
		// they keep the GridLayout defaults, which add to the per-side margins.
		gridLayout.marginHeight = marginThick ? gridLayout.marginHeight : 0;
		gridLayout.marginWidth = marginThick ? gridLayout.marginWidth : 0;
		return gridLayout;
	}

	public static Layout createEnumBoxLayout() {
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = false;
		rowLayout.pack = true;
		rowLayout.justify = true;
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginLeft = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginBottom = 0;
		rowLayout.spacing = 0;
		return rowLayout;
	}

	public static Layout createMasterBoxLayout() {
		return createGridLayout(1, true, true, true, true);
	}

	public static Object createMasterBoxChildLayoutData() {
		return new GridData(SWT.FILL, SWT.TOP, true, true);
	}

	public static Layout createFillLayout(int type) {
		FillLayout layout = new FillLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.spacing = 0;
		layout.type = type;
		return layout;
	}

	public static Object createLayoutData(String extraString) {
		// GIT must be tested before GI, which it also starts with. The GIT data grabs extra width
		// but not extra height, while the other grid prefixes grab both.
		if (extraString.startsWith("GNM")) {
			return createGridLayoutData();
		} else if (extraString.startsWith("GIT")) {
			return createGridLayoutDataNoHFill();
		} else if (extraString.startsWith("GI")) {
			return createGridLayoutData();
		} else if (extraString.startsWith("G")) {
			return createGridLayoutData();
		} else if (extraString.startsWith("L")) {
			return new GridData(SWT.FILL, SWT.CENTER,
					true, false);
		} else if (extraString.startsWith("S")) {
			return new GridData(SWT.FILL, SWT.CENTER,
					false, false);
		} else {
			return createRowLayoutData();
		}

	}

	private static Object createRowLayoutData() {
		return new RowData();
	}

	private static Object createGridLayoutData() {
		return new GridData(SWT.FILL,
				SWT.FILL, true, true);
	}

	private static Object createGridLayoutDataNoHFill() {
		return new GridData(SWT.FILL,
				SWT.FILL, true, false);
	}

	public static Layout createIntegerBoxLayout() {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginWidth = 0;
		return gridLayout;
	}

}
