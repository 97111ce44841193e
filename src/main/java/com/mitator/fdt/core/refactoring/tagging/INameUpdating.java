package com.mitator.fdt.core.refactoring.tagging;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * To allow refactoring participants to talk to a refactoring wizard. Via this
 * Interface the wizard can tell you that a user selects a new name for an
 * element.
 * 
 */
public interface INameUpdating {

    /**
     * Sets the new name of the element.
     * 
     * @param newName
     *            the new name of the element
     */
    void setNewElementName(String newName);

    /**
     * Returns the new name.
     * 
     * @return the new name.
     */
    String getNewElementName();

    /**
     * Returns the current elements name.
     * 
     * @return the current elements name
     */
    String getCurrentElementName();

    /**
     * Returns all elements.
     * 
     * @return all elements
     */
    Object[] getElements();

    /**
     * Returns the new name of the element.
     * 
     * @return the new name of the element
     * @throws CoreException
     */
    Object getNewName() throws CoreException;

    /**
     * Checks the given name for validity.
     * 
     * @param name
     *            the name to check
     * @return the resulting status
     * @throws CoreException
     */
    RefactoringStatus checkNewElementName(String name) throws CoreException;
}
