package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.ILibraryCache;

import flex2.tools.oem.LibraryCache;

/**
 * The SDK's library cache, handed between builders of the same SDK.
 */
public class OemLibraryCache implements ILibraryCache {

	final LibraryCache cache;

	public OemLibraryCache(LibraryCache cache) {
		this.cache = cache;
	}

	public LibraryCache getLibraryCache() {
		return cache;
	}
}
