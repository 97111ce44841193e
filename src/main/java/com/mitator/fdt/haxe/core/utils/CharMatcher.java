/*
 * Predicates over single characters: constants and is(c) give the base tests, and invert, and, or
 * wrap existing matchers into new ones that call them again on every match, so combinations
 * compose without copying state.
 */
package com.mitator.fdt.haxe.core.utils;

public abstract class CharMatcher {

	public abstract boolean match(char c);

	public static final CharMatcher WHITESPACE = new CharMatcher() {
		@Override
		public boolean match(char c) {
			return Character.isWhitespace(c);
		}
	};

	public static final CharMatcher JAVA_IDENTIFIER = new CharMatcher() {
		@Override
		public boolean match(char c) {
			return Character.isJavaIdentifierPart(c);
		}
	};

	public static final CharMatcher ANY = new CharMatcher() {
		@Override
		public boolean match(char c) {
			return true;
		}
	};

	public static final CharMatcher NONE = new CharMatcher() {
		@Override
		public boolean match(char c) {
			return false;
		}
	};

	/**
	 * Matches only the exact char c, which is captured when the matcher is built.
	 */
	public static final CharMatcher is(final char c) {
		return new CharMatcher() {
			@Override
			public boolean match(char ch) {
				if (c == ch)
					return true;
				return false;
			}
		};
	}

	public final CharMatcher invert() {
		final CharMatcher outer = this;
		return new CharMatcher() {
			@Override
			public boolean match(char c) {
				return !outer.match(c);
			}
		};
	}

	/**
	 * Short-circuits: other is consulted only when this matcher accepts, just as or consults other
	 * only when this one rejects.
	 */
	public final CharMatcher and(final CharMatcher other) {
		final CharMatcher outer = this;
		return new CharMatcher() {
			@Override
			public boolean match(char c) {
				if (outer.match(c) && other.match(c))
					return true;
				return false;
			}
		};
	}

	public final CharMatcher or(final CharMatcher other) {
		final CharMatcher outer = this;
		return new CharMatcher() {
			@Override
			public boolean match(char c) {
				if (outer.match(c) || other.match(c))
					return true;
				return false;
			}
		};
	}

}
