/*
 * Builds the comment stored with a rename or move descriptor by testing the processor against each
 * setting interface in a fixed order and appending one "- " line for each setting that applies,
 * after the given header. It keeps only the processor and the header, so asString reads the
 * processor's current settings on every call. For example, moving one file gives "Move 'a.as'",
 * then "- Moved element: '/p/src/a.as'" on the next line.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.refactoring.tagging.ICommentProvider;
import com.mitator.fdt.core.refactoring.tagging.INameUpdating;
import com.mitator.fdt.core.refactoring.tagging.IRefactorWorkspace;
import com.mitator.fdt.core.refactoring.tagging.IReferenceUpdating;
import com.mitator.fdt.core.refactoring.tagging.ISimilarDeclarationUpdating;

import org.eclipse.core.resources.IResource;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;

/**
 * The comment of a refactoring descriptor: the header line, then one line per setting the
 * processor offers (names, destination, reference updating, workspace scope, user comment).
 */
public class FDTRefactoringDescriptorComment {

	/**
	 * Falls back to "\n" when the property is absent. Each line starts with this delimiter instead
	 * of ending with it, so the text never ends with a line break.
	 */
	private static final String LINE_DELIMITER = System.getProperty("line.separator", "\n");

	private final RefactoringProcessor fProcessor;

	private final String fHeader;

	public FDTRefactoringDescriptorComment(RefactoringProcessor processor, String header) {
		fProcessor = processor;
		fHeader = header;
	}

	public String asString() {
		// With no applicable setting the result is the header alone. A null header throws a
		// NullPointerException here.
		StringBuilder b = new StringBuilder(fHeader);
		// A processor may implement several of these interfaces. Every matching block adds its
		// lines, in the order written here.
		if (fProcessor instanceof INameUpdating) {
			INameUpdating nameUpdating = (INameUpdating) fProcessor;
			line(b, "Original element: '" + nameUpdating.getCurrentElementName() + "'");
			line(b, "Renamed element: '" + nameUpdating.getNewElementName() + "'");
		}
		if (fProcessor instanceof FDTMoveProcessor) {
			FDTMoveProcessor move = (FDTMoveProcessor) fProcessor;
			for (IResource r : move.getResources()) {
				line(b, "Moved element: '" + r.getFullPath().toString() + "'");
			}
			// The destination line is left out while no destination has been set.
			if (move.getDestination() != null) {
				line(b, "Destination: '" + move.getDestination().getFullPath().toString() + "'");
			}
		}
		// Implementing the interface is not enough: the line only appears when the flag is on.
		if (fProcessor instanceof IReferenceUpdating && ((IReferenceUpdating) fProcessor).getUpdateReferences()) {
			line(b, "Update references to refactored element");
		}
		if (fProcessor instanceof ISimilarDeclarationUpdating
				&& ((ISimilarDeclarationUpdating) fProcessor).getUpdateSimilarDeclarations()) {
			line(b, "Update similarly named declarations");
		}
		if (fProcessor instanceof IRefactorWorkspace && ((IRefactorWorkspace) fProcessor).isRefactorWorkspace()) {
			line(b, "Update references in the whole workspace");
		}
		if (fProcessor instanceof ICommentProvider) {
			String comment = ((ICommentProvider) fProcessor).getComment();
			// A null or empty user comment adds no line.
			if (comment != null && comment.length() > 0) {
				line(b, comment);
			}
		}
		return b.toString();
	}

	private static void line(StringBuilder b, String text) {
		b.append(LINE_DELIMITER).append("- ").append(text);
	}

}
