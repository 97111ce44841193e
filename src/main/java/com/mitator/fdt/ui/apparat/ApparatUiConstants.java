/*
 * Holds constants for the Apparat UI: the project's web address and a 510 by 560 page size.
 */
package com.mitator.fdt.ui.apparat;

import org.eclipse.swt.graphics.Point;

public class ApparatUiConstants {
	
	public static final String APPARAT_URL = "http://code.google.com/p/apparat/";

	public static final Point PAGE_SIZE = new Point(510, 560);
}
