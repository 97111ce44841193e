/*
 * Offers a refactoring as an editor quick assist and serves the editor state that refactoring
 * reads through IFdtRefactoringBase. canAssist first refuses when an error annotation with an
 * unresolvable-problem id is present. It then captures the editor, project and text selection from
 * the invocation context, gets the subclass's refactoring and prepares it, and the assist is
 * offered only when preparation leaves no warning. computeQuickAssistProposals wraps that prepared
 * refactoring in one proposal, and the getters return the fields captured in canAssist.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.refactoring.IRenameProcessorFactory;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.IFDTQuickAssistProcessor;
import com.mitator.fdt.ui.refactoring.FdtRefactoringUiConstants;
import com.mitator.fdt.ui.refactoring.IFdtRefactoringBase;
import com.mitator.fdt.ui.refactoring.proposal.FdtRefactoringProposal;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractFdtRefactoringQuickAssistProcessor implements
		IFDTQuickAssistProcessor, IFdtRefactoringBase {

	protected AbstractFdtRefactoring refactoring;
	protected IProject project;
	protected TextSelection selection;
	protected IFDTEditor editor;
	/**
	 * Problem ids in this list are skipped before the prefix check, so they never block the
	 * assist.
	 */
	private static List<String> allowedProblems = Arrays.asList(new String[] {
			"com.mitator.fdt.parser.missingSemicolon",
			"com.mitator.fdt.parser.malformedImport" });

	/**
	 * Annotation fixes are never offered; this processor works only through canAssist.
	 */
	public boolean canFix(Annotation annotation) {
		return false;
	}

	public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
		if (hasAnnotationOfKind("com.mitator.fdt.unresolvable.", invocationContext)) {
			return false;
		}
		// The viewer must be an ASSourceViewer and its selection a TextSelection, since both are
		// cast directly; the stored fields are replaced on every call.
		ASSourceViewer viewer = (ASSourceViewer) invocationContext
				.getSourceViewer();
		editor = viewer.getEditor();
		project = editor.getProject();
		selection = (TextSelection) viewer.getSelection();
		// The subclass is asked for a refactoring on each call, and it is prepared here so that
		// its warning type can decide the answer.
		refactoring = getRefactoring();
		refactoring.prepare();
		if (refactoring.getWarningType() == IRenameProcessorFactory.WarningMessageType.NONE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans every annotation in the viewer's model and returns true at the first problem
	 * annotation whose id starts with problemKind and whose severity is 4; an empty model yields
	 * false.
	 */
	private boolean hasAnnotationOfKind(String problemKind,
			IQuickAssistInvocationContext invocationContext) {
		ISourceViewer viewer = invocationContext.getSourceViewer();
		IAnnotationModel annotationModel = viewer.getAnnotationModel();
		Iterator<?> iterator = annotationModel.getAnnotationIterator();
		while (iterator.hasNext()) {
			Annotation annotation = (Annotation) iterator.next();
			if (annotation instanceof IProblemAnnotation) {
				IProblem problem = ((IProblemAnnotation) annotation)
						.getProblem();
				String id = problem.getID();
				if (allowedProblems.contains(id)) {
					continue;
				}
				// severity 4 marks an error
				if (id.startsWith(problemKind)
						&& problem.getSeverity() == 4) {
					return true;
				}
			}
		}
		return false;
	}

	protected abstract AbstractFdtRefactoring getRefactoring();

	/**
	 * Returns a single proposal with relevance 100, built from the refactoring and editor stored
	 * by the last canAssist call, so it relies on that call having happened.
	 */
	public List<ICompletionProposal> computeQuickAssistProposals(
			IQuickAssistInvocationContext invocationContext) {

		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		int relevance = 100;

		FdtRefactoringProposal proposal = new FdtRefactoringProposal(
				getDisplayString(), refactoring, getCompilationUnit(),
				getImage(), relevance, null, editor);

		result.add(proposal);
		return result;
	}

	/**
	 * Images are cached in the shared SWT resource table keyed by descriptor, so repeated
	 * proposals reuse one Image instead of creating one per call.
	 */
	private Image getImage() {
		ImageDescriptor descriptor = FDTUIPlugin.imageDescriptorFromPlugin(
				FdtRefactoringUiConstants.PLUGIN_ID, getImagePath());

		Image image = SWTResourceUtil.getImageTable().get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			SWTResourceUtil.getImageTable().put(descriptor, image);
		}
		return image;
	}

	protected abstract String getImagePath();

	protected abstract String getDisplayString();

	public IProject getProject() {
		return project;
	}

	public IFDTEditor getEditor() {
		return editor;
	}

	/**
	 * Offset and length come from the selection captured in canAssist.
	 */
	public int getOffset() {
		return selection.getOffset();
	}

	public int getLength() {
		return selection.getLength();
	}

	public ISelection getSelection() {
		return selection;
	}

	public IDocument getDocument() {
		return editor.getDocument();
	}

	public ICompilationUnit getCompilationUnit() {
		return editor.getCompilationUnit();
	}

}
