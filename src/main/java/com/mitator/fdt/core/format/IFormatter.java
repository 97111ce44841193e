/*
 * Declares formatting operations that compute a TextEdit for a document rather than changing it
 * directly. The overloads can be limited to a list of regions or given an existing edit, and can
 * optionally take a parsed compilation unit. The interface also declares preference loading,
 * project selection and indentation queries.
 */
package com.mitator.fdt.core.format;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.preferences.IFormatterConstants;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.text.edits.TextEdit;

public interface IFormatter extends IFormatterConstants {

	public abstract TextEdit format(ICompilationUnit unit, IDocument document,
			List<IRegion> regions) throws FormatterException;

	public abstract TextEdit format(IDocument document, List<IRegion> regions)
			throws FormatterException;

	public abstract TextEdit format(ICompilationUnit unit, IDocument document,
			TextEdit edit) throws FormatterException;

	public abstract TextEdit format(IDocument document, TextEdit edit)
			throws FormatterException;

	public abstract TextEdit format(ICompilationUnit unit, IDocument document)
			throws FormatterException;

	public abstract TextEdit format(IDocument document)
			throws FormatterException;

	/**
	 * Controls whether preferences are loaded, judging by the name only.
	 */
	public abstract void setLoadPreferences(boolean load);

	public abstract String getNamespaceIndent();

	public abstract void useProject(IProject project);

	public abstract int getTabWidth();
	
	public abstract boolean isUsingSpaces();

}
