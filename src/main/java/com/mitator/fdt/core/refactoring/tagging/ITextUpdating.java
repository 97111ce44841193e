package com.mitator.fdt.core.refactoring.tagging;

/**
 * To support to enable the update of textual matches in a Refactoring wizard.
 * 
 */
public interface ITextUpdating {

    /**
     * Enables/disables to update textual matches.
     * 
     * @param value
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setUpdateTextualMatches(boolean value);

    /**
     * Is the updating of textual elements enabled.
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean getUpdateTextualMatches();

    /**
     * Returns this <code>ITextUpdating</code>'s enablement status.
     * 
     * @return this <code>ITextUpdating</code>'s enablement status
     */
    boolean canEnableTextUpdating();

    /**
     * Returns the current textual element name.
     * 
     * @return the current textual element name
     */
    String getCurrentElementName();

    /**
     * Returns the current textual element qualifier.
     * 
     * @return the current textual element qualifier
     */
    String getCurrentElementQualifier();

    /**
     * Returns the new textual element name.
     * 
     * @return the new textual element name
     */
    String getNewElementName();
}
