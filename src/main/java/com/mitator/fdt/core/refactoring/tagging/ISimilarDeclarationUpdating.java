package com.mitator.fdt.core.refactoring.tagging;

/**
 * To enable the refactoring wizard to update all similar declarations for a
 * file related refactoring.
 * 
 */
public interface ISimilarDeclarationUpdating {

    /**
     * Enables/disables to update references of similar declarations.
     * 
     * @param update
     *            <code>true</code> iff enabled, <code>false</code> otherwise
     */
    void setUpdateSimilarDeclarations(boolean update);

    /**
     * Is the updating of similar declarations enabled.
     * 
     * @return <code>true</code> iff enabled, <code>false</code> otherwise
     */
    boolean getUpdateSimilarDeclarations();

    /**
     * Sets the matching strategy for similar declarations.
     * 
     * @param matchStrategy
     *            the strategy to use
     */
    void setMatchStrategy(int matchStrategy);

    /**
     * Returns the matching strategy for similar declarations.
     * 
     * @return the strategy to use
     */
    int getMatchStrategy();

    /**
     * Returns this <code>ISimilarDeclarationUpdating</code>'s enablement
     * status.
     * 
     * @return this <code>ISimilarDeclarationUpdating</code>'s enablement status
     */
    boolean canEnableSimilarDeclarationUpdating();
}
