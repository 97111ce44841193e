/*
 * Read access to the constructor and class documentation of one documented type.
 */
package com.mitator.fdt.core.asdoc.model;

public interface IAsDoc {

	IFunctionDoc docForConstructor();

	IDoc docForClass();
}
