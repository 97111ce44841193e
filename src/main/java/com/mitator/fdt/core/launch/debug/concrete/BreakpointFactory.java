package com.mitator.fdt.core.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.elements.FDBLineBreakpoint;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * 
 * Erstellt Breakpoints
 * 
 * 
 */
public class BreakpointFactory {
	/**
	 * Erstellt einen LineBreakpoint in der uebergebenen Resource
	 * 
	 * @param resource
	 *            Eine Resource
	 * @param fullTypeName
	 *            Voller Typname
	 * @param sdkName
	 *            Name des SDK
	 * @param lineNumber
	 *            Zeilennummer
	 * @return LineBreakpoint
	 * @throws CoreException
	 */
	public static IBreakpoint createLineBreakPoint(IResource resource,
			String fullTypeName, String sdkName, int lineNumber)
			throws CoreException {
		// Every call builds a new breakpoint object; nothing here checks for an existing one at
		// that line.
		return new FDBLineBreakpoint(resource, fullTypeName, sdkName,
				lineNumber);
	}
}
