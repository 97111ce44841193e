package com.mitator.fdt.core.abc.model;

/**
 * Root of all model elements and declarations.
 */
public interface ABCElement
{


}
