/*
 * Partition scanner whose string and character rules ignore quotes at offsets inside positions
 * from an IForbiddenPositionsProvider. A quote in such a region neither opens nor closes a
 * literal, because both sequence checks first test the scanner's current offset against those
 * positions.
 */
package com.mitator.fdt.ui.editor;

import java.util.List;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

public class ExtendedASPartitionScanner extends ASPartitionScanner {

	private final IForbiddenPositionsProvider forbidddenPositionsProvider;

	private final class MultiLineRuleExtension extends MultiLineRule {
		
		private MultiLineRuleExtension(String startSequence, String endSequence, IToken token, char escapeCharacter, boolean breaksOnEOF) {
			super(startSequence, endSequence, token, escapeCharacter, breaksOnEOF);
		}

		@Override
		protected boolean endSequenceDetected(ICharacterScanner scanner) {
			// The end sequence counts only when the current offset is outside every forbidden
			// position.
			if (offsetAllowed() && super.endSequenceDetected(scanner)) {
				return true;
			}
			return false;
		}

		@Override
		protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, boolean eofAllowed) {
			if (offsetAllowed() && super.sequenceDetected(scanner, sequence, eofAllowed)) {
				return true;
			}
			return false;
		}

		/**
		 * Binary Search
		 */
		private boolean offsetAllowed() {
			// The provider's list must be sorted by offset and non-overlapping for this search to
			// hold. With positions [10,5) and [30,4), offset 32 lands inside the second one and
			// returns false. Offset 20 narrows past both without a hit and returns true.
			List<Position> sortedPositions = forbidddenPositionsProvider.getSortedPositions();
			int start = 0;
			int end = sortedPositions.size();

			while (start < end) {
				final int center = (start + end) / 2;
				final Position p = sortedPositions.get(center);
				if (p.includes(fOffset)) {
					return false;
				}

				if (p.offset < fOffset) {
					start = center + 1;
				} else {
					end = center;
				}
			}
			return true;
		}
	}

	public ExtendedASPartitionScanner(final IForbiddenPositionsProvider forbiddenPositionsProvider) {
		this.forbidddenPositionsProvider = forbiddenPositionsProvider;
	}

	@Override
	protected void stringRules(IToken asChar, IToken asString, List<IPredicateRule> rules) {
		// Both rules use backslash escapes and break on end of file, so an unterminated literal
		// runs to the end of the document.
		rules.add(new MultiLineRuleExtension("'", "'", asChar, '\\', true));
		rules.add(new MultiLineRuleExtension("\"", "\"", asString, '\\', true));
	}

}
