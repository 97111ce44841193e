/*
 * Shares the split form of dotted package names across callers by splitting each name once and
 * reusing the array afterwards.
 */
package com.mitator.fdt.core.outermodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum PackageSplitCache {

    INSTANCE;
    private Map<String, String[]> packageMap = new ConcurrentHashMap<String, String[]>();

    public String[] getPackageParts(String packageName) {
        String[] result = packageMap.get(packageName);
        if (result == null) {
            // Two threads may split the same name at once; the later put just replaces an equal
            // array. All callers share the returned array.
            result = packageName.split("\\.");
            packageMap.put(packageName, result);
        }
        return result;

    }

}
