/*
 * Holds one source position for the debugger: source name, full type name, absolute path and line
 * number, plus an optional character range. The constructor sets the first four. The character
 * range starts at -1 and changes only through setCharStart and setCharEnd. Any field can be
 * replaced later by its setter.
 */
package com.mitator.fdt.internal.core.debugger.adapter.fdb;

import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;

/**
 * A position in a source file as the player reports it (stack frames).
 */
class FdbSourceLocation implements IFDBSourceLocation {

	private String sourceName;
	private String fullTypeName;
	private String absoluteSourcePath;
	private int lineNumber;
	/**
	 * Both stay -1 until their setters run.
	 */
	private int charStart = -1;
	private int charEnd = -1;

	FdbSourceLocation(String sourceName, String fullTypeName, String absoluteSourcePath, int lineNumber) {
		this.sourceName = sourceName;
		this.fullTypeName = fullTypeName;
		this.absoluteSourcePath = absoluteSourcePath;
		this.lineNumber = lineNumber;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getFullTypeName() {
		return fullTypeName;
	}

	public String getAbsoluteSourcePath() {
		return absoluteSourcePath;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getCharStart() {
		return charStart;
	}

	public int getCharEnd() {
		return charEnd;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setFullTypeName(String fullTypeName) {
		this.fullTypeName = fullTypeName;
	}

	public void setAbsoluteSourcePath(String absoluteSourcePath) {
		this.absoluteSourcePath = absoluteSourcePath;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public void setCharStart(int charStart) {
		this.charStart = charStart;
	}

	public void setCharEnd(int charEnd) {
		this.charEnd = charEnd;
	}

	/**
	 * Gives path and line, e.g. "/src/Main.as:12"; a null path prints as "null:12".
	 */
	@Override
	public String toString() {
		return absoluteSourcePath + ":" + lineNumber;
	}
}
