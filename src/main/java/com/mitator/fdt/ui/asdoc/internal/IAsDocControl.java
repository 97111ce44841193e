/*
 * Control holding the current AsDoc input and a build context, read and updated by the location
 * listener.
 */
package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.core.outermodel.IBuildContext;

public interface IAsDocControl {

	public void setAsDocInput(AsDocBrowserInformationControlInput asDocInput);

	public AsDocBrowserInformationControlInput getAsDocInput();

	public IBuildContext getBuildContext();

}
