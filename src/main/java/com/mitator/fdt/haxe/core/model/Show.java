/*
 * Appends a text form to a builder and returns it; shorten asks for the short form.
 */
package com.mitator.fdt.haxe.core.model;

public interface Show {

   public StringBuilder show(StringBuilder builder, boolean shorten);

}
