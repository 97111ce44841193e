/*
 * Defines the three kinds of classpath entry, and each kind carries the lowercase string that
 * getExternString returns.
 */
package com.mitator.fdt.core.preferences;

public enum ClasspathEntryType {
    LIB("lib"), SOURCE("source"), PROJECT("project");

    private final String externString;

    private ClasspathEntryType(String externString) {
        this.externString = externString;
    }

    public String getExternString() {
        return externString;
    }
}
