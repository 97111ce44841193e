/*
 * Exposes the layout of a mobile application descriptor. It covers settings trees for regular and
 * extra properties, icon entries with their position, and the extensions path and tag name. It
 * also gives lookup maps of strings, XML elements, child content and boolean options, plus a
 * template path and template extensions.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;

import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.jdom.Content;
import org.jdom.Element;

public interface IMobileDescriptor {

	ISettingsTreeGroup getPropertiesTree();

	ISettingsTreeGroup getExtraPropertiesTree();

	String getIconPosition();

	IIconEntry[] getIconEntries();

	public String getExtensionsPath();


	public String getExtensionTagName();

	Map<String, Map<String, String>> getStringMaps();

	Map<String, Map<String, Element>> getTreeMaps();

	Map<String, Map<String, Content[]>> getTreeChildrenMaps();

	Map<String, Element> getBoolOptionMap();

	Path getTemplatePath();

	Map<String, Content[]> getTemplateExtensions();
}
