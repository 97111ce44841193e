/*
 * Builds the preferences that a core-library strategy saves, and otherwise passes each query
 * straight to that strategy. Subclasses must set the protected strategy field before any method
 * runs, and they supply the abstract keys and default values. performOK rebuilds the strategy's
 * Properties from the given list and the selected entry, then calls save on the strategy.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.preferences.ICoreLibraryPreferenceStrategy;
import com.mitator.fdt.core.resources.ICoreLibraryEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public abstract class AbstractCoreLibraryController implements
        ICoreLibraryController {
    protected ICoreLibraryPreferenceStrategy strategy;

    /**
     * Clears the Properties returned by the strategy and fills them again in place, so entries
     * that are no longer in libs are dropped. Each library writes its name as a key with its path
     * as the value. It also writes name + "--Type" with its type when the type is not null. For
     * example, a library "X" with type "T" gives the keys "X" and "X--Type". Saving runs once,
     * after every entry is written.
     */
    public void performOK(List<ICoreLibraryEntry> libs,
            ICoreLibraryEntry selected) {
        Properties properties = strategy.getProperties();

        properties.clear();
        // With no selection, the selected-library key is left out.
        if (selected != null) {
            properties.setProperty(getSelectedLibKey(), selected.getName());
        }
        for (Iterator<?> i = libs.iterator(); i.hasNext();) {
            ICoreLibraryEntry lib = (ICoreLibraryEntry) i.next();
            properties.setProperty(lib.getName(), lib.getPath().toString());
            if (lib.getType() != null) {
                properties.setProperty(lib.getName() + "--Type", lib.getType());
            }
        }
        strategy.save();
    }

    abstract protected String getSelectedLibKey();

    abstract protected String getCorePropertiesString();

    abstract protected String getDefaultCorePath();

    abstract protected String getDefaultCoreID();

    abstract protected String getDefaultCoreLabel();

    abstract protected String getDefaultCoreType();

    public void performDefaults() {
        strategy.performDefaults();
    }

    public List<ICoreLibraryEntry> getAllLibs() {
        return strategy.getAllLibs();
    }

    public ICoreLibraryEntry getCoreLibraryForName(String coreLibraryName) {
        return strategy.getCoreLibraryForName(coreLibraryName);
    }

    public ICoreLibraryEntry getSelectedLib() {
        return strategy.getSelectedLib();
    }

    public void save() {
        strategy.save();
    }

    public Properties getProperties() {
        return strategy.getProperties();
    }
}
