package com.mitator.fdt.core.refactoring.tagging;

/**
 * To enable the refactoring wizard to update all references for a project
 * related refactoring.
 * 
 */
public interface IRefactorWorkspace {

    /**
     * Enables/disables refactoring of the whole workspace.
     * 
     * @param update
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setRefactorWorkspace(boolean update);

    /**
     * Is refactoring of the whole workspace enabled?
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean isRefactorWorkspace();

    /**
     * Returns this <code>IRefactorWorkspace</code>'s enablement status.
     * 
     * @return this <code>IRefactorWorkspace</code>'s enablement status
     */
    boolean canRefactorWorkspace();
}
