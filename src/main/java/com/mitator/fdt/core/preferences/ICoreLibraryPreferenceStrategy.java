package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.resources.ICoreLibraryEntry;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Supplies the core library entries and their persistence.
 */
public interface ICoreLibraryPreferenceStrategy {

    /**
     * Empty Implementation of this strategy.
     */
    public static final ICoreLibraryPreferenceStrategy EMPTY = new ICoreLibraryPreferenceStrategy() {

        public void save() {
        };

        public void performDefaults() {
        };

        public ICoreLibraryEntry getSelectedLib() {
            return ICoreLibraryEntry.EMPTY;
        }

        public Properties getProperties() {
            // A new instance each call, so changes to it are never kept.
            return new Properties();
        }

        public ICoreLibraryEntry getCoreLibraryForName(String coreLibraryName) {
            return null;
        }

        public List<ICoreLibraryEntry> getAllLibs() {
            // The list is immutable; adding to it throws UnsupportedOperationException.
            return Collections.emptyList();
        }

    };

    /**
     * @return the currently used ICoreLibraryEntry
     */
    public ICoreLibraryEntry getSelectedLib();

    /**
     * @return all CoreLibraryEntries
     */
    public List<ICoreLibraryEntry> getAllLibs();

    /**
     * @param coreLibraryName the name to search for
     * @return the ICoreLibraryEntry for the passed name
     */
    public ICoreLibraryEntry getCoreLibraryForName(String coreLibraryName);

    /**
     * Save currently stored data
     */
    public void save();

    /**
     * Restore defaults.
     */
    public void performDefaults();

    public Properties getProperties();
}
