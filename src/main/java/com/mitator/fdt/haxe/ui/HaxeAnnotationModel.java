/*
 * Keeps Haxe problem annotations in step with a fresh list of compiler problems. updateProblems
 * maps problems by position, then walks the existing annotations. An annotation whose position
 * holds a problem with the same message stays and uses up that problem; any other is treated as
 * fixed. A fixed marker annotation is flagged deleted and a fixed temporary annotation is removed.
 * Leftover problems become new temporary annotations, and every change goes out in one event.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.compiler.Problem;
import com.mitator.fdt.ui.editor.ASAnnotationModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModelEvent;
import org.eclipse.ui.texteditor.MarkerAnnotation;

public class HaxeAnnotationModel extends ASAnnotationModel {

	public HaxeAnnotationModel(IResource resource) {
		super(resource);
	}

	@Override
	protected MarkerAnnotation createMarkerAnnotation(IMarker marker) {
		return new HaxeMarkerAnnotation(marker);
	}

	public void updateProblems(Collection<Problem> problems) {
		AnnotationModelEvent event = new AnnotationModelEvent(this, false);
		// Positions that are equal by offset and length share a key, so a problem matches an
		// annotation covering the same range.
		Map<Position, Problem> positionMap = new HashMap<Position, Problem>();
		for (Problem problem : problems) {
			// Problems without a position are ignored. When two problems share a position, the
			// first one is kept: later lines there only follow it up.
			if (problem.getPosition() != null)
				positionMap.putIfAbsent(problem.getPosition(), problem);
		}
		Iterator<?> iterator = getAnnotationIterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			boolean fixed;
			if (item instanceof HaxeMarkerAnnotation
					|| item instanceof HaxeTemporaryAnnotation) {
				Annotation annotation = (Annotation) item;
				Position position = getPosition(annotation);
				Problem newProblem = positionMap
						.get(position);
				// Same range but a different message counts as fixed. The problem stays in the map
				// and later gets its own temporary annotation, e.g. an old "Unknown x" at (10, 1)
				// becomes fixed and a new "Missing ;" there is added.
				if (newProblem != null
						&& newProblem.getMessage().equals(annotation.getText())) {
					fixed = false;
					positionMap.remove(position);
				} else
					fixed = true;
			} else
				continue;
			if (item instanceof HaxeMarkerAnnotation) {
				((HaxeMarkerAnnotation) item).setDeleted(fixed);
				event.annotationChanged((Annotation) item);
			} else if (item instanceof HaxeTemporaryAnnotation && fixed) {
				// The false argument holds back an immediate notification; the removal is reported
				// through the event fired at the end.
				removeAnnotation((Annotation) item, false);
				event.annotationRemoved((Annotation) item);
			}
		}
		// What is left are problems that matched no existing annotation.
		for (Map.Entry<Position, Problem> entry : positionMap.entrySet()) {
			Position position = entry.getKey();
			String text = entry.getValue().getMessage();
			HaxeTemporaryAnnotation annotation = new HaxeTemporaryAnnotation(
					text);
			try {
				addAnnotation(annotation, position, false);
				event.annotationAdded(annotation);
			} catch (BadLocationException e) {
				// A problem that cannot be added is printed and left out of the event.
				e.printStackTrace();
			}
		}
		// Listeners are notified once, after every change is recorded.
		fireModelChanged(event);
	}
}
