/*
 * Holds one project template in its unevaluated form and turns it into a ProjectTemplate. The
 * public fields carry raw strings, condition-wrapped entries and a settings group, and
 * getVariableInterpretation walks that group into an interpretation of the type evaluate takes.
 * evaluate builds a single TemplateEvaluator from the interpretation and runs the expression
 * definitions through it. It then resolves every field, dropping conditional entries whose
 * condition fails and looking up the project type by the resolved type name.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.IRawProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateLinkedResource;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateResource;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateSwc;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExpressionDef;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;
import com.mitator.fdt.core.preferences.projectTemplate.TemplateConditionWrap;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.projectType.IProjectTypeManager;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.internal.core.evaluator.ListEvaluator;
import com.mitator.fdt.internal.core.evaluator.ptExpression.FillPTExpressionInterpretationVisitor;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionInterpretation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unevaluated template as read from disk. The reader assigns the public fields directly, and
 * evaluate turns them into a ProjectTemplate.
 */
public class RawProjectTemplate implements IRawProjectTemplate {

	/**
	 * Copied to the result as is by evaluate, like name, version, iconFile and error.
	 */
	public File file;
	public String name;
	public String version;
	public RawTemplateString description;
	/**
	 * Each entry pairs a raw string with a condition, and evaluate keeps only entries whose
	 * condition holds before resolving them.
	 */
	public List<TemplateConditionWrap<RawTemplateString>> sourceFolders;
	public List<TemplateConditionWrap<RawTemplateString>> autoLibFolders;
	public RawTemplateString outputFolder;
	public RawTemplateString projectTypeName;
	public File iconFile;
	/**
	 * Filtered by condition and then evaluated, like sourceFolders, autoLibFolders and
	 * linkedResources.
	 */
	public List<TemplateConditionWrap<IRawTemplateSwc>> swcs;
	public List<IRawTemplateExtension> extensions;
	/**
	 * Evaluated first in evaluate, before any other field, with the result discarded.
	 */
	public List<ITemplateExpressionDef> expressionDefs;
	/**
	 * Source of getVariableInterpretation; evaluate does not read it.
	 */
	public ISettingsTreeGroup configPrimaryGroup;
	public List<TemplateConditionWrap<IRawTemplateResource>> resources;
	/**
	 * Evaluated element by element without any condition filter.
	 */
	public List<RawTemplateString> processFileExtensions;
	public List<TemplateConditionWrap<IRawTemplateLinkedResource>> linkedResources;
	/**
	 * Copied to the result without change; evaluate does not set or clear it.
	 */
	public boolean error;
	/**
	 * A single conditional entry whose condition decides whether the evaluated template gets an
	 * Ant file at all.
	 */
	public TemplateConditionWrap<RawTemplateString> antFile;
	public List<RawTemplateString> projectPlatforms;

	/**
	 * Like all getters here, returns the field itself, so lists are shared with the caller, not
	 * copied.
	 */
	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public RawTemplateString getDescription() {
		return description;
	}

	public List<TemplateConditionWrap<RawTemplateString>> getSourceFolders() {
		return sourceFolders;
	}

	public List<TemplateConditionWrap<RawTemplateString>> getAutoLibFolders() {
		return autoLibFolders;
	}

	public RawTemplateString getOutputFolder() {
		return outputFolder;
	}
	
	public RawTemplateString getProjectTypeName() {
		return projectTypeName;
	}
	
	public List<RawTemplateString> getProjectPlatforms() {
		return projectPlatforms;
	}

	public File getIconFile() {
		return iconFile;
	}

	public List<TemplateConditionWrap<IRawTemplateSwc>> getSwcs() {
		return swcs;
	}

	public List<IRawTemplateExtension> getRawExtensions() {
		return extensions;
	}

	public ISettingsTreeGroup getConfigPrimaryGroup() {
		return configPrimaryGroup;
	}
	
	public List<ITemplateExpressionDef> getExpressionDefs() {
		return expressionDefs;
	}

	/**
	 * Collects the values that configPrimaryGroup supplies. It stays empty when there is no group.
	 */
	public IPTExpressionInterpretation getVariableInterpretation() {
		PTExpressionInterpretation interpretation = new PTExpressionInterpretation(
				null);
		// The visitor fills the interpretation created above as the group applies it.
		FillPTExpressionInterpretationVisitor visitor = new FillPTExpressionInterpretationVisitor(
				interpretation);
		if (configPrimaryGroup != null) {
			configPrimaryGroup.apply(visitor);
		}
		return interpretation;
	}

	/**
	 * Every field is evaluated with one evaluator. Conditional lists are first filtered by their
	 * condition, then each remaining element is evaluated.
	 */
	public IProjectTemplate evaluate(IPTExpressionInterpretation interpretation) {
		ProjectTemplate pt = new ProjectTemplate();
		// Shared by every field below, so each evaluation sees the same interpretation.
		ITemplateEvaluator templateEvaluator = new TemplateEvaluator(interpretation);
		// The result is not kept; this runs before any field below is evaluated.
		ListEvaluator.evaluate(expressionDefs, templateEvaluator);
		pt.error = error;
		pt.file = file;
		pt.name = name;
		pt.version = version;
		// Single raw strings are resolved directly, without a condition.
		pt.description = templateEvaluator.evaluate(description);
		pt.sourceFolders = ListEvaluator.evaluate(ListEvaluator
				.filterByCondition(sourceFolders, templateEvaluator),
				templateEvaluator);
		pt.autoLibFolders = ListEvaluator.evaluate(ListEvaluator
				.filterByCondition(autoLibFolders, templateEvaluator),
				templateEvaluator);
		pt.outputFolder = templateEvaluator.evaluate(outputFolder);
		pt.projectTypeName = templateEvaluator.evaluate(projectTypeName);
		// Missing platforms become an empty list, while missing resources below stay null.
		pt.projectPlatforms = projectPlatforms != null ? ListEvaluator.evaluate(projectPlatforms, templateEvaluator) : new ArrayList<>();
		// Must follow the projectTypeName evaluation, because the lookup reads pt.projectTypeName.
		pt.projectType = getProjectTypeFor(pt);
		pt.iconFile = iconFile;
		pt.swcs = ListEvaluator.evaluate(ListEvaluator.filterByCondition(swcs,
				templateEvaluator), templateEvaluator);
		// Extensions carry no conditions, so they are evaluated without filtering.
		pt.extensions = ListEvaluator.evaluate(extensions, templateEvaluator);
		// Taken from the evaluator after the fields above were resolved, not the interpretation
		// passed in.
		pt.interpretation = templateEvaluator.getExpressionInterpretation();
		pt.processFileExtensions = ListEvaluator.evaluate(processFileExtensions, templateEvaluator);
		pt.resources = resources == null ? null : ListEvaluator.evaluate(ListEvaluator
				.filterByCondition(resources, templateEvaluator),
				templateEvaluator);
		pt.linkedResources = ListEvaluator.evaluate(ListEvaluator
				.filterByCondition(linkedResources, templateEvaluator),
				templateEvaluator);
		// Without an antFile entry the result's antFile stays unset.
		if (antFile != null) {
			// The condition must evaluate to a Boolean. When it is false, pt.antFile stays null.
			if (antFile.getCondition().evaluate(templateEvaluator)) {
				pt.antFile = templateEvaluator.evaluate(antFile.getElement());
			}
		}
		return pt;
	}

	/**
	 * Null when the plugin or its type manager is unavailable, so evaluation still works without a
	 * running plugin.
	 */
	private IProjectType getProjectTypeFor(ProjectTemplate pt) {
		FDTCorePlugin defaultInstance = FDTCorePlugin.getDefault();
		if (defaultInstance == null) {
			return null;
		}
		IProjectTypeManager projectTypeManager = defaultInstance.getProjectTypeManager();
		if (projectTypeManager == null) {
			return null;
		}
		// Uses the evaluated name, not the raw RawTemplateString held in projectTypeName.
		return projectTypeManager.getType(pt.projectTypeName);
	}

	public List<TemplateConditionWrap<IRawTemplateResource>> getResources() {
		return resources;
	}

	public List<RawTemplateString> getProcessFileExtensions() {
		return processFileExtensions;
	}

	public List<TemplateConditionWrap<IRawTemplateLinkedResource>> getLinkedResources() {
		return linkedResources;
	}

	public TemplateConditionWrap<RawTemplateString> getAntFile() {
		return antFile;
	}

	public boolean isError() {
		return error;
	}

	public String getVersion() {
		return version;
	}
}
