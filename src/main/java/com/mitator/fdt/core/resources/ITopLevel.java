package com.mitator.fdt.core.resources;

/**
 * Marker interface.
 */
public interface ITopLevel {
}
