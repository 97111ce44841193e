package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.preferences.sdk.SdkHistory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * FDB version of the org.eclipse.debug.core.model.LineBreakpoint base class. Only the surplus
 * between the two classes is implemented.
 */
public class FDBLineBreakpoint extends LineBreakpoint implements IFDBLineBreakpoint {
    
    /** marks, if the breakpoint has been set in the debugger.  */
    public boolean activatedInDebugger;
    
    /**
     * Public empty constructor required for the breakpoint manager extension point.
     */
    public FDBLineBreakpoint() {
        // No marker is created here, so the getters that read getMarker() need a marker set before
        // they are used.
        activatedInDebugger = false;
    }
    
    /**
     * Constructs an enabled breakpoint in the given resource.
     * 
     * @param resource file in which to set the breakpoint
     * @param fullTypeName the full type name the breakpoint is anchored to, or <code>null</code>
     * @param sdkName the name of the sdk the project is using
     * @param lineNumber line number at which to set the breakpoint
     * @throws CoreException if this fails to set the necessary marker attributes
     */
    public FDBLineBreakpoint(final IResource resource, final String fullTypeName, final String sdkName,
            final int lineNumber) throws CoreException {
        
        // Breakpoints built with this constructor always start enabled.
        markerSetting(resource, fullTypeName, sdkName, lineNumber, Boolean.TRUE);
    }
    
    /**
     * Simply sets the markers attributes.
     * 
     * @param resource
     * @param fullTypeName
     * @param sdkName
     * @param lineNumber
     * @param enabled
     * @throws DebugException
     */
    private void markerSetting(final IResource resource, final String fullTypeName, final String sdkName,
            final int lineNumber, final Boolean enabled) throws DebugException {
        
        // All attribute writes run as one workspace operation under the marker rule of the
        // resource.
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
            public void run(final IProgressMonitor monitor) throws CoreException {
                IMarker marker = getMarker();
                // The marker is created only once. Later calls reuse it and overwrite its
                // attributes.
                if (marker == null) {
                    marker = resource.createMarker("com.mitator.fdt.core.launch.debug.model.fdb.lineBreakpoint.marker");
                    setMarker(marker);
                }
                // A null value leaves the existing enabled state untouched.
                if (enabled != null) {
                    marker.setAttribute(IBreakpoint.ENABLED, enabled);
                }
                // getFullTypeName, getSdkName and getProject read these attribute keys back, so
                // both sides must use the same names.
                marker.setAttribute("FullTypeName", fullTypeName);
                marker.setAttribute("SdkName", sdkName);
                marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
                // The model identifier ties this marker to the FDB debug model.
                marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
                // For example, "Line Breakpoint: Main.as [line: 12]".
                marker.setAttribute(IMarker.MESSAGE, "Line Breakpoint: " + resource.getName() + " [line: " + lineNumber
                        + "]");
            }
        };
        run(getMarkerRule(resource), runnable);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.core.model.IBreakpoint#getModelIdentifier()
     */
    @Override
	public String getModelIdentifier() {
        return "com.mitator.fdt.core.launch.debug.model.fdb";
    }
    
    /**
     * Returns the project all this breakpoint is associated with, <code>null</code> if this is a
     * special breakpoint, such as an exception breakpoint.
     * 
     * @return project if its a normal breakpoint or the project, we used the sdk last time, to set a
     *         special breakpoint. The debugger uses the sdk of this project set breakpoints. If thats
     *         null, we use the default sdk.
     */
    public IProject getProject() {
        
        // When the marker resource has no project, fall back to the last project that used the
        // stored SDK. The result can still be null.
        IProject project = getMarker().getResource().getProject();
        if (project == null) {
            final String sdkName = getMarker().getAttribute("SdkName", null);
            if (sdkName != null) {
                project = SdkHistory.getLastProjectUsedSdk(sdkName);
            }
        }
        return project;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint#getProjectRelativePath()
     */
    public IPath getProjectRelativePath() {
        return getMarker().getResource().getProjectRelativePath();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint#getAbsoluteSourcePath()
     */
    public String getAbsoluteSourcePath() {
    	String sp =getMarker().getResource().getRawLocation().toOSString();
        return sp;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.launch.debug.IFDBSourceLocation#getSourceName()
     */
    public String getSourceName() {
    	String sn =getMarker().getResource().getName();
        return sn;
    }
    
	public void moveTo(IFDBSourceLocation location) throws DebugException{
	}

    /**
     * Returns whether this breakpoint has been activated in the debugger.
     * 
     * @return whether active or not
     */
    public boolean isActivatedInDebugger() {
        return activatedInDebugger;
    }
    
    /**
     * Sets whether this breakpoint has been activated in the debugger.
     * 
     * @param activatedInDebugger <code>true</code> if the breakpoint is active in the debugger,
     *            <code>false</code> otherwise
     */
    public void setActivatedInDebugger(final boolean activatedInDebugger) {
        this.activatedInDebugger = activatedInDebugger;
    }

	public String getName()
	{
		// A full type name, when set, is preferred over the file name.
		String attribute = getFullTypeName();
		if (attribute == null)
		{
			return getMarker().getResource().getName();
		}
		return attribute;
	}

	public String getFullTypeName()
	{
		return getMarker().getAttribute("FullTypeName", null);
	}

	public IResource getResource()
	{
		// A breakpoint anchored to a type reports no resource. Only file breakpoints return their
		// marker resource.
		return (getFullTypeName() == null) ? getMarker().getResource() : null;
	}

	public String getSdkName() {
		return getMarker().getAttribute("SdkName", null);
	}

	public IFile getSourceFile() {
		// This is null for type-anchored breakpoints. Otherwise the cast assumes the marker sits
		// on a file.
		return (IFile)getResource();
	}
    
}
