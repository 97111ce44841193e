/*
 * An evaluated SWC entry: a path plus doc and source locations.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateSwc {

	public String getPath();

	public String getAsDocLocation();

	public String getSourceLocation();
}
