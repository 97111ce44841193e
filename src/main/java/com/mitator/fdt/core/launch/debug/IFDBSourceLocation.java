/*
 * Source position passed between debugger and target: source name, fully qualified type, absolute
 * path, line number and character range. Every field has a setter as well as a getter, so the
 * object is mutable.
 */
package com.mitator.fdt.core.launch.debug;

public interface IFDBSourceLocation {

	public abstract String getSourceName();

	public abstract String getFullTypeName();

	public abstract String getAbsoluteSourcePath();

	public abstract int getLineNumber();

	public abstract int getCharStart();

	public abstract int getCharEnd();

	public abstract void setSourceName(String sourceName);

	public abstract void setFullTypeName(String fullTypeName);

	public abstract void setAbsoluteSourcePath(String absoluteSourcePath);

	public abstract void setLineNumber(int lineNumber);

	public abstract void setCharStart(int charStart);

	public abstract void setCharEnd(int charEnd);

}
