/*
 * validateSdkStatus adds an error marker to the project and returns false when SdkPreference
 * reports SDK-free mode; otherwise it returns true and adds nothing. The marker is never removed
 * here, so each call in that mode adds another one.
 */
package com.mitator.fdt.internal.core.builder.problem;

import com.mitator.fdt.core.preferences.sdk.SdkPreference;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class MissingSdkProblemGenerator {

	private final IProject project;

	public MissingSdkProblemGenerator(IProject project) {
		this.project = project;
	}

	public boolean validateSdkStatus() throws CoreException {
	
		if (SdkPreference.isSdkFreeMode()) {	
			org.eclipse.core.resources.IMarker marker = project.createMarker("com.mitator.fdt.core.flashProblemMarker");
			Map<String, Comparable<?>> m = new HashMap<String, Comparable<?>>();
			String message = "The workspace cannot be build until the SDK locations are set correct.";
			m.put(IMarker.MESSAGE, message);
			m.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttributes(m);
			return false;
		} 
		return true;
	}
}
