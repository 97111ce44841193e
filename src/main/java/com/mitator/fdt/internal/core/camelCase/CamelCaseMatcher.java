/*
 * Decides whether an abbreviation matches a name in camel-case, lower-case or underscore style.
 * matches cuts the text at its first space and walks its '.' and ':' parts, and cascade tries all
 * three checks on each part. The unmatched rest of the abbreviation carries into the next part.
 * The enum singleton holds no state.
 */
package com.mitator.fdt.internal.core.camelCase;

public enum CamelCaseMatcher {

	INSTANCE;

	/**
	 * Matches the abbreviation begin against the text, consuming it part by
	 * part where the text is split at '.' and ':'. Only the text up to the
	 * first space is considered.
	 */
	public boolean matches(String begin, String text) {
		text = correct(text);

		String rest = begin;
		// Example: "fooB" against "foo.Bar" leaves the rest "B" after part "foo" (the shortest of
		// "B", "ooB" and "ooB") and "" after "Bar", so it matches.
		for (String textPart : text.split("(\\.|:)")) {
			rest = cascade(textPart, rest);
			// null means no strategy matched this part; a part cannot be skipped.
			if (rest == null) {
				return false;
			}
			if (rest.length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies all matching strategies and keeps the shortest remaining rest.
	 */
	private String cascade(String textPart, String begin) {
		String rest = checkUpperLowerCaseMatch(begin, textPart);
		rest = combine(rest, checkLowerCaseMatchUnderscore(begin, textPart));
		return combine(rest, checkLowerCaseMatch(begin, textPart));
	}

	private String combine(String rest, String newRest) {
		if (rest == null) {
			return newRest;
		}
		if (newRest == null) {
			return rest;
		}
		return rest.length() < newRest.length() ? rest : newRest;
	}

	/**
	 * @return The difference of the begin and the matched text, if they are
	 *         equal (ignoring not camel-case parts)
	 */
	public String checkUpperLowerCaseMatch(String begin, String text) {
		int bi = 0, ti = 0;
		int blen = begin.length(), tlen = text.length();

		
		// An empty begin matches only an empty part, so matches("", name) is false for any
		// non-empty name.
		if (begin.length() == 0)
			return text.length() == 0 ? "" : null;
		if (text.length() == 0)
			return null;

		// 1. lower case == upper case
		char t = text.charAt(ti), b = begin.charAt(bi);
		if (Character.toUpperCase(t) != Character.toUpperCase(b))
			return null;
		ti++;

		bi++;			
		while (bi < blen && ti < tlen) {
			b = begin.charAt(bi);
			t = text.charAt(ti);
			// Digits count as word starts, like capitals. A capital in begin skips text up to the
			// next capital, so "gEB" consumes all of "getElementById".
			boolean bUp = Character.isUpperCase(b) || Character.isDigit(b);
			boolean tUp = Character.isUpperCase(t) || Character.isDigit(t);
			if (bUp)
				if (tUp) {
					if (b != t)
						return null;
					bi++;
					ti++;
				} else {
					ti++;
				}
			else
				if (tUp) {
					return null;
				} else {
					if (b != t)
						return null;
					bi++;
					ti++;
				}
		}

		// Returns the unconsumed tail of begin; unmatched text left over is allowed.
		return begin.substring(bi);
	}

	public String checkLowerCaseMatch(String begin, String text) {
		int ti = 0, bi = 0;
		if (begin.length() == 0)
			return text.length() == 0 ? "" : null;
		if (text.length() == 0)
			return null;
		String beginUC = begin.toUpperCase();

		// 1. lower case == upper case
		char t = text.charAt(ti), b = beginUC.charAt(bi);
		if (Character.toUpperCase(t) != b)
			return null;
		ti++;
		bi++;
		while (ti < text.length() && bi < beginUC.length()) {
			t = text.charAt(ti);
			b = beginUC.charAt(bi);
			boolean tUp = Character.isUpperCase(t) || Character.isDigit(t);
			// Lowercase text letters are skipped without consuming begin, while each capital or
			// digit must equal the next begin letter, so "geb" matches "getElementById" but "gb"
			// fails at 'E'.
			if (tUp) {
				if (b != t)
					return null;
				bi++;
			}
			ti++;
		}
		return begin.substring(bi);
	}

	public String checkLowerCaseMatchUnderscore(String begin, String text) {
		int ti = 0, bi = 0;
		if (begin.length() == 0)
			return text.length() == 0 ? "" : null;
		if (text.length() == 0)
			return null;

		text = text.toUpperCase();
		String beginUC = begin.toUpperCase();

		boolean wasUnderScore = true;
		while (ti < text.length() && bi < beginUC.length()) {
			char t = text.charAt(ti), b = beginUC.charAt(bi);
			// Only the first letter and letters right after '_' are matched, so "mv" consumes all
			// of "MAX_VALUE".
			if (wasUnderScore) {
				if (b != t)
					return null;
				bi++;
			}
			wasUnderScore = t == '_';
			ti++;
		}
		return begin.substring(bi);
	}

	private String correct(String content) {
		int indexOf = content.indexOf(" ");
		if (indexOf > -1) {
			return content.substring(0, indexOf);
		}
		return content;
	}
}
