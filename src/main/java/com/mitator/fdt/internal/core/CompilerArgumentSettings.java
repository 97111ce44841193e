/*
 * Holds a compiler argument list and five pass flags as public mutable fields that callers assign
 * directly. Each ICompilerArgumentSettings getter returns its field unchanged, so the flags
 * default to false and an unassigned arguments list comes back as null.
 */
package com.mitator.fdt.internal.core;

import com.mitator.fdt.core.ICompilerArgumentSettings;

import java.util.List;

public class CompilerArgumentSettings implements ICompilerArgumentSettings {

	public List<String> arguments;

	public boolean passClasspath;
	public boolean passMainclass;
	public boolean passSwcs;
	public boolean passRsls;
	public boolean passExterns;

	@Override
	public List<String> getArguments() {
		return arguments;
	}

	@Override
	public boolean getPassClasspath() {
		return passClasspath;
	}

	@Override
	public boolean getPassMainclass() {
		return passMainclass;
	}

	@Override
	public boolean getPassSwcs() {
		return passSwcs;
	}

	@Override
	public boolean getPassRsls() {
		return passRsls;
	}

	@Override
	public boolean getPassExterns() {
		return passExterns;
	}

}
