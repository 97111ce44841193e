package com.mitator.fdt.core.refactoring.tagging;

/**
 * To allow to enable the update delegates option in a refactoring wizard. You
 * can either set a new name for delegates or deprecate them.
 * 
 */
public interface IDelegateUpdating {
    /**
     * Enables/disables the delegate updating option.
     * 
     * @param value
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setDelegateUpdating(boolean value);

    /**
     * Sets whether the delegate update refactoring should deprecate the
     * delegates.
     * 
     * @param value
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setDeprecateDelegates(boolean value);

    /**
     * Returns <code>true</code> iff the delegate updating option is enabled.
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean getDelegateUpdating();

    /**
     * Returns <code>true</code> iff the delegate update refactoring should
     * deprecate them.
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean getDeprecateDelegates();

    /**
     * Returns this <code>IDelegateUpdating</code>'s enablement status.
     * 
     * @return this <code>IDelegateUpdating</code>'s enablement status
     */
    boolean canEnableDelegateUpdating();

    /**
     * Returns this <code>IDelegateUpdating</code>'s title.
     * 
     * @param plural
     *            <code>true</code> iff plural, <code>false</code> otherwise
     * @return this <code>IDelegateUpdating</code>'s title
     */
    String getDelegateUpdatingTitle(boolean plural);
}
