package com.mitator.fdt.core.refactoring.tagging;

/**
 * To enable the refactoring wizard to update all qualified names for a file
 * related reference update.
 * 
 */
public interface IQualifiedNameUpdating {

    /**
     * Enables/disables to update qualified names.
     * 
     * @param update
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setUpdateQualifiedNames(boolean update);

    /**
     * Is the updating of qualified names enabled.
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean getUpdateQualifiedNames();

    /**
     * Returns the file patterns to consider.
     * 
     * @return the file patterns to consider.
     */
    String getFilePatterns();

    /**
     * Sets the file patterns to consider.
     * 
     * @param patterns
     *            the file patterns to consider
     */
    void setFilePatterns(String patterns);

    /**
     * Returns this <code>IQualifiedNameUpdating</code>'s enablement status.
     * 
     * @return this <code>IQualifiedNameUpdating</code>'s enablement status
     */
    boolean canEnableQualifiedNameUpdating();
}
