/*
 * Keeps problem generator configurations in a map keyed by generator ID and passes store,
 * enablement and severity requests on to them. The per-generator queries look the configuration up
 * by ID and delegate language and scope handling to it. getGeneratorConfigurations instead scans
 * every configuration and keeps those that support a given language.
 */
package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.Preferences;

/**
 * A ProblemConfigurationStore stores a number of problem configuration/problem enablements which belong together,
 * grouped by generator.
 */
public class ProblemConfigurationStore {

    private Map<String, ProblemGeneratorConfiguration> generatorConfigurations;

    public ProblemConfigurationStore() {
        generatorConfigurations = new HashMap<String, ProblemGeneratorConfiguration>();
    }

    public void addGeneratorConfiguration(String generatorID,
            ProblemGeneratorConfiguration generatorConfiguration) {
        // Adding a configuration under an ID that already exists replaces the earlier one.
        generatorConfigurations.put(generatorID, generatorConfiguration);
    }

    public void store(Preferences store) {
        // Iteration over the hash map has no fixed order, so generators are written in no
        // particular sequence.
        for (ProblemGeneratorConfiguration g : generatorConfigurations.values()) {
            g.store(store);
        }
    }

    public Map<String, Boolean> getProblemEnablementsForGenerator(
            String generatorID, Language language, IScopeContext[] loadScopes) {
        // The generatorID must already have been added; otherwise get returns null and this call
        // throws NullPointerException.
        return generatorConfigurations.get(generatorID)
                .getProblemEnablements(language, loadScopes);
    }

    public Map<String, Integer> getProblemSeveritysForGenerator(
            String generatorID, Language language, IScopeContext[] loadScopes) {
        return generatorConfigurations.get(generatorID).getProblemSeveritys(
                language, loadScopes);
    }

    /**
     * Will return the generators which are implemented for the given language.
     * @param language
     * @return the generator configurations with problem configurations for the language
     */
    public List<ProblemGeneratorConfiguration> getGeneratorConfigurations(
            Language language) {
        List<ProblemGeneratorConfiguration> result = new ArrayList<ProblemGeneratorConfiguration>();
        for (ProblemGeneratorConfiguration c : generatorConfigurations
                .values()) {
            // A generator counts as supporting the language whenever it returns non-null problem
            // configurations for it. Each call builds a new list whose order follows the hash map.
            if (c.getProblemConfigurations(language) != null) {
                result.add(c);
            }
        }
        return result;
    }

}
