/*
 * Turns the parser's recorded exceptions for a compilation unit into problems, then adds a single
 * parse failure problem when no syntax tree was built. Each ParseException's type number selects a
 * problem type and its current token locates it; other exception kinds are ignored. The token's
 * position is mapped to a tree node to find the region whose problem states decide whether, and at
 * what state, the problem is reported. Without a region the problem is always reported as an
 * error.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.ParseException;
import com.mitator.fdt.internal.core.parser.Token;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.BadLocationException;

public class ParseProblemGenerator implements IProblemGenerator {

	public List<IProblem> generateProblems(ICompilationUnit compilationUnit,
			IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) {
		List<IProblem> result = new ArrayList<IProblem>();
		List<? extends Exception> exceptions = compilationUnit.getParseExceptions();
		if (exceptions != null) {
			for (Exception e : exceptions) {
				if (!(e instanceof ParseException)) {
					continue;
				}
				ProblemType problemType = getProblemType(((ParseException) e).getType());
				IToken currentToken = ((ParseException) e).getCurrentToken();
				// Null when there is no tree, no token, or no node at the token's offset.
				RegionType region = getRegion(compilationUnit, currentToken);
				// Without a region the enablement settings cannot be consulted, so the problem is
				// added unfiltered at error state.
				if (region == null) {
					IProblem problem = createProblemFromException(e, currentToken, problemType,
							ProblemState.ERROR, problemFactory, compilationUnit);
					// Creation yields null when the position parsed from the exception message
					// cannot be located in the document.
					if (problem != null) {
						result.add(problem);
					}
					continue;
				}
				if (problemStates.isEnabled(problemType.getID(), region)) {
					IProblem problem = createProblemFromException(e, currentToken,
							problemType, problemStates.getState(problemType.getID(), region), problemFactory, compilationUnit);
					if (problem != null) {
						result.add(problem);
					}
				}
			}
		}
		if (compilationUnit.getAST() == null) {
			result.addAll(createParseFailedProblem(problemStates, problemFactory));
		}
		return result;
	}

	private List<IProblem> createParseFailedProblem(IProblemStates problemStates, IProblemFactory problemFactory) {
		List<IProblem> result = new ArrayList<IProblem>();
		// Empty id, error severity, spanning the first character of the file, independent of the
		// problem states.
		result.add(new Problem("", "File could not be parsed.", 0, 1, IMarker.SEVERITY_ERROR));
		return result;
	}

	private RegionType getRegion(ICompilationUnit compilationUnit, IToken currentToken) {
		if (compilationUnit.getAST() == null || currentToken == null) {
			return null;
		}
		CommonNode node = compilationUnit.getAST().getNodeAt(DocumentUtil.calculateOffset(currentToken, compilationUnit.getDocument()));
		if (node == null) {
			return null;
		}
		return node.getRegionType();
	}

	/**
	 * Maps the parser's numeric exception type to a registered problem type; types 0 and 6 share
	 * the unexpected token problem, and a number outside 0 to 6 throws.
	 */
	private ProblemType getProblemType(int number) {
		IProblemTypeExtensionPoint extensionPoint = FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint();
		switch (number) {
		case 0:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.unexpectedToken");
		case 1:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.malformedImport");
		case 2:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.missingSemicolon");			
		case 3:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.missingName");			
		case 4:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.vectorNotClosed");			
		case 5:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.tooManyVectorClosingBraces");			
		case 6:
			return extensionPoint.getProblemType("com.mitator.fdt.parser.unexpectedToken");			
		default:
			throw new RuntimeException("Problem id \"" + number + "\" does not exist");
		}
	}

	private IProblem createProblemFromException(Exception e, IToken t, ProblemType problemType, ProblemState problemState, IProblemFactory problemFactory, ICompilationUnit compilationUnit) {
		String problemID = problemType.getID();
		if ("com.mitator.fdt.parser.malformedImport".equals(problemID)) {
			return problemFactory.createProblem(problemID, problemState, t, compilationUnit,
				"Malformed Import. Unexpected Token ${content} at line ${line} column ${column}.");
		}
		// For type 0 the reported token is the one after the current token, falling back to the
		// current token at the end of the stream; type 6 reports the current token itself. With no
		// token at all, the position is parsed out of the exception message instead.
		if ("com.mitator.fdt.parser.unexpectedToken".equals(problemID)) {
			Token next;
			if (((ParseException) e).getType() == 0) {
				if (t == null) {
					return createMarkerFromException(e, compilationUnit);
				}
				next = ((Token) t).next;
				if (next == null) {
					next = (Token) t;
				}
			}
			else {
				next = (Token) t;
			}
			return problemFactory.createProblem(problemID, problemState, next, compilationUnit,
				"Unexpected Token ${content} at line ${line} column ${column}.");
		}
		if ("com.mitator.fdt.parser.missingSemicolon".equals(problemID)) {
			return problemFactory.createProblem(problemID, problemState, t, compilationUnit,
				"Found \"${content}\" but newline or semicolon was expected at line ${line} column ${column}.");
		}
		if ("com.mitator.fdt.parser.missingName".equals(problemID)) {
			return problemFactory.createProblem(problemID, problemState, t, compilationUnit,
				"Found \"${content}\" but a name was expected at line ${line} column ${column}.");
		}
		if ("com.mitator.fdt.parser.vectorNotClosed".equals(problemID)) {
			return problemFactory.createProblem(problemID, problemState, t, compilationUnit,
				"Vector not closed at line ${line} column ${column}.");
		}
		if ("com.mitator.fdt.parser.tooManyVectorClosingBraces".equals(problemID)) {
			return problemFactory.createProblem(problemID, problemState, t, compilationUnit,
				"Too many vector closing braces at line ${line} column ${column}.");
		}			
		// Reached only for an id not matched above; getProblemType returns only ids that are
		// matched.
		throw new RuntimeException("Unexpected exception ... problem id does not exist.");
	}

	private Problem createMarkerFromException(Exception e, ICompilationUnit compilationUnit) {
			String message = e.getMessage();
			int line = 0;
			int lineIndex = message.indexOf("line ");
			if (lineIndex >= 0) {
				String lineString = message.substring(lineIndex);
				lineString = lineString.substring(lineString.indexOf(" ") + 1);
				lineString = lineString.substring(0, lineString.indexOf(","));
				line = Integer.parseInt(lineString.trim());
			}
			int column = 0;
			int columnIndex = message.indexOf("column ");
			if (columnIndex >= 0) {
				String columnString = message.substring(columnIndex);
				columnString = columnString.substring(columnString.indexOf(" "));
				columnString = columnString.substring(0, columnString.indexOf("."));
				column = Integer.parseInt(columnString.trim());
			}
			// A position outside the document is logged and yields no problem.
			try {
				return new Problem("",
					message,
					compilationUnit.getDocument().getLineInformation(line - 1).getOffset() + column - 1,
					1,
					IMarker.SEVERITY_ERROR);
			} catch (BadLocationException e1) {
				FDTCorePlugin.log(e1);
				return null;
			}
	}
}
