/*
 * Marker subtype of ILoop, extended by the for, for-in and for-each-in statements.
 */
package com.mitator.fdt.core.dom;

public interface IForLoop extends ILoop {

}
