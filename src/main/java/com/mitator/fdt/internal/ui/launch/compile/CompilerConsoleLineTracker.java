/*
 * Turns printed compiler error lines into hyperlinks. On init it takes the link queue of the
 * console's compiler process. On each appended line it compares the line text with the message of
 * the oldest queued link. A match removes that link and attaches it to the line's region, so links
 * are consumed strictly in the order they were pushed.
 */
package com.mitator.fdt.internal.ui.launch.compile;

import com.mitator.fdt.core.launch.compile.ICompilerConsoleLink;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;

import java.util.LinkedList;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.console.IConsole;
import org.eclipse.debug.ui.console.IConsoleLineTracker;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.console.IHyperlink;

public class CompilerConsoleLineTracker implements IConsoleLineTracker {

	private IConsole fConsole;
	private LinkedList<ICompilerConsoleLink> links;

	public CompilerConsoleLineTracker() {
	}

	public void dispose() {
	}

	public void init(IConsole console) {
		// Cleared so that, when the process is not a compiler process, lineAppended returns early.
		links=null;
		fConsole= console;
		IProcess process = fConsole.getProcess();
		if (process instanceof ICompilerProcess) {
			ICompilerProcess compilerProcess= (ICompilerProcess) process;
			links=compilerProcess.getLinkList();			
		}
	}

	/**
	 * A line that does not match leaves the queue as it is. For example, with queued messages A
	 * then B, a printed line B is skipped until A has been matched.
	 */
	public void lineAppended(IRegion region) {
		if(links== null || links.isEmpty()){
			return;
		}
		IDocument document= fConsole.getDocument();
		String text = null;
		try {
			text = document.get(region.getOffset(), region.getLength());
			ICompilerConsoleLink link = links.getFirst();
			if (link.getMessage().equals(text)) {
				links.removeFirst();
				fConsole.addLink(((IHyperlink)link),  region.getOffset(), region.getLength());
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

}
