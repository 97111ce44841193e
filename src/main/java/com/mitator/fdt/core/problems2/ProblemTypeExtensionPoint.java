/*
 * Reads problem categories, problem types, default states and generator classes from the
 * "com.mitator.fdt.core.ProblemTypes" extension point. Every query fetches all configuration
 * elements from the registry again and filters them by element name: "category", "problem",
 * "default" or "generator". Nothing is cached. A problem's preference key falls back to its ID,
 * and types whose key differs from their ID are left out of the configurable lists and the
 * per-region category list. Defaults are matched on preference key and region ID, and a missing
 * default counts as UNDEFINED.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

public class ProblemTypeExtensionPoint implements IProblemTypeExtensionPoint {

	private static final String PROBLEM_TYPE_EXTESION_POINT_ID = "com.mitator.fdt.core.ProblemTypes";

	public List<ProblemCategory> getProblemCategories() {

		List<ProblemCategory> result = new ArrayList<ProblemCategory>();
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if (e.getName().equals("category")) {
				String id = e.getAttribute("id");
				String name = e.getAttribute("name");
				int relevance = parseCategoryRelevance(e);
				result.add(new ProblemCategory(id, name, relevance));
			}

		}

		return result;
	}

	/**
	 * A missing or empty relevance gives 0. Text that is not an integer, such as "high", logs a
	 * warning and also gives 0.
	 */
	private int parseCategoryRelevance(IConfigurationElement e) {
		String relevanceStr = e.getAttribute("relevance");
		int relevance = 0;
		if (relevanceStr != null && !"".equals(relevanceStr)) {
			try {
				relevance = Integer.parseInt(relevanceStr);
			} catch (Throwable e1) {
				FDTCorePlugin.log(IStatus.WARNING, "Wrong extension for problemType category.");
			}
		}
		return relevance;
	}

	/**
	 * Returns the categories holding at least one type whose ID equals its preference key and
	 * which declares a default other than UNDEFINED for the region. A HashSet removes duplicates,
	 * so whether equal categories collapse depends on ProblemCategory's equals and hashCode. The
	 * order of the result is unspecified.
	 */
	public List<ProblemCategory> getProblemCategories(String regionID) {

		List<ProblemType> problemTypes = getProblemTypes();
		Set<ProblemCategory> resultSet = new HashSet<ProblemCategory>();

		for (ProblemType p : problemTypes) {
			if (!p.getID().equals(p.getPreferenceKey()))
				continue;
			// getDefaultProblemState and getProblemCategory each scan the registry again, so the
			// work grows with the number of types times the number of elements.
			ProblemState defaultProblemState = getDefaultProblemState(p.getPreferenceKey(), regionID);
			if (defaultProblemState != ProblemState.UNDEFINED) {
				ProblemCategory problemCategory = getProblemCategory(p.getCategoryID());
				if (problemCategory != null)
					resultSet.add(problemCategory);
			}
		}

		return new ArrayList<ProblemCategory>(resultSet);
	}

	public ProblemCategory getProblemCategory(String categoryID) {
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if (e.getName().equals("category")) {
				String id = e.getAttribute("id");
				// Every category element met before a match must have an id attribute, or this
				// throws. The first matching element wins, and null means no category has that ID.
				if (id.equals(categoryID)) {
					String name = e.getAttribute("name");
					int relevance = parseCategoryRelevance(e);
					return new ProblemCategory(id, name, relevance);
				}
			}
		}
		return null;
	}

	public List<ProblemType> getProblemTypes() {
		List<ProblemType> result = new ArrayList<ProblemType>();
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			if ("problem".equals(e.getName())) {
				String id = e.getAttribute("id");
				String name = e.getAttribute("name");
				// categoryID may be null here; it is passed through unchanged.
				String categoryID = e.getAttribute("categoryID");
				String pKey = parsePreferenceKey(e, id);
				result.add(new ProblemType(id, name, categoryID, pKey));
			}
		}
		return result;
	}

	public List<ProblemType> getProblemTypes(ProblemCategory category) {
		List<ProblemType> result = new ArrayList<ProblemType>();
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			if ("problem".equals(e.getName())) {
				String categoryID = e.getAttribute("categoryID");
				// Problems with a missing or empty categoryID are never returned by this method.
				if (categoryID != null && !"".equals(categoryID)) {
					if (categoryID.equals(category.getID())) {
						String id = e.getAttribute("id");
						String name = e.getAttribute("name");
						String pKey = parsePreferenceKey(e, id);
						result.add(new ProblemType(id, name, categoryID, pKey));
					}
				}
			}
		}
		return result;
	}
	
	public List<ProblemType> getConfigurableProblemTypes(ProblemCategory category) {
		List<ProblemType> result = new ArrayList<ProblemType>();
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			if ("problem".equals(e.getName())) {
				String categoryID = e.getAttribute("categoryID");
				if (categoryID != null && !"".equals(categoryID)) {
					if (categoryID.equals(category.getID())) {
						String id = e.getAttribute("id");
						String name = e.getAttribute("name");
						String pKey = parsePreferenceKey(e, id);
						// Only types whose preference key equals their ID are kept, so a type that
						// names another key in preferenceKey is excluded.
						if(id.equals(pKey))
							result.add(new ProblemType(id, name, categoryID, pKey));
					}
				}
			}
		}
		return result;
	}
	
	public List<ProblemType> getConfigurableProblemTypes(ProblemCategory category, RegionType regionType) {
		List<ProblemType> result = new ArrayList<ProblemType>();
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {

			if ("problem".equals(e.getName())) {
				String categoryID = e.getAttribute("categoryID");
				if (categoryID != null && !"".equals(categoryID)) {
					if (categoryID.equals(category.getID())) {
						String id = e.getAttribute("id");
						String name = e.getAttribute("name");
						String pKey = parsePreferenceKey(e, id);
						// The default is looked up by preference key, which equals the ID for
						// every type this filter keeps.
						ProblemState defaultProblemState = getDefaultProblemState(pKey, regionType.getID());
						if(defaultProblemState != ProblemState.UNDEFINED && id.equals(pKey))
							result.add(new ProblemType(id, name, categoryID, pKey));
					}
				}
			}
		}
		return result;
	}

	/**
	 * With no preferenceKey attribute, or an empty one, the ID is used. For example, id "a"
	 * without preferenceKey gives key "a".
	 */
	private String parsePreferenceKey(IConfigurationElement e, String id) {
		String preferenceKey = e.getAttribute("preferenceKey");
		if(preferenceKey==null || "".equals(preferenceKey))
			preferenceKey = id;
		return preferenceKey;
	}

	public ProblemType getProblemType(String problemTypeID) {

		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if ("problem".equals(e.getName())) {

				String id = e.getAttribute("id");
				// Every problem element met before a match must have an id attribute. The first
				// match wins, and null means no match.
				if (id.equals(problemTypeID)) {
					String name = e.getAttribute("name");
					String categoryID = e.getAttribute("categoryID");
					String pKey = parsePreferenceKey(e, id);
					return new ProblemType(id, name, categoryID, pKey);

				}

			}
		}
		return null;
	}

	public ProblemState getDefaultProblemState(String problemTypePreferenceKey, String regionTypeID) {

		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if ("default".equals(e.getName())) {

				// The element's problemTypeID attribute is compared with the preference key, not
				// the type ID. The first matching element wins.
				if (problemTypePreferenceKey.equals(e.getAttribute("problemTypeID")) && regionTypeID.equals(e.getAttribute("regionTypeID"))) {
					String state = e.getAttribute("state");
					// A matching default element must carry a state attribute, since parse throws
					// on null.
					return ProblemState.parse(state);
				}

			}
		}
		return ProblemState.UNDEFINED;
	}

	/**
	 * Each call creates new generator instances. An element whose class cannot be created is
	 * logged and skipped, so the list can be shorter than the number of generator elements.
	 */
	public List<IProblemGenerator> getAllProblemGenerators() {
		List<IProblemGenerator> result = new ArrayList<IProblemGenerator>();
		IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if ("generator".equals(e.getName())) {

				try {
					result.add((IProblemGenerator) e.createExecutableExtension("class"));
				} catch (CoreException e1) {
					FDTCorePlugin.log(e1);
				}

			}
		}
		return result;
	}

	private IConfigurationElement[] getExtensionsOfProblemTypeExtensionPoint() {
		// Queried on every call, so the results follow whatever is in the registry at that moment.
		return Platform.getExtensionRegistry().getConfigurationElementsFor(PROBLEM_TYPE_EXTESION_POINT_ID);
	}

};
