/*
 * Describes a project template as loaded, before evaluation: text fields are RawTemplateString and
 * many list entries are wrapped in a condition. evaluate turns it into an IProjectTemplate whose
 * values are plain strings and lists.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;

import java.io.File;
import java.util.List;

public interface IRawProjectTemplate {
	
	public static String PROJECT_FOLDER = "project";

	public String getName();

	public String getVersion();

	public RawTemplateString getDescription();

	public RawTemplateString getProjectTypeName();

	public List<RawTemplateString> getProjectPlatforms();

	public RawTemplateString getOutputFolder();

	/**
	 * Each folder carries its own condition, so evaluation can include or drop entries one by one.
	 */
	public List<TemplateConditionWrap<RawTemplateString>> getSourceFolders();

	public List<TemplateConditionWrap<RawTemplateString>> getAutoLibFolders();

	public File getIconFile();

	public File getFile();

	public List<TemplateConditionWrap<IRawTemplateSwc>> getSwcs();

	public List<IRawTemplateExtension> getRawExtensions();

	/**
	 * Returns the primary group of the template's settings tree.
	 */
	public ISettingsTreeGroup getConfigPrimaryGroup();

	/**
	 * Named expression definitions; each evaluates to Void, so it produces no value.
	 */
	public List<ITemplateExpressionDef> getExpressionDefs();

	/**
	 * Produces the resolved template, starting from the given interpretation of variables.
	 */
	public IProjectTemplate evaluate(IPTExpressionInterpretation initialInterpretation);

	public IPTExpressionInterpretation getVariableInterpretation();

	public List<TemplateConditionWrap<IRawTemplateResource>> getResources();

	public List<RawTemplateString> getProcessFileExtensions();

	public List<TemplateConditionWrap<IRawTemplateLinkedResource>> getLinkedResources();

	/**
	 * The single ant file entry is conditional as well, so evaluation can leave it out.
	 */
	public TemplateConditionWrap<RawTemplateString> getAntFile();

	public boolean isError();
}
