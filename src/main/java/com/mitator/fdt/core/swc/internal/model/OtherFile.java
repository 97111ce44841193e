/*
 * Records only the entry name of an archive file.
 */
package com.mitator.fdt.core.swc.internal.model;

public class OtherFile {
	public final String name;

	public OtherFile(String name) {
		this.name = name;
	}

}
