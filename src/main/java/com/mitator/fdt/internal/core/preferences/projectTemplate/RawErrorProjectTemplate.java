/*
 * Placeholder template standing for one that could not be read; it carries the given description
 * and has the error flag set.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;

import java.io.File;
import java.util.Collections;

public class RawErrorProjectTemplate extends RawProjectTemplate {
	private static final RawTemplateString PROJECT_TEMPLATE_STRING = new RawTemplateString(
			""); //$NON-NLS-1$

	/**
	 * A null file becomes unknown/unknown so the name can still be built from a parent; for
	 * example, a file .../Web/Broken gives "Error: Web/Broken". List fields are empty while the
	 * icon file, config group and resources stay null, so readers of those must handle null.
	 */
	public RawErrorProjectTemplate(File file, String description) {
		if (file == null) {
			file = new File("unknown/unknown");
		}
		this.file = file;
		this.name = "Error: " + file.getParentFile().getName() + "/"
				+ file.getName();
		this.description = new RawTemplateString(description);
		this.sourceFolders = Collections.emptyList();
		this.autoLibFolders = Collections.emptyList();
		this.outputFolder = PROJECT_TEMPLATE_STRING;
		this.projectTypeName = PROJECT_TEMPLATE_STRING;
		this.iconFile = null;
		this.swcs = Collections.emptyList();
		this.extensions = Collections.emptyList();
		this.expressionDefs = Collections.emptyList();
		this.configPrimaryGroup = null;
		this.resources = null;
		this.processFileExtensions = Collections.emptyList();
		this.linkedResources = Collections.emptyList();
		this.error = true;
	}
}
