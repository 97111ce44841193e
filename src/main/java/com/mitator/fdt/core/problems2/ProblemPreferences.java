/*
 * Reads and writes a severity state for each problem and region pair in the Eclipse preference
 * node "com.mitator.fdt.core.problems", using the problem type's ID joined by a dot to the
 * region's name as the key. Reads search the project scope first when there is one, then the
 * instance, configuration and default scopes. When no scope holds a value, they fall back to the
 * default the problem-type extension point declares. Writes go to the project scope, or to the
 * instance scope without a project, and are flushed at once. getAllProblemStates builds a full
 * table for a project and decides for each region whether project-level settings apply.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Eclipse specific bindings for ProblemState preferences.
 * 
 */
public class ProblemPreferences implements IProblemPreferences {

	
	

	/**
	 * With a null project only workspace-wide scopes are searched, so values stored on a project
	 * are ignored. Otherwise the project scope comes first, so a project value wins over instance,
	 * configuration and default values.
	 */
	public ProblemState getProblemState(ProblemType problemType, RegionType regionType, IProject project) {
		IScopeContext[] contexts;
		if(project==null)
			contexts = new IScopeContext[] { 
				new InstanceScope(),
				new ConfigurationScope(), 
				new DefaultScope() };
		else
			contexts = new IScopeContext[] { 
					new ProjectScope(project),
					new InstanceScope(),
					new ConfigurationScope(), 
					new DefaultScope() };
		
		return getProblemState(problemType, regionType, contexts); 
	}

	

	private ProblemState getProblemState(ProblemType problemType, RegionType regionType, IScopeContext[] contexts) {
		IProblemTypeExtensionPoint problemTypesExtensionPoint = FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint();

		IPreferencesService service = Platform.getPreferencesService();
	    // The stored value is looked up by problem ID, but the fallback default is looked up by
	    // preference key and region ID. That fallback is rendered with ProblemState.toString, for
	    // example "Warning", which parse reads back case-insensitively. With no declared default
	    // it is "Undefined", which parses to UNDEFINED.
	    String state = service.getString("com.mitator.fdt.core.problems", getProblemPreferenceKey(problemType, regionType), problemTypesExtensionPoint.getDefaultProblemState(problemType.getPreferenceKey(), regionType.getID()).toString(), contexts);
	    return ProblemState.parse(state);
	    
	}

	
	/**
	 * Requires a non-null project, since it is passed to getAdapter and ProjectScope directly, and
	 * the project must adapt to IFlashProject. Every problem type is paired with every region the
	 * region extension point lists, so the result has an entry for each such pair.
	 */
	public IProblemStates getAllProblemStates(IProject project) {
		ProblemStates result = new ProblemStates();
		
		
		IProblemTypeExtensionPoint problemTypesExtensionPoint = FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint();
		IRegionTypeExtensionPoint regionTypeExtensionPoint = FDTCoreExtensionPoints.INSTANCE.getRegionTypeExtensionPoint();
		
		IFlashProject fp = project.getAdapter(IFlashProject.class);
		// Both scope chains are built once and reused for every pair in the loops below.
		IScopeContext[] generalContexts = new IScopeContext[] { 
				new InstanceScope(),
				new ConfigurationScope(), 
				new DefaultScope() };
		IScopeContext[] projectContexts = new IScopeContext[] { 
				new ProjectScope(project),
				new InstanceScope(),
				new ConfigurationScope(), 
				new DefaultScope() };
		

		IPreferencesService service = Platform.getPreferencesService();

		for (ProblemType problemType : problemTypesExtensionPoint.getProblemTypes()) {

			for (RegionType regionType : regionTypeExtensionPoint.getRegions()) {
				
				// For regions where the Flash project opts into its own problem configuration, the
				// project scope is searched first. For other regions, values stored on the project
				// are skipped entirely.
				IScopeContext[] contexts  = fp.getUseProjectProblemConfigurations(regionType) ? projectContexts : generalContexts;
				
				String state = service.getString("com.mitator.fdt.core.problems", getProblemPreferenceKey(problemType, regionType), problemTypesExtensionPoint.getDefaultProblemState(problemType.getPreferenceKey(), regionType.getID()).toString(),
						contexts);
				result.addEntry(problemType.getID(), regionType, ProblemState.parse(state));
				
			}

		}
		
		return result;
	}


	
	/**
	 * A null project writes to the instance scope, which applies to every project that has no
	 * override of its own.
	 */
	public void setProblemState(ProblemType problemType, RegionType regionType, IProject project, ProblemState state) {
		if (project == null)
			setProblemState(problemType, regionType, state, new InstanceScope());
		else 
			setProblemState(problemType, regionType, state, new ProjectScope(project));
	}

	private void setProblemState(ProblemType problemType, RegionType regionType, ProblemState state, IScopeContext context) {

		try {
			Preferences preferences = context.getNode("com.mitator.fdt.core.problems");
			preferences.put(getProblemPreferenceKey(problemType, regionType), state.toString());
			// Flushing persists the value immediately. A BackingStoreException is only logged, so
			// the caller gets no signal that the write did not persist.
			preferences.flush();
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	/**
	 * Uses the region's name, not its ID. For example, problem ID "unusedImport" and region name
	 * "Main" give the key "unusedImport.Main".
	 */
	private String getProblemPreferenceKey(ProblemType problemType, RegionType regionType) {
		return new StringBuilder(String.valueOf(problemType.getID())).append(".").append(regionType.getName()).toString();
	}
	
};
