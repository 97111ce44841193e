package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;

import java.lang.ref.WeakReference;

import org.eclipse.core.runtime.CoreException;

/**
 * Implementation of a location in a source file. The class is used for a layer of indirection
 * between file breakpoints (IFDBLineBreakpoint) and the locations they were applied for.
 * 
 */ 
public class FDBSourceLocation implements IFDBSourceLocation {
    
    /** The char end. */
    private int charEnd;

    /** The char start. */
    private int charStart;

    /** The source name. */
    private String sourceName;

    private String absoluteSourcePath;

    /** The line number. */
    private int lineNumber;

    /** The breakpoint. */
    private WeakReference<IFDBLineBreakpoint> breakpoint;

	private String fullTypeName;
    
    /**
     * Constructor.
     * 
     * @param lineBreakpoint The breakpoint
     * @throws CoreException If something went wrong.
     */
    public FDBSourceLocation(final IFDBLineBreakpoint lineBreakpoint) throws CoreException {
        updateLocation(lineBreakpoint);
    }
    
    /**
     * Values are copied at call time. Later changes to the breakpoint show only after calling this
     * again, and the setters change only this copy.
     */
    public void updateLocation(final IFDBLineBreakpoint lineBreakpoint) throws CoreException {
        // The weak reference keeps this location from holding the breakpoint alive.
        breakpoint = new WeakReference<IFDBLineBreakpoint>(lineBreakpoint);
        charStart = lineBreakpoint.getCharStart();
        charEnd = lineBreakpoint.getCharEnd();
        lineNumber = lineBreakpoint.getLineNumber();
        sourceName = lineBreakpoint.getSourceName();
        // The path stays null when the breakpoint has no source file, as with type-anchored
        // breakpoints.
        absoluteSourcePath = (lineBreakpoint.getSourceFile() == null) ? null : lineBreakpoint.getSourceFile().getLocation().toOSString();
        fullTypeName = lineBreakpoint.getFullTypeName();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#setCharEnd(int)
     */
    public void setCharEnd(final int charEnd) {
        this.charEnd = charEnd;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#setCharStart(int)
     */
    public void setCharStart(final int charStart) {
        this.charStart = charStart;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#setSourceName(java.lang.String)
     */
    public void setSourceName(final String sourceName) {
        this.sourceName = sourceName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#setLineNumber(int)
     */
    public void setLineNumber(final int lineNumber) {
        this.lineNumber = lineNumber;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#getCharEnd()
     */
    public int getCharEnd() {
        return charEnd;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#getCharStart()
     */
    public int getCharStart() {
        return charStart;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#getLineNumber()
     */
    public int getLineNumber() {
        return lineNumber;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#getSourceName()
     */
    public String getSourceName() {
        return sourceName;
    }
    
	public IFDBLineBreakpoint getBreakpoint() {
	    // Returns null once the breakpoint has been garbage collected.
	    return breakpoint.get();
	}

	public void setAbsoluteSourcePath(String absoluteSourcePath) {
		this.absoluteSourcePath = absoluteSourcePath;
	}

	public String getAbsoluteSourcePath() {
		return absoluteSourcePath;
	}

	public String getFullTypeName()
	{
		return fullTypeName;
	}

	public void setFullTypeName(String fullTypeName)
	{
		this.fullTypeName = fullTypeName;
	}
   
}
