package com.mitator.fdt.ui.editor;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.Position;

/**
 * Implementations of this interface provide list of editor positions which must
 * not be autoindented.
 */
public interface IForbiddenPositionsProvider {

	/**
	 * Shared provider with no positions, for callers that need a non-null provider.
	 * Collections.emptyList is immutable, so callers must not add to the returned list.
	 */
	public static final IForbiddenPositionsProvider EMPTY = new IForbiddenPositionsProvider() {

		public List<Position> getSortedPositions() {
			return Collections.emptyList();
		}

	};

	/**
	 * @return Returns the positions sorted by offset.
	 */
	public List<Position> getSortedPositions();
}
