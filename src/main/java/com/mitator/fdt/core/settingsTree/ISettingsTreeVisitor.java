/*
 * Callbacks for walking a settings tree: enter and leave bracket groups; visit receives variables
 * and hyperlinks.
 */
package com.mitator.fdt.core.settingsTree;

public interface ISettingsTreeVisitor {

	public void visit(ISettingsTreeVariable variable);

	public void leave(ISettingsTreeGroup group);

	public boolean enter(ISettingsTreeGroup group);

	public void visit(ISettingsTreeHyperlink hyperlink);
}
