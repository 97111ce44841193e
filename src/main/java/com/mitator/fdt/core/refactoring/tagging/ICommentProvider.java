package com.mitator.fdt.core.refactoring.tagging;

/**
 * To enable the refactoring wizard to update the comment file for a file
 * related reference update.
 * 
 */
public interface ICommentProvider {
    /**
     * Returns the user supplied comment.
     * 
     * @return the user supplied comment
     */
    String getComment();

    /**
     * Sets the comment.
     * 
     * @param comment
     *            the comment
     */
    void setComment(String comment);

    /**
     * Returns this <code>ICommentProvider</code>'s enablement status.
     * 
     * @return this <code>ICommentProvider</code>'s enablement status
     */
    boolean canEnableComment();
}
