/*
 * Opaque cache handle. CompilerRunnableMananger keeps one per SDK location.
 */
package com.mitator.fdt.core.launch.compile;

public interface ILibraryCache {

}
