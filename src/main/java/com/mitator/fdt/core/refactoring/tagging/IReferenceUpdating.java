package com.mitator.fdt.core.refactoring.tagging;

/**
 * To enable the refactoring wizard to update all references for a file related
 * refactoring.
 * 
 */
public interface IReferenceUpdating {

    /**
     * Enables/disables the update of references.
     * 
     * @param update
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setUpdateReferences(boolean update);

    /**
     * Are references updated by this processor.
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean getUpdateReferences();

    /**
     * Returns this <code>IReferenceUpdating</code>'s enablement status.
     * 
     * @return this <code>IReferenceUpdating</code>'s enablement status
     */
    boolean canEnableUpdateReferences();
}
