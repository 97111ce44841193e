package com.mitator.fdt.core.launch.debug;

/**
 * Just a Marker
 */
public interface IFunctionPathRoot {
}
