package com.mitator.fdt.core.profiler.model.statistic;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The rows a statistic table hands its viewer. */
public class TableModelTest {

	private static <E> IndexedIterator<E> iterator(List<E> list) {
		final Iterator<E> iterator = list.iterator();
		return new IndexedIterator<E>() {
			private int index;

			public boolean hasNext() {
				return iterator.hasNext();
			}

			public E next() {
				index++;
				return iterator.next();
			}

			public int getIndex() {
				return index;
			}
		};
	}

	/** A refresh with one more element (a class first seen since the last snapshot) gets a row for it. */
	@Test
	public void refreshWithNewElementAddsItsRow() {
		TableModel<String> model = new TableModel<String>();
		model.fill(iterator(Arrays.asList("Main")));
		assertEquals(2, model.getElements().length);
		model.fill(iterator(Arrays.asList("Main", "Crate")));
		assertEquals(3, model.getElements().length);
		assertEquals(Arrays.asList("Main", "Crate"), model.getRawElements());
	}
}
