/*
 * Offers content-assist proposals for metadata parameter values. It starts from the node at the
 * caret and walks up to the nearest enclosing metadata parameter, then branches on that
 * parameter's name. For unicodeRange it proposes named sets of Unicode ranges that the typed value
 * does not already fully contain, keeping only names that match the partly typed word. For
 * mimeType it proposes a fixed list of MIME types that start with the word before the caret. Any
 * other name, or no enclosing metadata parameter, yields an empty array.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.StringCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class MetadataParamValuesCompletionProcessor
		extends AbstractCompletionProcessor {

	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser analyzer = getDocumentAnalyser();
		CommonNode node = analyzer.getNodeAt(offset);
		// The search starts at the parent, so the node at the caret is never tested itself, and it
		// stops at the first IMetadataParameter ancestor.
		CommonNode parent = node.getNodeParent();
		IMetadataParameter metadataNode = null;
		while (parent != null) {
			if (parent instanceof IMetadataParameter) {
				metadataNode = (IMetadataParameter) parent;
				break;
			}
			parent = parent.getNodeParent();
		}
		if (metadataNode == null) {
			return convertToArray(result);
		}
		String paramName = metadataNode.getName();
		if (parent == null) {
			return convertToArray(result);
		}
		if ("unicodeRange".equals(paramName)) { //$NON-NLS-1$
			String nodeContent = metadataNode.getValue();
			int nodeOffset = metadataNode.getValueNode().getOffset();
			// Keeps only the value text before the caret, one character shorter than the caret's
			// distance from the value node start. A value node at 100 with the caret at 105 keeps
			// 4 characters. The end index is kept between 0 and the value's length.
			nodeContent = nodeContent.substring(0, Math.max(0,
					Math.min(nodeContent.length(), offset - nodeOffset - 1)));
			// The shortened value feeds every later step, so matches, the typed word and the
			// delete length all ignore text after the caret.
			result.addAll(getUnicodeRanges(offset, nodeContent));
		} else if ("mimeType".equals(paramName)) { //$NON-NLS-1$
			String wordBefore = analyzer.getWordBefore(offset);
			// An empty word matches every MIME type, because every string starts with "".
			if (wordBefore == null) {
				wordBefore = ""; //$NON-NLS-1$
			}
			result.addAll(getMimeTypes(offset, wordBefore));
		}
		return convertToArray(result);
	}

	/**
	 * Example: with the value "U+0020, Up", the matches are ["U+0020"], the typed word is "Up",
	 * the replace position is 6 and deleteLength is 4, covering ", Up". The prefix is ", ", so
	 * Uppercase is proposed as ", U+0020, U+0041-U+005A", because its second piece is not yet
	 * present.
	 */
	protected List<StringCompletionProposal> getUnicodeRanges(int offset,
			String nodeContent) {
		List<String> foundMatches = getMatches(nodeContent);
		String lastUserInput = getLastUserInput(nodeContent);
		// Only the text before the typed word is scanned. The replace position lands just after
		// the last real range text, so one trailing comma and any whitespace fall inside the
		// deleted span and get replaced.
		int replacePosition = getReplacePositionBeforeLastSeparator(nodeContent
				.substring(0, nodeContent.length() - lastUserInput.length()));
		int deleteLength = nodeContent.length() - replacePosition;
		// The separator is put back only when earlier ranges stay in front of the replacement; at
		// position 0 the set is inserted bare.
		String prefix = replacePosition == 0 ? "" : ", "; //$NON-NLS-1$ //$NON-NLS-2$
		List<StringCompletionProposal> proposals = new ArrayList<StringCompletionProposal>();
		List<String> ranges = new ArrayList<String>();
		List<String> rangeNames = new ArrayList<String>();
		addRangesAndNames(ranges, rangeNames);
		for (int i = 0; i < rangeNames.size(); i++) {
			StringBuilder builder = new StringBuilder(prefix);
			String currentRange = ranges.get(i);
			// The split is on exactly ", ", so every entry in addRangesAndNames must use that
			// separator for its pieces to be compared.
			String[] splitted = currentRange.split(", "); //$NON-NLS-1$
			boolean containsSubRange = true;
			// A set is left out only when every one of its pieces equals a whole match already
			// typed. The comparison is exact and case-sensitive, so "U+0020" does not count as
			// part of "U+0020-U+002F", and lowercase hex does not count either.
			for (String subrange : splitted) {
				containsSubRange &= foundMatches.contains(subrange);
			}
			builder.append(currentRange).toString();
			if (!containsSubRange) {
				String name = rangeNames.get(i);
				// The prefix test is case-sensitive, and an empty typed word passes it for every
				// name.
				if (name.startsWith(lastUserInput)
						|| CamelCaseMatcher.INSTANCE
								.matches(lastUserInput, name)) {
					proposals.add(createProposal(offset, deleteLength,
							rangeNames.get(i), builder.toString()));
				}
			}
		}
		return proposals;
	}

	/**
	 * The two lists are parallel: index i of ranges belongs to index i of rangeNames. Every add
	 * must stay paired and in order, or the names and ranges go out of step.
	 */
	private void addRangesAndNames(List<String> ranges, List<String> rangeNames) {
		ranges.add("U+0020, U+0041-U+005A");
		rangeNames.add("Uppercase"); //$NON-NLS-1$
		ranges.add("U+0020, U+0061-U+007A");
		rangeNames.add("Lowercase"); //$NON-NLS-1$
		ranges.add("U+0020-U+002F");
		rangeNames.add("Punctuation !\"#$%&'()*+,-./"); //$NON-NLS-1$
		ranges.add("U+0030-U+0039, U+002E");
		rangeNames.add("Numerals"); //$NON-NLS-1$
		ranges.add("U+0020-U+002F, U+003A-U+0040, U+005B-U+0060, U+007B-U+007E");
		rangeNames.add("Punctuation full"); //$NON-NLS-1$
		ranges.add("U+0020-U+002F, U+0030-U+0039, U+003A-U+0040, U+0041-U+005A, U+005B-U+0060, U+0061-U+007A, U+007B-U+007E");
		rangeNames.add("Basic Latin"); //$NON-NLS-1$
		ranges.add("U+3000-U+303F, U+3041-U+309F, U+30A0-U+30FF, U+FF61-U+FF9F");
		rangeNames.add("Japanese Kana"); //$NON-NLS-1$
		ranges.add("U+0020-U+007E, U+1100-U+11F9, U+3000-U+303F, U+3131-U+318E, U+327F, U+AC00-U+D7A3, U+FF01-U+FF60");
		rangeNames.add("Hangul (All)"); //$NON-NLS-1$
		ranges.add("U+3000-U+303F, U+3105-U+312C, U+31A0-U+31BF, U+4E00-U+9FAF, U+FF01-U+FF60, U+F900-U+FAFF, U+201C-U+201D, U+2018-U+2019, U+2014, U+2026, U+FFE5, U+00B7");
		rangeNames.add("Chinese (All)"); //$NON-NLS-1$
		ranges.add("U+0E01-U+0E5B");
		rangeNames.add("Thai"); //$NON-NLS-1$
		ranges.add("U+0900-U+097F");
		rangeNames.add("Devanagari"); //$NON-NLS-1$
		ranges.add("U+0020, U+00A1-U+00FF, U+2000-U+206F, U+20A0-U+20CF, U+2100-U+2183");
		rangeNames.add("Latin I"); //$NON-NLS-1$
		ranges.add("U+0100-U+01FF, U+2000-U+206F, U+20A0-U+20CF, U+2100-U+2183");
		rangeNames.add("Latin Extended A"); //$NON-NLS-1$
		ranges.add("U+0180-U+024F, U+2000-U+206F, U+20A0-U+20CF, U+2100-U+2183");
		rangeNames.add("Latin Extended B"); //$NON-NLS-1$
		ranges.add("U+1E00-U+1EFF, U+2000-U+206F, U+20A0-U+20CF, U+2100-U+2183");
		rangeNames.add("Latin Extended Add'l"); //$NON-NLS-1$
		ranges.add("U+0374-U+03F2, U+1F00-U+1FFE, U+2000-U+206F, U+20A0-U+20CF, U+2100-U+2183");
		rangeNames.add("Greek"); //$NON-NLS-1$
		ranges.add("U+0400-U+04CE, U+2000-U+206F, U+20A0-U+20CF, U+2100-U+2183");
		rangeNames.add("Cyrillic"); //$NON-NLS-1$
		ranges.add("U+0530-U+058F, U+FB13-U+FB17");
		rangeNames.add("Armenian"); //$NON-NLS-1$
		ranges.add("U+0600-U+06FF, U+FB50-U+FDFF, U+FE70-U+FEFF");
		rangeNames.add("Arabic"); //$NON-NLS-1$
	}

	/**
	 * The method walks backwards, skipping whitespace, and returns the index just after the first
	 * non-whitespace character that is not the first comma met. For "U+0020, " it returns 6; for
	 * "a,," it returns 2, since only one comma is skipped. An empty string, or one made only of a
	 * comma and whitespace, gives 0.
	 */
	private int getReplacePositionBeforeLastSeparator(String content) {
		boolean foundComma = false;
		for (int i = content.length() - 1; i >= 0; i--) {
			char c = content.charAt(i);
			if (!Character.isWhitespace(c)) {
				boolean comma = c == ',';
				if(foundComma || !comma ) {
					return i+1;
				}
				foundComma = comma;
			}
		}
		return 0;
	}

	/**
	 * Returns the run of letters and digits at the end. An empty string comes back when a '+'
	 * comes right before that run, so "U+00" gives "" rather than "00" and is not treated as a
	 * range name. "Latin Ext" gives "Ext", and a string made only of letters and digits is
	 * returned whole.
	 */
	private String getLastUserInput(String content) {
		for (int i = content.length() - 1; i >= 0; i--) {
			char c = content.charAt(i);
			if (!(Character.isLetterOrDigit(c))) {
				if (c == '+') {
					return ""; //$NON-NLS-1$
				}
				return content.substring(i + 1);
			}
		}
		return content;
	}

	private List<String> getMatches(String content) {
		// Each match is a code point "U+" with exactly four hex digits, optionally followed by
		// "-U+" and four more, so both single points and spans are found in order of appearance.
		String unicodePatternString = "(U\\+([0-9a-fA-F]{4}){1})(-(U\\+([0-9a-fA-F]{4}){1}))?"; //$NON-NLS-1$
		Pattern pattern = Pattern.compile(unicodePatternString);
		Matcher matcher = pattern.matcher(content);
		List<String> foundMatches = new ArrayList<String>();
		while (matcher.find()) {
			MatchResult matchResult = matcher.toMatchResult();
			foundMatches.add(content.substring(matchResult.start(),
					matchResult.end()));
		}
		return foundMatches;
	}

	/**
	 * This is protected so subclasses can change how a range proposal is built. It passes offset,
	 * 0 and deleteLength in the positions where getMimeTypes passes offset, 0 and 0.
	 */
	protected StringCompletionProposal createProposal(int offset,
			int deleteLength, String rangeName, String replacementString) {
		return new StringCompletionProposal(getCompilationUnit(), offset,
				0, deleteLength, replacementString, rangeName, Binding.NO_REF,
				editor);
	}

	/**
	 * The type match is a case-sensitive prefix test. The proposal text is only the part of the
	 * type after the typed word: "aud" gives "io/mpeg" for "audio/mpeg", and an empty word gives
	 * each full type.
	 */
	private List<StringCompletionProposal> getMimeTypes(int offset,
			String wordBefore) {
		List<StringCompletionProposal> proposals = new ArrayList<StringCompletionProposal>();
		List<String> types = new ArrayList<String>();
		types.add("application/octet-stream"); //$NON-NLS-1$
		types.add("application/x-font"); //$NON-NLS-1$
		types.add("application/x-font-truetype"); //$NON-NLS-1$
		types.add("application/x-shockwave-flash"); //$NON-NLS-1$
		types.add("audio/mpeg"); //$NON-NLS-1$
		types.add("image/gif"); //$NON-NLS-1$
		types.add("image/jpeg"); //$NON-NLS-1$
		types.add("image/png"); //$NON-NLS-1$
		types.add("image/svg"); //$NON-NLS-1$
		types.add("image/svg-xml"); //$NON-NLS-1$
		int prefixLength = wordBefore.length();

		for (Iterator<String> i = types.iterator(); i.hasNext();) {
			String type = i.next();
			if (type.startsWith(wordBefore)) {
				proposals.add(new StringCompletionProposal(
						getCompilationUnit(), offset, 0, 0, type
								.substring(prefixLength), type,
						Binding.NO_REF, editor));
			}
		}
		return proposals;
	}

}
