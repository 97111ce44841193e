/*
 * A builder type with no members beyond IBuilder, returned by ICompiler.getApplication.
 */
package com.mitator.fdt.core.launch.compile;

public interface IApplication extends IBuilder {

}
