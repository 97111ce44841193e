/*
 * Classifies a project by its nature IDs into one of four type strings. The type is computed once
 * at construction and returned by getType.
 */
package com.cydato.converter;

import org.eclipse.core.resources.IProjectDescription;

public class ProjectTypeAnalyzer {
	private String type;
	
	public ProjectTypeAnalyzer(IProjectDescription description) {
		String[] natures = description.getNatureIds();
		// later checks take precedence over earlier ones
		type = "com.adobe.flexbuilder.project.actionscriptnature";
		if (findNature(natures, "com.adobe.flexbuilder.project.flexlibnature")) {			
				type = "com.adobe.flexbuilder.project.flexlibnature";
		}
		if (findNature(natures, "com.adobe.flexbuilder.project.flexnature")) {			
				type =  "com.adobe.flexbuilder.project.flexnature";
		}
		if (findNature(natures, "com.adobe.flexbuilder.apollo.apollonature")) {			
				type =  "com.adobe.flexbuilder.apollo.apollonature";
		}
	}

	/**
	 * Linear exact-match search, so an empty array returns false.
	 */
	private boolean findNature(String[] natures, String type) {
		for(int i = 0 ; i < natures.length ; i++) {
			String currentNature = natures[i];		
			if (currentNature.equals(type)) {
				return true;
			}
		}
		return false;
	}
	
	public String getType() {
		return type;
	}
}
