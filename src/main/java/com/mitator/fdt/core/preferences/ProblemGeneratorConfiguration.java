/*
 * Holds, per language, the list of problem settings that one problem generator offers, together
 * with a display label for that generator. Entries are registered through addProblemConfiguration,
 * which tags each ID with a language suffix so the same problem can be configured separately per
 * language. store then writes every entry to a preferences node. The enablement and severity
 * lookups strip the suffix again, so callers get maps keyed by the plain problem ID.
 */
package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.parser.problems.IProblemGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.Preferences;

public class ProblemGeneratorConfiguration {

	/**
	 * Lists are created lazily on the first add for a language, so a language that was never added
	 * has no key here at all.
	 */
	private Map<Language, List<ProblemConfiguration>> languageProblemConfigurations = new HashMap<Language, List<ProblemConfiguration>>();

	private IProblemGenerator generator;

	private final String label;

	public ProblemGeneratorConfiguration(IProblemGenerator generator,
			final String label) {
		this.generator = generator;
		this.label = label;
	}

	public void addProblemConfiguration(String problemID, String problemLabel,
			Language language, String defaultValue) {
		List<ProblemConfiguration> configurations = languageProblemConfigurations
				.get(language);
		if (configurations == null) {
			configurations = new ArrayList<ProblemConfiguration>();
			languageProblemConfigurations.put(language, configurations);
		}
		// The stored ID is problemID + "." + language text; for example problem "foo" with
		// language text "bar" is stored as "foo.bar".
		configurations.add(new ProblemConfiguration(problemID + "."
				+ language.toString(), problemLabel, defaultValue));
	}

	/**
	 * Returns null, not an empty list, for a language that has no registered problems.
	 */
	public List<ProblemConfiguration> getProblemConfigurations(
			Language language) {
		return languageProblemConfigurations.get(language);
	}

	public String getGeneratorLabel() {
		return label;
	}

	/**
	 * Visits languages in HashMap order, so the order of writes across languages is not the order
	 * they were added.
	 */
	public void store(Preferences store) {
		Iterator<Language> labit = languageProblemConfigurations.keySet()
				.iterator();
		while (labit.hasNext()) {
			Language l = labit.next();
			Iterator<ProblemConfiguration> it = languageProblemConfigurations
					.get(l).iterator();
			while (it.hasNext()) {
				ProblemConfiguration c = it.next();
				c.store(store);
			}
		}
	}

	public Map<String, Boolean> getProblemEnablements(Language language, IScopeContext[] loadScopes) {
		List<ProblemConfiguration> problemConfigurations = languageProblemConfigurations
				.get(language);
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		// An unknown language gives an empty map rather than null.
		if (problemConfigurations == null)
			return result;
		int size = problemConfigurations.size();
		for (int n = 0; n < size; n++) {
			ProblemConfiguration c = problemConfigurations
					.get(n);
			// Cuts at the last dot, so "foo.bar" becomes "foo" and dots inside the problem ID
			// survive as long as the language text has none; if two entries reduce to the same
			// key, the later one wins.
			result.put(c.getID().substring(0, c.getID().lastIndexOf(".")), c.isEnabled(loadScopes));
		}
		return result;
	}

	public Map<String, Integer> getProblemSeveritys(Language language, IScopeContext[] loadScopes) {
		List<ProblemConfiguration> problemConfigurations = languageProblemConfigurations
				.get(language);
		Map<String, Integer> result = new HashMap<String, Integer>();
		if (problemConfigurations == null)
			return result;
		int size = problemConfigurations.size();
		for (int n = 0; n < size; n++) {
			ProblemConfiguration c = problemConfigurations
					.get(n);
			// Builds its key the same way as getProblemEnablements; each severity is read through
			// the given scopes.
			result.put(c.getID().substring(0, c.getID().lastIndexOf(".")), c
					.getSeverity(loadScopes));
		}
		return result;
	}
}
