/*
 * Turns compiler error callbacks into Problem objects carrying a path, a document Position and the
 * message, and adds them to a collection supplied by the caller. Located errors fetch the document
 * for the reported path through the document mapper, convert the 1-based line and column range
 * into an absolute offset and length, and may remap the path through the path mapper. Failures
 * while resolving a location are not thrown to the caller; they become ERROR children of one
 * MultiStatus, which callers read through getStatus once the compiler output has been processed.
 */
package com.mitator.fdt.haxe.core.compiler;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * Compiler error listener that simply accumulates compiler problems with paths
 * and document positions.
 * 
 * @see Problem
 * 
 */
public class ProblemAccumulatingErrorListener
	implements
		IErrorListener
{
	/**
	 * Gets one child status for each message that could not be located; nothing clears it, so it
	 * holds the failures of every call made on this listener.
	 */
	private final MultiStatus status = new MultiStatus("com.mitator.fdt.haxe.core", 0,
			"Errors occurred while processing compiler messages.", null);

	/**
	 * The lower-bounded wildcard lets callers pass a collection of Problem or of any supertype,
	 * since the listener only adds to it.
	 */
	private final Collection<? super Problem> accumulator;

	private final IDocumentMapper documentRequestor;

	/**
	 * May be null, in which case reported paths are used as they are.
	 */
	private final IPathMapper pathMapper;

	public ProblemAccumulatingErrorListener(
			Collection<? super Problem> accumulator, IPathMapper pathMapper,
			IDocumentMapper docMapper)
	{
		this.accumulator = accumulator;
		this.pathMapper = pathMapper;
		this.documentRequestor = docMapper;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Adds the message and null path and position into the internal problems
	 * collection.
	 */
	@Override
	public void compilerError(String message)
	{
		// Messages with no location get a null path and a null position.
		accumulator.add(new Problem(null, null, message));
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Error start and end are converted to document offset and length and
	 * added with the problem into the internal problem collection.
	 */
	@Override
	public void compilerError(IPath path, int line, int start, int end,
			String message)
	{
		try {
			IDocument doc = documentRequestor.getDocumentForPath(path);
			if (doc == null) {
				status.add(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
						MessageFormat.format(
								"Unable to obtain a document for path {0}.",
								path.toPortableString()), null));
			} else {
				int lineOffset = doc.getLineOffset(line - 1);
				Position pos = new Position(lineOffset + start, end - start);
				// A null mapper or a null mapping result leaves the reported path in place.
				IPath mappedPath = (pathMapper != null) //
						? pathMapper.mapPath(path) //
						: path;
				Problem problem = new Problem( //
						(mappedPath != null) ? mappedPath : path, //
						pos, //
						message);
				problem.setLocationDescription(String.format(
						"line %s, columns %d to %d", line, start, end));
				accumulator.add(problem);
			}
		} catch (BadLocationException e) {
			status.add(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, MessageFormat
					.format("Invalid line number {0} in file {1}.", line,
							path.toPortableString()), e));
		} catch (CoreException e) {
			status.add(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
					"Error processing compiler message(s).", null));
		}
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Error start and end are converted to document offset and length and
	 * added with the problem into the internal problem collection.
	 */
	@Override
	public void compilerMultiLineError(IPath path, int startLine, int endLine,
			String message)
	{
		try {
			IDocument doc = documentRequestor.getDocumentForPath(path);
			if (doc == null) {
				status.add(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
						MessageFormat.format(
								"Unable to obtain a document for path {0}.",
								path.toPortableString()), null));
			} else {
				// The range runs from the start of the first line through the whole last line,
				// including its delimiter, which getLineLength counts. Example: startLine 2 at
				// offset 10 and endLine 4 at offset 30 with length 12 give offset 10 and length
				// 32.
				int firstLineOffset = doc.getLineOffset(startLine - 1);
				int lastLineOffset = doc.getLineOffset(endLine - 1);
				int length = lastLineOffset - firstLineOffset
						+ doc.getLineLength(endLine - 1);
				Position pos = new Position(firstLineOffset, length);
				IPath mappedPath = (pathMapper != null) ? pathMapper.mapPath(path) : null;
				// A null mapping keeps the reported path, as in the single-line variant.
				if (mappedPath != null) path = mappedPath;
				Problem problem = new Problem(path, pos, message);
				problem.setLocationDescription(String.format("lines %d to %d",
						startLine, endLine));
				accumulator.add(problem);
			}
		} catch (BadLocationException e) {
			status.add(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
					MessageFormat.format("Invalid line number in file {0}.",
							path.toPortableString()), e));
		} catch (CoreException e) {
			status.add(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
					"Error processing compiler message(s).", null));
		}
	}

	public MultiStatus getStatus()
	{
		return status;
	}

}
