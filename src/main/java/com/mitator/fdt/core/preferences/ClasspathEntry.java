/*
 * Mutable record for one classpath entry of a project: its name, its kind, the name of the project
 * it belongs to and flags for generating problems and for use as shared source, plus an optional
 * raw name, SDK flag and extra data. The four constructors fill different subsets of these fields,
 * and the seven-argument one delegates to the five-argument one before setting sdkBased and
 * rawName. Hashing and equality depend only on name and type, so entries that differ only in flags
 * or project count as one entry in hash-based collections.
 */
package com.mitator.fdt.core.preferences;

public class ClasspathEntry {

    public String name;

    public boolean generateProblems;

    public boolean useAsSharedSource;

    public ClasspathEntryType type;

    public String projectName;

    /**
     * Only the seven-argument constructor sets this, so entries built any other way report false.
     */
    public boolean sdkBased = false;

    public String rawName;

    public String extraData = null;

    public ClasspathEntry(String name, boolean generateProblems,
            boolean useAsSharedSource, ClasspathEntryType type,
            String projectName) {
        super();
        this.name = name;
        this.generateProblems = generateProblems;
        this.useAsSharedSource = useAsSharedSource;
        this.type = type;
        this.projectName = projectName;
    }

    public ClasspathEntry(String name, boolean generateProblems,
            boolean useAsSharedSource, ClasspathEntryType type,
            String projectName, String extraData) {
        super();
        this.name = name;
        this.generateProblems = generateProblems;
        this.useAsSharedSource = useAsSharedSource;
        this.type = type;
        this.projectName = projectName;
        this.extraData = extraData;
    }

    /**
     * The boolean flags stay false and projectName, rawName and extraData stay null.
     */
    public ClasspathEntry(String name, ClasspathEntryType type) {
        super();
        this.name = name;
        this.type = type;
    }

    public ClasspathEntry(String name, String rawName,
            boolean generateProblems, boolean useAsSharedSource,
            boolean sdkBased, ClasspathEntryType type, String projectName) {
        this(name, generateProblems, useAsSharedSource, type, projectName);
        this.sdkBased = sdkBased;
        this.rawName = rawName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only name and type are summed, which keeps the hash consistent with equals; with both
        // null the result is 31 * 1 + 22 = 53.
        result = prime * result + 22
                + ((name == null) ? 0 : name.hashCode())
                + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ClasspathEntry other = (ClasspathEntry) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        // Comparing types by reference is enough for enum constants, and two null types also
        // match.
        if (other.type == type)
            return true;
        return false;
    }

}
