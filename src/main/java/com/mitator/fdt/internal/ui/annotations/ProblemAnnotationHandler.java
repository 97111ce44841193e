package com.mitator.fdt.internal.ui.annotations;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;

public class ProblemAnnotationHandler {

	/**
	 * Reconciles the parser problem annotations of the compilation unit with
	 * its current problems: stale annotations are removed and annotations for
	 * new problems are created
	 * 
	 * @param compilationUnit
	 */
	public void generateAnnotations(ICompilationUnit compilationUnit) {

		if (compilationUnit == null) {
			return;
		}

		List<IProblem> originalProblems = compilationUnit.getProblems();
		if (originalProblems == null) {
			FDTCorePlugin
					.log(IStatus.ERROR,
							"ProblemAnnotationHandler: originalProblems is null!");
			return;
		}

		// This takes a snapshot of the unit's problem list, so the unit's own list is not used
		// directly in this pass.
		List<IProblem> problems = new ArrayList<IProblem>(originalProblems);
		IDocument document = compilationUnit.getDocument();

		IAnnotationModel annotationModel = compilationUnit.getAnnotationModel();
		if (document == null || annotationModel == null) {
			return;
		}

		// Removals and additions are both computed first, then applied in one replaceAnnotations
		// call. The model must implement IAnnotationModelExtension.
		List<Annotation> annotationsToRemove = getAnnotationsToRemove(
				annotationModel, problems);
		Map<Annotation, Position> newAnnotations = getAnnotationsToCreate(
				annotationModel, problems);

		Annotation[] removes = new Annotation[annotationsToRemove.size()];
		annotationsToRemove.toArray(removes);
		((IAnnotationModelExtension) annotationModel).replaceAnnotations(
				removes, newAnnotations);
	}

	/**
	 * Return a List of annotations that are no longer needed
	 * 
	 * @param annotationModel
	 * @param problems
	 * @return List <Annotation>
	 */
	@SuppressWarnings("unchecked")
	private List<Annotation> getAnnotationsToRemove(
			IAnnotationModel annotationModel, List<IProblem> problems) {
		List<String> createdMarkertexts = new ArrayList<String>();
		List<Annotation> toRemove = new ArrayList<Annotation>();
		Iterator i = annotationModel.getAnnotationIterator();

		while (i.hasNext()) {
			Annotation annotation = (Annotation) i.next();
			String type = annotation.getType();

			if (annotation.isMarkedDeleted())
				continue;

			// Only parser error and warning annotations are reconciled. Annotations of any other
			// type are left untouched.
			if (type.equals("com.mitator.fdt.core.annotation.parserError")
					|| type.equals("com.mitator.fdt.core.annotation.parserWarning")) {
				// An annotation with no matching problem is removed. Among matching ones, only the
				// first per type, position and message text is kept, so a later annotation with the
				// same type, position and text is removed.
				if (!existsProblemForAnnotation(annotation, problems, annotationModel)) {
					toRemove.add(annotation);
				} else
                // Annotations repeating an already seen message at the same position are removed.
                if (createdMarkertexts.contains(markerKey(annotation, annotationModel))) {
					toRemove.add(annotation);
				} else {
					createdMarkertexts.add(markerKey(annotation, annotationModel));
				}
			}
		}
		return toRemove;
	}

	private String markerKey(Annotation annotation, IAnnotationModel annotationModel) {
		Position position = annotationModel.getPosition(annotation);
		return annotation.getType() + ":" + position.getOffset() + ":"
				+ position.getLength() + ":" + annotation.getText();
	}

	/**
	 * Returns true if there is a problem at (pos, length) in the list of
	 * problems, with the markertext and type of the annotation
	 * 
	 * @param annotation
	 * @param problems
	 * @param annotationModel
	 * @return
	 */
	private boolean existsProblemForAnnotation(Annotation annotation,
			List<IProblem> problems, IAnnotationModel annotationModel) {
		// The severities must mirror translateToAnnotationType: error is 2 and warning is 1.
		int severity = translateToSeverity(annotation.getType());
		for (IProblem p: problems) {
			Position position = annotationModel.getPosition(annotation);
			String text = annotation.getText();
			if (p.getOffset() == position.getOffset()
					&& p.getLength() == position.getLength()
					&& text.equals(p.getText())
					&& p.getSeverity() == severity)
				return true;
		}

		return false;
	}

	/**
	 * @param type
	 * @return
	 */
	private int translateToSeverity(String type) {
		// This is the inverse of translateToAnnotationType. Any other type maps to 0.
		if ("com.mitator.fdt.core.annotation.parserError".equals(type))
			return IMarker.SEVERITY_ERROR;
		else if ("com.mitator.fdt.core.annotation.parserWarning".equals(type))
			return IMarker.SEVERITY_WARNING;
		return 0;
	}

	/**
	 * Return a Map of annotations that need to be created. Already existing
	 * annotations are updated if necessary
	 * 
	 * @param annotationModel
	 * @param problems
	 * @return
	 */
	private Map<Annotation, Position> getAnnotationsToCreate(
			IAnnotationModel annotationModel, List<IProblem> problems) {
		Map<Annotation, Position> toCreate = new HashMap<Annotation, Position>();

		for (IProblem p : problems) {
			int severity = p.getSeverity();
			String type = translateToAnnotationType(severity);

			// check if an annotation is already present for this problem
			Annotation existingAnnotation = getAnnotationAt(p.getOffset(), p.getLength(),
					p.getText(), type, annotationModel);

			if (existingAnnotation == null) {
				toCreate.put(new ProblemAnnotation(p, type, false, p.getText()),
						new Position(p.getOffset(), p.getLength()));
			} else {
				// Annotation must be updated - take care of legacy markeres
				if (existingAnnotation instanceof ProblemAnnotation) {
					((ProblemAnnotation) existingAnnotation)
							.setProblem(p);
				} else if (existingAnnotation instanceof ProblemMarkerAnnotation) {
					((ProblemMarkerAnnotation) existingAnnotation)
							.setProblem(p);
				}
			}
		}
		return toCreate;
	}

	/**
	 * @param severity
	 * @return
	 */
	private String translateToAnnotationType(int severity) {
		String type = "";
		switch (severity) {
		case IMarker.SEVERITY_ERROR: {
			type = "com.mitator.fdt.core.annotation.parserError";
			break;
		}
		case IMarker.SEVERITY_WARNING: {
			type = "com.mitator.fdt.core.annotation.parserWarning";
		}
		}
		return type;
	}

	/**
	 * Returns an annotation of the same type, position and text as given
	 * 
	 * @param offset
	 * @param length
	 * @param text
	 * @param type
	 * @param annotationModel
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Annotation getAnnotationAt(int offset, int length, String text, String type,
			IAnnotationModel annotationModel) {
		Iterator i = annotationModel.getAnnotationIterator();
		while (i.hasNext()) {
			Annotation a = (Annotation) i.next();

			if (a.isMarkedDeleted()) {
				continue;
			}
			Position p = annotationModel.getPosition(a);
			String annotationText = a.getText();
			// Annotations without text, or without a position in this model, never match.
			if (annotationText != null && p != null && p.getOffset() == offset
					&& p.getLength() == length && annotationText.equals(text)
					&& (type.equals(a.getType()))) {
				return a;
			}
		}
		return null;
	}
}
