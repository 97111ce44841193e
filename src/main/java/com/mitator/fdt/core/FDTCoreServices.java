/*
 * Holds a single lazily created instance that owns one problem-preferences object and one region
 * type detector service, both built when the instance is constructed.
 */
package com.mitator.fdt.core;

import com.mitator.fdt.core.problems2.IProblemPreferences;
import com.mitator.fdt.core.problems2.ProblemPreferences;
import com.mitator.fdt.internal.core.IRegionTypeDetectorService;
import com.mitator.fdt.internal.core.RegionTypeDetectorService;

public class FDTCoreServices {

    private static FDTCoreServices instance;

    /**
     * Created on the first call and the same instance is returned afterwards.
     */
    public static FDTCoreServices instance() {
        if (instance == null) {
            instance = new FDTCoreServices();
        }
        return instance;
    }

    private IProblemPreferences problemPreferences = new ProblemPreferences();

    private IRegionTypeDetectorService regionTypeDetectorService = new RegionTypeDetectorService();

    public IProblemPreferences getProblemPreferences() {
        return problemPreferences;
    }

    public IRegionTypeDetectorService getRegionTypeDetectorService() {
        return regionTypeDetectorService;
    }

}
