/*
 * Renders four key=value preference lines from a Project into one CRLF-separated string: output
 * folder, language, language type and preferences version. buildFile must run before
 * getFileString, which returns null until then.
 */
package com.cydato.builder;

import com.cydato.model.Project;

public class FDTPrefsFileBuilder {
	private final Project project;
	
	private String prefsDefaultOutputFolder = "com.mitator.fdt.core.DefaultOutputFolder";
	private String prefsLanugae = 			"com.mitator.fdt.core.Language";
	private String prefsLanguageType =		"com.mitator.fdt.core.LanguageType";
	private String prefsVersion = 			"eclipse.preferences.version";
	private String prefsVersionDefault = 	"1";
	
	private String fileString;
	
	public FDTPrefsFileBuilder(Project project) {
		if (project == null) {
			throw new IllegalArgumentException("project parameter must be given. is null!");
		}
		this.project = project;
	}
	
	public void buildFile(){
		StringBuffer outputText = new StringBuffer();
		
		outputText.append(prefsDefaultOutputFolder);
		outputText.append("=");
		outputText.append(project.getDefaultOutputFolder());
		outputText.append("\r\n");
		
		outputText.append(prefsLanugae);
		outputText.append("=");
		outputText.append(project.getLanguage());
		outputText.append("\r\n");
		
		
		outputText.append(prefsLanguageType);
		outputText.append("=");
		// The language type key gets the project's SDK name, not its project type.
		outputText.append(project.getSdkName());
		outputText.append("\r\n");
				
		
		outputText.append(prefsVersion);
		outputText.append("=");
		// The version line is last and has no trailing CRLF, so the text ends without a line
		// break.
		outputText.append(prefsVersionDefault);
		
		fileString = outputText.toString();
	}

	public String getFileString() {
		return fileString;
	}
	
	
}
