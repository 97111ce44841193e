/*
 * Generic predicate counterpart of the character matcher, used by the document helpers to test
 * content types; factories build base tests and the combinators return new matchers that delegate
 * to their sources at each call.
 */
package com.mitator.fdt.haxe.core.utils;

import java.util.Collection;

public abstract class Matcher<T> {

	public abstract boolean match(T datum);

	public static final <T> Matcher<T> any() {
		return new Matcher<T>() {
			@Override
			public boolean match(T datum) {
				return true;
			}
		};
	}

	public static final <T> Matcher<T> is(final T datum) {
		return new Matcher<T>() {
			@Override
			public boolean match(T datum2) {
				// Null-safe equality: is(null) accepts only null, otherwise equals decides, so
				// is("a") rejects null without throwing.
				return (datum == null) ? (datum2 == null) : datum.equals(datum2);
			}
		};
	}

	public static final <T> Matcher<T> isNot(final T datum) {
		return new Matcher<T>() {
			@Override
			public boolean match(T datum2) {
				return (datum == null) ? (datum2 != null) : !datum.equals(datum2);
			}
		};
	}
	
	public final Matcher<T> invert() {
		final Matcher<T> outer = this;
		return new Matcher<T>() {
			@Override
			public boolean match(T datum) {
				return !outer.match(datum);
			}
		};
	}

	public final Matcher<T> and(final Matcher<? super T> other) {
		final Matcher<T> outer = this;
		return new Matcher<T>() {
			@Override
			public boolean match(T datum) {
				if (outer.match(datum) && other.match(datum))
					return true;
				return false;
			}
		};
	}

	public final Matcher<T> or(final Matcher<? super T> other) {
		final Matcher<T> outer = this;
		return new Matcher<T>() {
			@Override
			public boolean match(T datum) {
				if (outer.match(datum) || other.match(datum))
					return true;
				return false;
			}
		};
	}

	/**
	 * The collection is held, not copied, and iterated on every match; an empty collection makes
	 * allOf accept everything.
	 */
	public final static <T> Matcher<T> allOf(final Collection<Matcher<? super T>> matchers) {
		return new Matcher<T>() {
			@Override
			public boolean match(T datum) {
				for (Matcher<? super T> matcher : matchers) {
					if (!matcher.match(datum))
						return false;
				}
				return true;
			}
		};
	}

	/**
	 * Stops at the first accepting matcher; with an empty collection oneOf always rejects.
	 */
	public final static <T> Matcher<T> oneOf(final Collection<Matcher<? super T>> matchers) {
		return new Matcher<T>() {
			@Override
			public boolean match(T datum) {
				for (Matcher<? super T> matcher : matchers) {
					if (matcher.match(datum))
						return true;
				}
				return false;
			}
		};
	}
	
}
