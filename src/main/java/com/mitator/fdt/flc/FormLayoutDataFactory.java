/*
 * Static GridData builders that fill horizontally, center vertically and grab extra width,
 * spanning two columns or one.
 */
package com.mitator.fdt.flc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

public class FormLayoutDataFactory {

	public static GridData createHSpan2Fill() {
		return new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
	}
	
	public static GridData createHFill() {
		return new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
	}
}
