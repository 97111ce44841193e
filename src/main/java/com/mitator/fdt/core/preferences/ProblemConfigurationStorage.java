package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.HashMap;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.QualifiedName;

/**
 *
 * This storage handles storing and retrieving problem configuration options.
 * At the moment a user may switch off a problem in the preferences.
 *
 */
public class ProblemConfigurationStorage {

    /**
     * Created lazily on the first getInstance call.
     */
    private static ProblemConfigurationStorage instance;

    /**
     * Snapshot of one problem's setting, read once in the constructor.
     */
    public static class ProblemConfiguration {

        private IProject fProject;

        /**
         * The defaults, enabled at error level, remain when no setting is found, when the value is
         * unknown, or when reading fails.
         */
        private int fSeverity = IMarker.SEVERITY_ERROR;

        private boolean fEnabled = true;

        public ProblemConfiguration(IProject project, String problemID) {
            fProject = project;
            try {
                String userConfig = fProject
                        .getPersistentProperty(new QualifiedName("bla",
                                ICorePreferenceConstants.PROJECT_PROBLEM_CONFIG));
                String config = null;
                // Per-project values are used only when the project property is exactly TRUE;
                // otherwise the plugin-wide preferences apply.
                if (userConfig != null
                        && userConfig.equals(ICorePreferenceConstants.TRUE))
                    config = fProject
                            .getPersistentProperty(new QualifiedName("bla",
                                    problemID));
                else {
                    Preferences store = FDTCorePlugin.getDefault()
                            .getPluginPreferences();
                    // Returns an empty string when unset, which keeps the defaults.
                    config = store.getString(problemID);
                }
                if (config != null) {
                    // IGNORE disables the problem but leaves the severity at error. Any value
                    // other than IGNORE or WARNING keeps error level.
                    if (config.equals(ICorePreferenceConstants.IGNORE))
                        fEnabled = false;
                    else if (config.equals(ICorePreferenceConstants.WARNING))
                        fSeverity = IMarker.SEVERITY_WARNING;
                }
            } catch (CoreException e) {
                // getPersistentProperty throws for a missing or closed project; the defaults
                // remain.
                FDTCorePlugin.catched(e);
            }
        }

        public boolean isEnabled() {
            return fEnabled;
        }

        public int getSeverity() {
            return fSeverity;
        }

    }

    public static ProblemConfigurationStorage getInstance() {
        if (instance == null)
            instance = new ProblemConfigurationStorage();
        return instance;
    }

    /**
     * Retrive a ProblemConfiguration instance for specific problemID and project
     *
     * @param project
     * @param problemID
     * @return the configuration for the problem in the project
     */
    public ProblemConfiguration getProblemConfiguration(IProject project,
            String problemID) {
        // A new instance on every call, so preferences are reread each time and nothing is cached.
        return new ProblemConfiguration(project, problemID);
    }

    /**
     * Retrieve String array with problemIDs
     *
     * @return the style problem IDs
     */
    public static String[] getStyleProblems() {
        return new String[]{};
    }

    /**
     * Retrieve the description for the problem
     * @param problemID
     * @return String description
     */
    public static String getProblemDescription(String problemID) {
        // The map is created on first use. Unknown IDs get the fixed fallback text.
        if (fDescriptions == null)
            fDescriptions = new HashMap<String, String>();
        if (fDescriptions.containsKey(problemID))
            return fDescriptions.get(problemID);

        return "No Description available"; //$NON-NLS-1$
    }

    private static HashMap<String, String> fDescriptions;

}
