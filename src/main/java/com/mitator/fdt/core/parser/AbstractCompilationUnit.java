package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.util.BadLocationError;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;

public abstract class AbstractCompilationUnit {
	/**
	 * Checked in this order, so the first word found wins even if a later word sits earlier in the
	 * text.
	 */
	private static final String[] TODO_WORDS = new String[] { "TODO", "FIXME",
			"XXX", "//!" };
	protected ArrayList<IMarker> fTodoMarkers;

	private Language getLanguage() {
		return languageStrategie.getLanguage();
	}

	protected void getBuilderTodos() {
		// The list is replaced on each call, so markers from an earlier scan are forgotten; a
		// missing file leaves it empty rather than null.
		fTodoMarkers = new ArrayList<IMarker>();
		try {
			if (!getFile().exists())
				return;
			IMarker[] markers = getFile().findMarkers(IMarker.TASK, true,
					IResource.DEPTH_ZERO);
			for (int i = 0; i < markers.length; i++) {
				try {
					IMarker marker = markers[i];
					if (marker.getAttribute(TODO_ID) != null) {
						fTodoMarkers.add(marker);
					}
				} catch (CoreException e1) {
					FDTCorePlugin.log(e1);
				}
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	protected void scanTokens(List<IToken> tokens, IDocument document) {// TODO
		// find
		// comments
		// comment token kinds: formal, multi-line, single-line
		int[] commentKinds = new int[3];
		// Only AS3 fills in the comment kinds.
		if (getLanguage() == Language.AS3) {
			commentKinds[0] = AS3ParserConstants.FORMAL_COMMENT;
			commentKinds[1] = AS3ParserConstants.MULTI_LINE_COMMENT;
			commentKinds[2] = AS3ParserConstants.SINGLE_LINE_COMMENT;
		}

		Iterator<IToken> i = tokens.iterator();
		while (i.hasNext()) {
			IToken currentToken = i.next();
			IToken t = currentToken;
			// Special tokens chain the comments attached to a token, so every comment in front of
			// the token is visited, not just the nearest one.
			while (t.getSpecialToken() != null) {
				currentToken = t.getSpecialToken();
				t = t.getSpecialToken();
				int kind = t.getKind();
				if (kind == commentKinds[0] || kind == commentKinds[1]
						|| kind == commentKinds[2]) {
					scanTodo(currentToken, t, t.getImage(), document);
				}
			}
		}
	}

	private void scanTodo(IToken currentToken, IToken token, String image,
			IDocument document) {
		int todoIndex = -1;
		for (int i = 0; i < TODO_WORDS.length; i++) {
			String todoWord = TODO_WORDS[i];
			todoIndex = image.indexOf(todoWord);
			if (todoIndex > -1)
				break;
		}
		if (todoIndex > -1) {
			String todo = image.substring(todoIndex);
			if (todo.contains("\n"))
				todo = todo.substring(0, todo.indexOf('\n'));
			if (todo.contains("\r"))
				todo = todo.substring(0, todo.indexOf('\r'));
			int todoLength = image.length() - todoIndex;
			if (todo.length() > 0) {
				try {
					addTodoMarker(currentToken, todo, token, todoLength);
				} catch (BadLocationError e) {
					FDTCorePlugin.log(e);
				}
			}
		}
	}

	private void addTodoMarker(IToken currentToken, String todo,
			IToken token, int todoLength) {
		try {
			int offset = DocumentUtil.calculateOffset(token, document);
			String tokenImage = token.getImage();
			int todoIndex = tokenImage.indexOf(todo);
			String beforeToken = tokenImage.substring(0, todoIndex);
			int beforeLines = 0;

			if (beforeToken.contains("\r\n")) {
				while (beforeToken.contains("\r\n")) {
					int matchLen = beforeToken.indexOf("\r\n");
					beforeToken = beforeToken.substring(matchLen + 2);
					beforeLines++;
				}
			} else {
				if (beforeToken.contains("\n")) {
					while (beforeToken.contains("\n")) {
						int matchLen = beforeToken.indexOf("\n");
						beforeToken = beforeToken.substring(matchLen + 1);
						beforeLines++;
					}
				} else {
					if (beforeToken.contains("\r")) {
						while (beforeToken.contains("\r")) {
							int matchLen = beforeToken.indexOf("\r");
							beforeToken = beforeToken.substring(matchLen + 1);
							beforeLines++;
						}
					}
				}
			}
			int lineNum = currentToken.getBeginLine()+beforeLines;
			HashMap<String, Comparable> m = new HashMap<String, Comparable>();
			// Marks the marker as one of this class's, so getBuilderTodos can pick it up again on
			// the next scan.
			m.put(TODO_ID, true);
			m.put(IMarker.MESSAGE, todo.replaceAll("\t", " ").replaceAll("//!",
					"!"));
			m.put(IMarker.LINE_NUMBER, lineNum);
			m.put(IMarker.CHAR_START, offset + todoIndex);
			m.put(IMarker.CHAR_END, offset + todoIndex + todo.length());
			boolean removed = removeMarkerFromList(m);
			if (!removed)
				createMarker(getFile(), m);
		} catch (Exception e) {
			FDTCorePlugin.catched(e);
		}
	}

	private IMarker createMarker(IFile file, HashMap<String, Comparable> map) {
		try {
			IMarker marker = file.createMarker(IMarker.TASK);
			marker.setAttributes(map);
			return marker;
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches on the start offset alone; the message of the match is updated if it changed, and
	 * the marker stays in the file.
	 */
	private boolean removeMarkerFromList(@SuppressWarnings("rawtypes") HashMap m) {
		boolean removed = false;
		int lineNumber = ((Integer) m.get(IMarker.CHAR_START)).intValue();
		List<IMarker> removals = new ArrayList<IMarker>();
		@SuppressWarnings("rawtypes")
		Iterator iter = fTodoMarkers.iterator();
		while (iter.hasNext()) {
			IMarker element = (IMarker) iter.next();
			try {
				if (element.getAttribute(IMarker.CHAR_START) != null) {
					int markerCharStart = ((Integer) element
							.getAttribute(IMarker.CHAR_START)).intValue();
					if (lineNumber == markerCharStart) {
						removals.add(element);
						removed = true;
						if (!element.getAttribute(IMarker.MESSAGE).equals(
								m.get(IMarker.MESSAGE)))
							element.setAttribute(IMarker.MESSAGE, m
									.get(IMarker.MESSAGE));
					}
				}
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
			// Stops at the first match, so if two markers share a start offset only one is reused.
			if (removed)
				break;
		}
		// Taking the reused marker out of the list stops a second comment at the same offset from
		// claiming it.
		fTodoMarkers.removeAll(removals);
		return removed;
	}

	public IFile getFile() {
		return this.file;
	}

	protected static final String TODO_ID = "fdt.todoMarkerId";
	protected IFile file;
	protected IDocument document;
	protected IFlashProjectServiceFactory languageStrategie;
	protected IProject project;
	protected IAnnotationModel annotationModel;
	protected String packageName;
	protected String masterName;
	protected List<? extends Exception> parseExceptions;
	/**
	 * Synchronized because problems may be added from more than one thread; 100 is only the
	 * starting capacity.
	 */
	protected List<IProblem> problems = Collections
			.synchronizedList(new ArrayList<IProblem>(100));
	protected int buildState = 0;;

	/**
	 * Document-only setup leaves file and project unset, so getFile returns null afterwards.
	 */
	protected void init(IDocument document, IFlashProjectServiceFactory languageStrategie) {
		this.document = document;
		this.languageStrategie = languageStrategie;
	}

	protected void init(IFile file) {
		this.project = file.getProject();
		this.languageStrategie = project
				.getAdapter(IFlashProject.class).getServiceFactory();
		this.file = file;
		IFlashFile flashFile = file
				.getAdapter(IFlashFile.class);
		// The document is made from the file's own contents rather than taken from a caller,
		// unlike the three-argument form.
		this.document = flashFile.createDocument();
	}

	protected void init(IFile file, IDocument document,
			IAnnotationModel annotationModel) {
		this.project = file.getProject();
		this.languageStrategie = project
				.getAdapter(IFlashProject.class).getServiceFactory();
		this.document = document;
		this.annotationModel = annotationModel;
		this.file = file;
	}

	public IBuildContext getBuildContext() {
		return languageStrategie.getASBindingQueryService().getBuildContext();
	}

	public void setLanguageStrategie(IFlashProjectServiceFactory serviceFactory) {
		this.languageStrategie = serviceFactory;
	}
}
