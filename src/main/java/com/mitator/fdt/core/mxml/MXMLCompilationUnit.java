/*
 * Holds one MXML source, parses it into a DOM tree, resolves bindings over that tree in several
 * visitor passes, and collects errors and problems for it. parse sends the document text through
 * an ANTLR lexer and parser that share one error handler, stores the resulting root in tree and
 * the errors in parseErrors. The binding passes walk tree with their own visitors and add their
 * errors to the same list. Each stage records its progress through setBuildState, and
 * generateProblems fills a synchronized list of at most 100 problems that the lookup methods read
 * under that list's lock.
 */
package com.mitator.fdt.core.mxml;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.builder.UnbuildCompilationUnitVisitor;
import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeepDOMVisitor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;
import com.mitator.fdt.core.mxml.internal.binding.FirstPassMXMLBindingVisitor;
import com.mitator.fdt.core.mxml.internal.binding.ModifierPassMXMLBindingVisitor;
import com.mitator.fdt.core.mxml.internal.binding.SecondPassMXMLBindingVisitor;
import com.mitator.fdt.core.mxml.parser.MXMLLexer;
import com.mitator.fdt.core.mxml.parser.MXMLParser;
import com.mitator.fdt.core.mxml.parser.MXMLTreeAdaptor;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.AbstractCompilationUnit;
import com.mitator.fdt.core.parser.DefaultErrorHandlingStrategy;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;
import com.mitator.fdt.core.parser.StringInputStream;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemFactory;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.ProblemFactory;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.util.TimeChecker;
import com.mitator.fdt.internal.core.parser.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteCardinalityException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ISynchronizable;
import org.eclipse.jface.text.source.IAnnotationModel;

public class MXMLCompilationUnit extends AbstractCompilationUnit implements
		ICompilationUnit, IASTVisitable {

	/**
	 * Root of the last parse; it stays null when parsing threw before a root was built or the
	 * parser returned none, and the binding passes and accept then do nothing.
	 */
	private IDOMElement tree;

	/**
	 * Both constructors overwrite this default with the type they are given.
	 */
	private FileType fileType = FileType.MXML_CLASS;

	/**
	 * Null until parse runs; parse replaces the list, and the first and second binding passes add
	 * to it.
	 */
	private List<ErrorMessage> parseErrors;

	public MXMLCompilationUnit(IFile file, FileType fileType) {
		init(file);
		this.fileType = fileType;
	}

	public MXMLCompilationUnit(IDocument document,
			IFlashProjectServiceFactory languageStrategie, FileType fileType) {
		init(document, languageStrategie);
		this.fileType = fileType;
	}

	public void parse() {

		IErrorHandlingStrategy errorHandler = new DefaultErrorHandlingStrategy();

		// The parser is built before the try, so a failure while building it is not caught by the
		// handlers below.
		MXMLParser parser = createFirstParser(document.get(), errorHandler);

		DOMRoot root = null;
		try {
			// Units built from a document alone have no file, so their package name is left unset.
			if (file != null) {
				INamingEnvironment namingEnvironment = getNamingEnvironment();
				setPackageName(namingEnvironment
						.getPackageNameForPath(file.getProjectRelativePath()));
			}

			root = parser.getDOMRoot(document);

			// Errors are read after parsing even when no root comes back, so a failed parse still
			// reports its errors.
			parseErrors = errorHandler.getAllErrors();
			if (root == null) {
				return;
			}

			root.setCompilationUnit(this);

		} catch (RecognitionException e) {

			parseErrors = new ArrayList<ErrorMessage>();
			parseErrors.add(new ErrorMessage(ErrorMessage.Type.PARSER, e
					.getMessage(), e));
		} catch (RewriteCardinalityException e) {

			parseErrors = new ArrayList<ErrorMessage>();
			parseErrors.add(new ErrorMessage(ErrorMessage.Type.PARSER, e
					.getMessage(), e));
		} catch (Throwable t) {
			FDTCorePlugin.log(t);
		} finally {
			// Runs on every path, so an exception replaces any earlier tree with null rather than
			// leaving a stale one.
			tree = root;
		}

	}

	public INamingEnvironment getNamingEnvironment() {
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject
				.getNamingEnvironment();
		return namingEnvironment;
	}

	private MXMLParser createFirstParser(String string,
			IErrorHandlingStrategy errorHandler) {
		// Lexer and parser receive the same error handler, so lexer and parser errors end up in
		// one list.
		ANTLRStringStream input = new AntlrFixedStringStream(string);

		MXMLLexer lexer = new MXMLLexer(input, errorHandler);

		CommonTokenStream tokenStream = new CommonTokenStream(lexer);

		MXMLParser parser = new MXMLParser(tokenStream, errorHandler);
		// Without this adaptor the parser would not build MXML DOM nodes for getDOMRoot.
		parser.setTreeAdaptor(new MXMLTreeAdaptor(parser));
		return parser;
	}

	public void resolveBindingsFirstPass() {
		if (project == null || tree == null)
			return;

		IErrorHandlingStrategy errorHandler = new DefaultErrorHandlingStrategy();

		try {
			FirstPassMXMLBindingVisitor firstPassMxmlBindingVisitor = new FirstPassMXMLBindingVisitor(
					project, errorHandler);
			tree.accept(firstPassMxmlBindingVisitor);

			// Build state is set only if the visitor finished; a thrown error is logged and the
			// state is left unchanged.
			setBuildState(2);
		} catch (Throwable t) {
			FDTCorePlugin.log(t);
		}

		parseErrors.addAll(errorHandler.getAllErrors());
	}

	public void resolveBindingsModifiersPass() {
		if (project == null || tree == null)
			return;

		try {

			ModifierPassMXMLBindingVisitor modifierVisitor = new ModifierPassMXMLBindingVisitor(
					project);
			tree.accept(modifierVisitor);

			setBuildState(3);
		} catch (Throwable t) {
			FDTCorePlugin.log(t);
		}

	}

	public void resolveBindingsSecondPass() {
		if (project == null || tree == null)
			return;

		IErrorHandlingStrategy errorHandler = new DefaultErrorHandlingStrategy();

		try {

			SecondPassMXMLBindingVisitor binding2Visitor = new SecondPassMXMLBindingVisitor(
					project, errorHandler);
			tree.accept(binding2Visitor);

			setBuildState(3);
		} catch (Throwable t) {
			FDTCorePlugin.log(t);
		}
		// Binding errors are appended to the parse errors, so getParseErrors returns both kinds
		// together.
		parseErrors.addAll(errorHandler.getAllErrors());
	}

	public void unbind() {
		UnbuildCompilationUnitVisitor unbuilder = new UnbuildCompilationUnitVisitor();
		// Runs through accept, so an unparsed unit with a null tree is not visited but its state
		// still drops to 1.
		accept(unbuilder);
		setBuildState(1);
	}

	public void generateProblems(IProblemStates problemStates,
			List<IProblemGenerator> generators, ProjectModel projectModel) {
		try {

			if (file != null) {
				TimeChecker timeChecker = new TimeChecker("ProblemGenerators",
						false);
				// The list is created once and then cleared on each run, so callers holding the
				// reference see the new problems.
				if (problems == null) {
					problems = Collections
							.synchronizedList(new ArrayList<IProblem>(
									100));
				}
				synchronized (problems) {
					problems.clear();
					IProblemFactory problemFactory = new ProblemFactory();
					// generators are skipped once 100 problems are collected
					for (IProblemGenerator problemGenerator : generators) {
						if (problems.size() < 100) {
							try {
								problems.addAll(problemGenerator
										.generateProblems(this, problemStates,
												problemFactory,projectModel));
							} catch (Exception e) {
								FDTCorePlugin.log(e);
							}
						}
					}
					timeChecker.check("complete");
					// One generator can push the count past the cap: for example, 95 collected
					// plus 12 from the next generator gives 107, and this trims it back to 100.
					if (problems.size() > 100) {
						problems.subList(100, problems.size()).clear();
					}

				}
				// Reached even when a generator failed, because each generator's exception is
				// caught inside the loop.
				setBuildState(4);
			}
		} catch (Throwable t) {
			FDTCorePlugin.log(4, "Internal error at generating problem markers.");
			FDTCorePlugin.log(t);

		}
	}

	public void generateTODOs() {

		if (file == null || !file.exists()) {
			return;
		}

		getBuilderTodos();

		// The AST and document come from the unit adapted from the file, not necessarily from this
		// instance.
		ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
		IDocument document = cu.getDocument();
		MxmlClassRoot root = (MxmlClassRoot)cu.getAST();
		if (root != null) {
			List<IToken> toks = root.getASTTokens();

			scanTokens(toks, document);
		}

		// After the scan, every marker left in fTodoMarkers is deleted; a failed delete is logged
		// and the loop goes on.
		for (IMarker element : fTodoMarkers) {
			try {

				element.delete();
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
		}

	}

	public boolean containsCriticalParseErrors() {
		List<? extends Exception> parseExceptions = getParseExceptions();
		if (parseExceptions == null || parseExceptions.isEmpty()) {
			return false;
		}
		// Any error that is not a ParseException counts as critical at once, and so does a
		// ParseException of type 0 or 1.
		for (Iterator iterator = parseExceptions.iterator(); iterator.hasNext();) {
			Exception p = (Exception) iterator.next();
			if (!(p instanceof ParseException)) {
				return true;
			}
			int type = ((ParseException) p).getType();

			if (type == 1 || type == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public CommonRoot getAST() {
		return (CommonRoot) tree;
	}

	public IAnnotationModel getAnnotationModel() {
		return annotationModel;
	}

	public int getBuildState() {
		return buildState;
	}

	public List<? extends Exception> getCriticalParseErrors() {
		return Collections.emptyList();
	}

	@Override
	public IDocument getDocument() {
		return document;
	}

	@Override
	public IFile getFile() {
		return file;
	}

	public String getFullQualifiedName() {

		// With package "a.b" and file Main.mxml this gives "a.b.Main"; with a null or empty
		// package it is just "Main".
		String clazzName = (packageName != null && packageName.length() > 0 ? getPackageName()
				+ "."
				: "")
				+ getMasterName();

		return clazzName;
	}

	@Override
	public String getMasterName() {
		return getMasterNameFromFile();
	}

	public String getMasterNameFromFile() {
		// Strips the dot and extension: for "Main.mxml" the name has 9 characters, the extension
		// 4, so the substring ends at 9-1-4=4 and gives "Main".
		String shortTypeName = file.getName().substring(0,
				file.getName().length() - 1 - file.getFileExtension().length());
		return shortTypeName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	public IProblem getProblem(IMarker marker) {
		List<IProblem> tmpList = getProblems();
		if (tmpList != null) {
			// Locks the synchronized list so that generateProblems cannot clear or fill it while
			// it is being iterated.
			synchronized (tmpList) {
				for (IProblem p : tmpList) {
					int charStart = marker.getAttribute(IMarker.CHAR_START, -1);
					// A marker matches a problem only if its start, its length (CHAR_END minus
					// CHAR_START) and its message text are all equal; the first match wins.
					if (p.getOffset() == charStart) {
						int charEnd = marker.getAttribute(IMarker.CHAR_END, -1);
						int length = charEnd - charStart;
						if (p.getLength() == length) {
							String message = marker.getAttribute(
									IMarker.MESSAGE, "");
							if (message.equals(p.getText())) {
								return p;
							}
						}
					}
				}
			}
		}
		return null;
	}

	public List<IProblem> getProblems() {
		return problems;
	}

	public List<IProblem> getProblemsInRange(int offset, int length) {
		List<IProblem> problemsInRange = new ArrayList<IProblem>();
		List<IProblem> tmpList = getProblems();
		if (tmpList != null) {
			synchronized (tmpList) {
				for (IProblem p : tmpList) {
					// Both ends are inclusive: offset 10 with length 5 takes problems starting at
					// 10 through 15, whatever their own length.
					if (p.getOffset() >= offset
							&& p.getOffset() <= offset + length) {
						problemsInRange.add(p);
					}
				}
			}
		}
		return problemsInRange;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public IFlashProject getFlashProject() {
		return project.getAdapter(IFlashProject.class);
	}

	@Override
	public FileType getType() {
		return fileType;
	}

	public void setAnnotationModel(IAnnotationModel annotationModel) {
		this.annotationModel = annotationModel;
	}

	public void setBuildState(int buildState) {
		this.buildState = buildState;
	}

	public void setDocument(IDocument document) {
		this.document = document;

		// Document edits then synchronize on this unit, the same monitor a caller would hold when
		// locking the unit.
		if (document instanceof ISynchronizable) {
			((ISynchronizable) document).setLockObject(this);
		}
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	public void setPackageName(String name) {
		packageName = name;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public void writeDocumentToFile() {
		try {
			// Writes the text with the file's own charset.
			StringInputStream inputStream = new StringInputStream(document
					.get(), file.getCharset());
			file.setContents(inputStream, true, true, null);
		} catch (NullPointerException e) {
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	public List<ErrorMessage> getParseErrors() {
		return parseErrors;
	}

	@Override
	public boolean accept(final IASTVisitor visitor) {
		if (tree == null) {
			return false;
		}

		// Deep DOM visitors walk the tree directly; any other visitor is wrapped so each node the
		// wrapper enters calls accept with it.
		if (visitor instanceof IDeepDOMVisitor) {
			IDeepDOMVisitor domVisitor = (IDeepDOMVisitor) visitor;
			tree.accept(domVisitor);
		} else {
			tree.accept(new AbstractDeepDOMVisitor() {
				@Override
				public boolean visitEnter(INode node) {
					node.accept(visitor);
					return false;
				}
			});
		}
		// Returns false in every case, whether or not the tree was visited.
		return false;
	}

	public List<? extends Exception> getParseExceptions() {
		List<Exception> results = new ArrayList<Exception>();
		// Unwraps each ErrorMessage to its exception, in list order; containsCriticalParseErrors
		// classifies them from this list.
		for(ErrorMessage msg: parseErrors)
		{
			results.add(msg.getError());
		}
		return results;
	}

}
