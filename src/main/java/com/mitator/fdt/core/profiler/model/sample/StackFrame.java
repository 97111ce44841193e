/*
 * Holds one frame's raw method, source path and line, and parses the method into name parts once
 * at construction.
 */
package com.mitator.fdt.core.profiler.model.sample;

public class StackFrame {
	public static final StackFrame[] EMPTY_ARRAY = new StackFrame[0];
	public final String filePath;
	public final String file;
	public final String rawMethod;
	public final int line;
	private String[] parts;
	private String methodDescription;

	public StackFrame(String stackMethod, String fileName, int line) {
		this.rawMethod = stackMethod;
		parts = StackframeParser.parse(rawMethod);
		methodDescription = parts[0];
		this.filePath = fileName;
		// The file name is the text after the last semicolon, e.g. src;Main.as gives Main.as;
		// without a semicolon the whole path is kept.
		int lastIndex = fileName.lastIndexOf(";");
		if (lastIndex > -1) {
			file = fileName.substring(lastIndex + 1);
		} else {
			file = fileName;
		}
		this.line = line;
	}

	@Override
	public String toString() {
		return rawMethod + " " + file + " " + line;
	}

	public String getMethodDescription() {
		return methodDescription;
	}

	public String[] getNameParts() {
		return parts;
	}
}
