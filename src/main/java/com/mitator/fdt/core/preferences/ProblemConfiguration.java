/*
 * Pairs a problem ID with a label and a default severity string, and reads or writes the user's
 * chosen severity for that ID under the "com.mitator.fdt.core.problems" preference qualifier.
 * getSeverity and isEnabled both go through getSeverityStoreValue, which searches the given scopes
 * in order and falls back to "Error" when none of them holds the ID. store writes the default into
 * a node the caller supplies, while setSeverityStoreValue writes a chosen value into one scope and
 * flushes it straight away.
 */
package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Necessary informations about the user error or warning preferences in one class.
 * You have a problemID and a label and the user decides in the preferences if getting this problems
 * as an error, warning or nothing.
 */
public class ProblemConfiguration {

    private final String label;

    private final String severityStoreValue;

    private final String problemID;

    public ProblemConfiguration(String problemID, String label,
            String severityStoreValue) {
        this.problemID = problemID;
        this.severityStoreValue = severityStoreValue;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getID() {
        return problemID;
    }

    public String getDefaultSeverityStoreValue() {
        return severityStoreValue;
    }

    public void store(Preferences store) {
        // Only the default value is written here, and flushing is left to the caller.
        store.put(problemID, severityStoreValue);
    }

    public String getSeverityStoreValue(IScopeContext[] scopes) {
        IPreferencesService service = Platform.getPreferencesService();
        // The Eclipse preferences service returns the first value it finds across the given
        // scopes, in order, or "Error" when none has the key.
        return service.getString("com.mitator.fdt.core.problems",
                problemID, "Error", scopes);
    }

    public void setSeverityStoreValue(IScopeContext scope, String value) {
        try {
            Preferences preferences = scope.getNode("com.mitator.fdt.core.problems");
            preferences.put(problemID, value);
            // If flushing fails, the put has already happened in memory and the failure is only
            // logged.
            preferences.flush();
        } catch (BackingStoreException e) {
            FDTCorePlugin.log(e);
        }
    }

    public int getSeverity(IScopeContext[] scopes) {
        String severitieString = getSeverityStoreValue(scopes);
        // The match is case-sensitive, so "Error" maps to SEVERITY_ERROR and "Warning" to
        // SEVERITY_WARNING. Any other value returns 0, the same number as IMarker.SEVERITY_INFO,
        // so only isEnabled shows that a problem is switched off.
        if ("Error".equals(severitieString))
            return IMarker.SEVERITY_ERROR;
        else if ("Warning".equals(severitieString))
            return IMarker.SEVERITY_WARNING;
        return 0;
    }

    public boolean isEnabled(IScopeContext[] scopes) {
        String severitieString = getSeverityStoreValue(scopes);
        // Because the default is "Error", an ID missing from every scope counts as enabled.
        if ("Error".equals(severitieString)
                || "Warning".equals(severitieString))
            return true;
        return false;
    }

}
