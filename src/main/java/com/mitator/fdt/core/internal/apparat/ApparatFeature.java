/*
 * Wraps an ApparatCommand together with the tool and configuration classes used to run it, and
 * answers configuration lookups by method name from the command's argument map. A method name
 * first maps to the argument keyed by its first letter. Failing that, it maps to a flag whose key
 * ends the lowercased name and whose value is "true". getParameter removes a matched short
 * argument, so each one is handed out only once. processPlaceholders rewrites argument values in
 * place before the command is used.
 */
package com.mitator.fdt.core.internal.apparat;

import com.mitator.fdt.core.apparat.launch.ApparatCommand;
import com.mitator.fdt.core.util.StringUtil;

import java.io.File;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class ApparatFeature {

	private final Class<?> toolClass;

	private final Class<?> configurationClass;
	
	private ApparatCommand command;

	public ApparatFeature(ApparatCommand command, Class<?> toolClass, Class<?> configurationClass) {
		this.command = command;
		this.toolClass = toolClass;
		this.configurationClass = configurationClass;
	}

	/**
	 * @return the name of the command
	 */
	public String getName() {
		return command.getName();
	}

	/**
	 * @return the toolClass
	 */
	public Class<?> getToolClass() {
		return toolClass;
	}

	/**
	 * @return the configurationClass
	 */
	public Class<?> getConfigurationClass() {
		return configurationClass;
	}

	@Override
	public String toString() {
		final String params = StringUtil.getCombinedString(this.toArray(), " ");
		return command.getName()+" "+params;
	}
	
	/**
	 * Example: with the argument i = a.swf, "input" matches through its first letter i. With only
	 * verbose = true, "isVerbose" finds no key i, but its lowercase form ends with verbose, so it
	 * matches as a flag.
	 */
	public boolean hasParameterFor(final String methodName) {
		final String shortArgumentName = methodName.substring(0,1);
		final boolean containsKey = command.getArguments().containsKey(shortArgumentName);
		if(!containsKey) {
			if(!keyFitsParameter(methodName.toLowerCase()))
				return false;
		}
		return true;
	}
	
	private boolean keyFitsParameter(final String methodName) {
		for (final Map.Entry<String, String> entry : command.getArguments().entrySet()) {
				final String key = entry.getKey();
				if(methodName.endsWith(key) && entry.getValue().equals("true"))
					return true;
		}
		return false;
	}

	/**
	 * The matched short argument is removed from the map. A later call with the same initial
	 * letter therefore falls back to the flag search, which yields Boolean true or null.
	 */
	public Object getParameter(final String methodName) {
		final String shortArgumentName = methodName.substring(0,1);
		if(command.getArguments().containsKey(shortArgumentName)) {
			return command.getArguments().remove(shortArgumentName);
		}
		return getEmptyParameterValue(methodName.toLowerCase());		
	}
	
	private Object getEmptyParameterValue(final String methodName) {
		for (final Map.Entry<String, String> entry : command.getArguments().entrySet()) {
				final String key = entry.getKey();
				if(methodName.endsWith(key) && entry.getValue().equals("true"))
					return true;
		}
		return null;
	}

	/**
	 * Rewrites each argument value in place: ${project} becomes the project location,
	 * ${autoAddSwf} the output file's absolute path, ${swfLocation} its parent directory, and
	 * ${outputSwf} the bare file name.
	 */
	public void processPlaceholders(final File outputFile, final IProject project) {
		for (final Map.Entry<String, String> argument : command.getArguments().entrySet()) {
			argument.setValue(argument.getValue().replace("${project}", project.getLocation().toString()));
			argument.setValue(argument.getValue().replace("${autoAddSwf}", outputFile.getAbsolutePath()));
			argument.setValue(argument.getValue().replace("${swfLocation}", outputFile.getParentFile().getAbsolutePath()));
			final String value = argument.getValue();
			if(value.contains("${outputSwf}")) {
				String newValue = value.replace("${outputSwf}", outputFile.getName());
				argument.setValue(newValue);
			}
		}
	}

	public String[] toArray() {
		return command.toArray();
	}
	
}
