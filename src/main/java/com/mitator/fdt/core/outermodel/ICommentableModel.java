/*
 * Model element that holds a documentation comment string that can be read and replaced.
 */
package com.mitator.fdt.core.outermodel;

public interface ICommentableModel {

	String getComment();
	void setComment(String replaceAll);
	
}
