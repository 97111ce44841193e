package com.mitator.fdt.core.settingsTree;

/**
 * ISettingsTreeElement is the common super interface of {@link ISettingsTreeVariable}s,
 * {@link ISettingsTreeGroup}s and {@link ISettingsTreeHyperlink}s.
 */
public interface ISettingsTreeElement {
	/**
	 * SettingsTreeBuilder stores the parsed 'enableIf' expression here, or null when the attribute
	 * is absent.
	 */
	public ISettingsTreeElement[] getChildren();

	public String getLabel();

	public String getDescription();

	public String getStyle();

	public Object getData();

	public void apply(ISettingsTreeVisitor visitor);
}
