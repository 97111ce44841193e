/*
 * Turns compiler error lines into IErrorListener callbacks and also keeps the standard output
 * text. parseErrorLine splits a line of the form file:line:position:message, where position is "
 * character N", " characters A-B", " lines A-B" or a plain column. Lines without four segments are
 * reported as plain messages, except those starting "haXe Compiler". A usage line stops all later
 * reporting on this instance.
 */
package com.mitator.fdt.haxe.core.compiler;

import com.mitator.fdt.haxe.core.HaxeProject;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CompilerErrorsParser extends StreamConsumerOutputParser {

	private final List<IErrorListener> errorListeners = new LinkedList<IErrorListener>();
	private final HaxeProject haxeProject;
	/**
	 * Holds the text last passed to parseOutput; getOutput returns null until then.
	 */
	private String output;

	public CompilerErrorsParser(HaxeProject haxeProject) {
		this.haxeProject = haxeProject;
	}

	
	@Override
	protected void parseOutput(String output) {
		this.output = output;
	}
	
	public String getOutput() {
		return output;
	}
	
	private static final String PREFIX_HAXE_COMPILER = "haXe Compiler", PREFIX_USAGE = "Usage : haxe";
	/**
	 * Once set it is never reset, so one instance handles one compiler run.
	 */
	private boolean ignoreRemainingErrors = false;

	public void parseErrorLine(String errorLine) {
		if(ignoreRemainingErrors) {
			return;
		}
		// The limit of 4 keeps colons inside the message. "src/Main.hx:12: characters 4-9 :
		// Unknown identifier" splits into "src/Main.hx", "12", " characters 4-9 " and " Unknown
		// identifier".
		String[] segments = errorLine.split(":", 4);
		if (segments.length == 4) { 
			String message = segments[3].trim();
			IPath sourceFile = new Path(segments[0]);
			// An invalid path is reported as a null source file rather than dropped.
			if(!sourceFile.isValidPath(segments[0])) {
				sourceFile = null;
			}
			// A line number that fails to parse is reported as -1.
			int lineNum = -1;
			try {
				lineNum = Integer.parseInt(segments[1]);
			} catch(NumberFormatException e) {
				lineNum = -1;
			}
			if (segments[2].startsWith(" character ")) {
				String indexStr = segments[2].substring(
						" character ".length()).trim();
				try {
					int index = Integer.parseInt(indexStr);
					// A single character N becomes the range N to N+1.
					fireCompilerError(sourceFile, lineNum, index, index + 1,
							message);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (segments[2].startsWith(" characters ")) {
				String rangeStr = segments[2].substring(
						" characters ".length()).trim();
				String[] rangeStartEnd = rangeStr.split("-");
				if (rangeStartEnd.length == 2) {
					try {
						int start = Integer.parseInt(rangeStartEnd[0]);
						int end = Integer.parseInt(rangeStartEnd[1]);
						fireCompilerError(sourceFile, lineNum, start, end,
								message);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else if (segments[2].startsWith(" lines ")) {
				String rangeStr = segments[2].substring(" lines ".length())
						.trim();
				String[] rangeStartEnd = rangeStr.split("-");
				if (rangeStartEnd.length == 2) {
					try {
						int startLine = Integer.parseInt(rangeStartEnd[0]);
						int endLine = Integer.parseInt(rangeStartEnd[1]);
						// In the lines form the line-number segment is not used; only the start
						// and end lines are passed on.
						fireCompilerMultiLineError(sourceFile, startLine,
								endLine, message);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					int columnNumber = Integer.parseInt(segments[2]);
					// A plain column number is reported with start equal to end.
					fireCompilerError(sourceFile, lineNum, columnNumber,
							columnNumber, message);
				} catch (NumberFormatException e) {
					// A third segment that is not a number makes the whole trimmed line an
					// unlocated message.
					fireCompilerError(errorLine.trim());
				}
			}
		} else {
			String message = errorLine.trim();
			// Banner lines are dropped. A usage line is reported with the project name and stops
			// further reporting.
			if(!message.startsWith(PREFIX_HAXE_COMPILER)) {
				if(message.startsWith(PREFIX_USAGE)) {
					fireCompilerError("Invalid settings in project " + haxeProject.getProject().getName() + ". " + message);
					ignoreRemainingErrors = true;
				} else {
					fireCompilerError(message);
				}
			}
		}
	}

	/**
	 * A run that produced no output is reported as one unlocated error.
	 */
	public void noOutput(String message) {
		fireCompilerError(message);		
	}
	
	private void fireCompilerError(String message) {
		for (IErrorListener l: errorListeners) {
			l.compilerError(message);
		}
	}
	
	private void fireCompilerError(IPath sourceFile, int line, int start, int end,
			String message) {
		for (IErrorListener l: errorListeners) {
			l.compilerError(sourceFile, line, start, end, message);
		}
	}
	
	private void fireCompilerMultiLineError(IPath sourceFile, int startLine, int endLine,
			String message) {
		for (IErrorListener l: errorListeners) {
			l.compilerMultiLineError(sourceFile, startLine, endLine, message);
		}
	}
	

	public void addErrorListener(IErrorListener listener) {
		errorListeners.add(listener);
	}
	
}
