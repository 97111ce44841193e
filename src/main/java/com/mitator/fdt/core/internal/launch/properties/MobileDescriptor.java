/*
 * A plain data holder behind IMobileDescriptor: its public fields are filled in directly by
 * whoever builds it, and each getter returns its field as is, with no copying and no null check.
 * MobileDescriptorAccessor reads these maps and paths to turn settings-tree variables into XML
 * descriptor content.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.launch.properties.IIconEntry;
import com.mitator.fdt.core.launch.properties.IMobileDescriptor;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;

import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.jdom.Content;
import org.jdom.Element;

public class MobileDescriptor implements IMobileDescriptor {
	public ISettingsTreeGroup propertiesTree;
	public ISettingsTreeGroup extraPropertiesTree;
	/**
	 * Keyed by full variable name; each inner map goes from the value shown to the user to the
	 * string written into the file. MobileDescriptorAccessor uses it forward when writing and
	 * inverts it when reading.
	 */
	public Map<String, Map<String, String>> variableStringMaps;
	public Map<String, Map<String, Element>> variableTreeMaps;
	public Map<String, Map<String, Content[]>> variableTreeChildrenMaps;
	/**
	 * Keyed by full variable name; the element's presence at the variable's path stands for true
	 * and its absence for false.
	 */
	public Map<String, Element> boolOptionMap;
	public Path templatePath;
	/**
	 * Maps an XML path to the child content that createNewDescriptor adds to every newly created
	 * descriptor.
	 */
	public Map<String, Content[]> templateExtensions;
	/**
	 * Used as a prefix that is joined with "." and an icon entry name to form the path of that
	 * icon's value.
	 */
	public String iconPosition;
	public IIconEntry[] iconEntries;
	public String extensionsPath;
	public String extensionTagName;
	
	@Override
	public ISettingsTreeGroup getPropertiesTree() {
		return propertiesTree;
	}

	@Override
	public Map<String, Map<String, String>> getStringMaps() {
		return variableStringMaps;
	}

	@Override
	public Map<String, Map<String, Element>> getTreeMaps() {
		return variableTreeMaps;
	}

	@Override
	public Map<String, Map<String, Content[]>> getTreeChildrenMaps() {
		return variableTreeChildrenMaps;
	}

	@Override
	public Map<String, Element> getBoolOptionMap() {
		return boolOptionMap;
	}

	@Override
	public Path getTemplatePath() {
		return templatePath;
	}

	@Override
	public Map<String, Content[]> getTemplateExtensions() {
		return templateExtensions;
	}

	@Override
	public String getIconPosition() {
		return iconPosition;
	}

	@Override
	public IIconEntry[] getIconEntries() {
		return iconEntries;
	}
	
	@Override
	public ISettingsTreeGroup getExtraPropertiesTree() {
		return extraPropertiesTree;
	}
	
	@Override
	public String getExtensionsPath() {
		return extensionsPath;
	}
	
	@Override
	public String getExtensionTagName() {
		return extensionTagName;
	}
}
