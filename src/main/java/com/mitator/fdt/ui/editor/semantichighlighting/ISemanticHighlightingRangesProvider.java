/*
 * Carries one generator run's result: ranges to paint and positions the syntax scanner must leave
 * alone.
 */
package com.mitator.fdt.ui.editor.semantichighlighting;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.Position;

public interface ISemanticHighlightingRangesProvider {
	
	/**
	 * Shared result holding two empty lists, for runs that produce nothing.
	 */
	ISemanticHighlightingRangesProvider EMPTY = new ISemanticHighlightingRangesProvider() {
		public List<Position> getForbiddenPositionsForScanner() {
			return Collections.emptyList();
		}

		public List<SemanticHighlightRange> getRanges() {
			return Collections.emptyList();
		}
		
	};
	
	public List<SemanticHighlightRange> getRanges();
	public List<Position> getForbiddenPositionsForScanner();
	
}
