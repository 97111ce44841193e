/*
 * Marker type with no members, passed to ITemplateExtension methods.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

public interface ITemplateExtensionConfiguration {

}
