/*
 * Decides whether the ruler's toggle applies, then adds or removes line breakpoints only. getFile
 * gates every step: it accepts only text editors whose input adapts to a workspace file ending in
 * .as or .mxml. The breakpoint manager's list for the FDB model is the state that is read and
 * changed.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.concrete.BreakpointFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Toggles FDB line breakpoints in the editors of ActionScript and MXML files (the editor ruler's
 * toggle breakpoint action): an existing breakpoint on the line is removed, else one is made with
 * the breakpoint factory.
 */
public class FDBToggleBreakpointsTarget implements IToggleBreakpointsTarget {

	/**
	 * Only breakpoints registered under this model identifier are searched for one to remove.
	 */
	private static final String MODEL_ID = "com.mitator.fdt.core.launch.debug.model.fdb";

	/**
	 * Finds a package declaration up to its opening brace: "package com.example {" captures
	 * "com.example", and "package {" captures an empty name.
	 */
	private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s+([\\w.]*)\\s*\\{");

	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		return getFile(part) != null && selection instanceof ITextSelection;
	}

	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		IFile file = getFile(part);
		if (file == null || !(selection instanceof ITextSelection)) {
			return;
		}
		int line = ((ITextSelection) selection).getStartLine() + 1;
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		for (IBreakpoint breakpoint : manager.getBreakpoints(MODEL_ID)) {
			// The first FDB line breakpoint on this file and line is deleted, and the method
			// returns, so one toggle removes at most one breakpoint.
			if (breakpoint instanceof IFDBLineBreakpoint && file.equals(breakpoint.getMarker().getResource())
					&& ((IFDBLineBreakpoint) breakpoint).getLineNumber() == line) {
				breakpoint.delete();
				return;
			}
		}
		// With no match, a new breakpoint is made and registered; for an MXML file the type name
		// is null.
		IBreakpoint breakpoint = BreakpointFactory.createLineBreakPoint(file, getFullTypeName(part, file), null, line);
		manager.addBreakpoint(breakpoint);
	}

	/**
	 * The type the file defines: its package declaration and its name.
	 */
	private static String getFullTypeName(IWorkbenchPart part, IFile file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		// Only .as files get a type name. "Main.as" declaring "package com.example {" gives
		// "com.example.Main", and a default package gives "Main".
		if (!"as".equals(file.getFileExtension())) {
			return null;
		}
		// The cast holds because this is reached only after getFile accepted the part as a text
		// editor.
		IDocument document = ((ITextEditor) part).getDocumentProvider().getDocument(
				((ITextEditor) part).getEditorInput());
		if (document != null) {
			Matcher m = PACKAGE.matcher(document.get());
			if (m.find() && m.group(1).length() > 0) {
				return m.group(1) + "." + name;
			}
		}
		return name;
	}

	/**
	 * The ActionScript or MXML file of a text editor, or null.
	 */
	private static IFile getFile(IWorkbenchPart part) {
		if (!(part instanceof ITextEditor)) {
			return null;
		}
		IFile file = ((ITextEditor) part).getEditorInput().getAdapter(IFile.class);
		if (file == null) {
			return null;
		}
		String extension = file.getFileExtension();
		return "as".equals(extension) || "mxml".equals(extension) ? file : null;
	}

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}
}
