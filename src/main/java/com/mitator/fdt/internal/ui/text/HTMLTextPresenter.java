/*
 * Makes a single pass over the HTML, building plain text and a list of style ranges side by side.
 * Tags only change the bold and italic nesting depths, the pre flag and the line breaks. Entities
 * are replaced, and blanks are collapsed unless pre or the keep-line-breaks option keeps them. A
 * range is recorded whenever a tag changes the combined style, and once more at the end. Trailing
 * whitespace is cut last, and the ranges are clipped to that length before they reach the
 * TextPresentation.
 */
package com.mitator.fdt.internal.ui.text;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a small HTML text (as hovers and information popups deliver it) as plain text: tags are
 * removed, block tags become line breaks, list items get a bullet, bold and italic tags become
 * styles, and the common entities are decoded.
 */
public class HTMLTextPresenter implements DefaultInformationControl.IInformationPresenter,
		DefaultInformationControl.IInformationPresenterExtension {

	/**
	 * When true, CR and LF outside pre still give line breaks; spaces and tabs collapse in both
	 * modes.
	 */
	private final boolean fKeepLineBreaks;

	/**
	 * @param keepLineBreaks true to keep the line breaks of the source text, false to treat them as
	 *            blanks as HTML does
	 */
	public HTMLTextPresenter(boolean keepLineBreaks) {
		fKeepLineBreaks = keepLineBreaks;
	}

	public HTMLTextPresenter() {
		this(true);
	}

	public String updatePresentation(Display display, String hoverInfo, TextPresentation presentation, int maxWidth,
			int maxHeight) {
		// Only delegates, since a Display is a Drawable.
		return updatePresentation((Drawable) display, hoverInfo, presentation, maxWidth, maxHeight);
	}

	public String updatePresentation(Drawable drawable, String hoverInfo, TextPresentation presentation, int maxWidth,
			int maxHeight) {
		if (hoverInfo == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		List<StyleRange> ranges = new ArrayList<StyleRange>();
		int boldDepth = 0;
		int italicDepth = 0;
		// Offset in out where the run with the current style began.
		int styleStart = 0;
		boolean pre = false;
		int length = hoverInfo.length();
		int i = 0;
		while (i < length) {
			char c = hoverInfo.charAt(i);
			if (c == '<') {
				// A '<' with no later '>' is kept as text.
				int end = hoverInfo.indexOf('>', i);
				if (end == -1) {
					out.append(c);
					i++;
					continue;
				}
				// Example: "<B class=x>" gives the name "b", "</ I>" a closing "i", and "<br/>" or
				// "<br />" the name "br".
				String tag = hoverInfo.substring(i + 1, end).trim().toLowerCase();
				boolean closing = tag.startsWith("/");
				String name = closing ? tag.substring(1).trim() : tag;
				int space = indexOfBlank(name);
				if (space != -1) {
					name = name.substring(0, space);
				}
				if (name.endsWith("/")) {
					name = name.substring(0, name.length() - 1);
				}
				// The style before the tag, compared below to decide whether a run ends here.
				int oldStyle = style(boldDepth, italicDepth);
				if (name.equals("b") || name.equals("strong") || name.equals("h1") || name.equals("h2")
						|| name.equals("h3") || name.equals("h4") || name.equals("h5") || name.equals("dt")) {
					// Headings and dt count as bold. A closing tag never takes a depth below zero,
					// so a stray </b> changes nothing.
					boldDepth += closing ? (boldDepth > 0 ? -1 : 0) : 1;
				} else if (name.equals("i") || name.equals("em")) {
					italicDepth += closing ? (italicDepth > 0 ? -1 : 0) : 1;
				}
				if (name.equals("pre")) {
					// pre does not nest: the first closing tag ends it.
					pre = !closing;
				}
				// Opening and closing block tags both break the line, e.g. <p> and </p>.
				if (isBlock(name)) {
					newLine(out);
				}
				if (name.equals("li") && !closing) {
					out.append("\u2022 ");
				} else if (name.equals("dd") && !closing) {
					out.append("    ");
				}
				int newStyle = style(boldDepth, italicDepth);
				// Example: in "a<b>bc</b>d", at <b> the normal run 0..1 is dropped by addRange,
				// and at </b> a bold range from 1 of length 2 is recorded.
				if (newStyle != oldStyle) {
					addRange(ranges, styleStart, out.length(), oldStyle);
					styleStart = out.length();
				}
				i = end + 1;
				continue;
			}
			if (c == '&') {
				int end = hoverInfo.indexOf(';', i);
				// Only entities with at most seven characters between & and ; are tried; an
				// unknown or longer one falls through and its '&' is copied as text.
				if (end != -1 && end - i <= 8) {
					String decoded = decode(hoverInfo.substring(i + 1, end));
					if (decoded != null) {
						out.append(decoded);
						i = end + 1;
						continue;
					}
				}
			}
			// In pre every blank is kept, CR and LF as '\n'. Outside pre with keepLineBreaks, CR
			// and LF still give '\n'; otherwise a run becomes one space, and none at the start of
			// the text or after other whitespace.
			if (c == '\r' || c == '\n' || c == '\t' || c == ' ') {
				if (pre || (fKeepLineBreaks && c != ' ' && c != '\t')) {
					// CR LF yields a single line break.
					if (c == '\r' && i + 1 < length && hoverInfo.charAt(i + 1) == '\n') {
						i++;
					}
					out.append(c == '\t' ? '\t' : (c == ' ' ? ' ' : '\n'));
				} else if (out.length() > 0 && !Character.isWhitespace(out.charAt(out.length() - 1))) {
					out.append(' ');
				}
				i++;
				continue;
			}
			out.append(c);
			i++;
		}
		// Closes the last run, e.g. text that ends inside an unclosed <b>.
		addRange(ranges, styleStart, out.length(), style(boldDepth, italicDepth));
		String text = trimEnd(out);
		if (presentation != null) {
			for (StyleRange range : ranges) {
				// Ranges starting in the trimmed tail are dropped; the others are shortened to end
				// with the text.
				if (range.start < text.length()) {
					range.length = Math.min(range.length, text.length() - range.start);
					presentation.addStyleRange(range);
				}
			}
		}
		return text;
	}

	private int style(int boldDepth, int italicDepth) {
		int style = SWT.NORMAL;
		if (boldDepth > 0) {
			style |= SWT.BOLD;
		}
		if (italicDepth > 0) {
			style |= SWT.ITALIC;
		}
		return style;
	}

	private void addRange(List<StyleRange> ranges, int start, int end, int style) {
		// Normal runs need no range, and empty runs are skipped.
		if (style != SWT.NORMAL && end > start) {
			ranges.add(new StyleRange(start, end - start, null, null, style));
		}
	}

	private boolean isBlock(String name) {
		return name.equals("br") || name.equals("p") || name.equals("div") || name.equals("li") || name.equals("ul")
				|| name.equals("ol") || name.equals("dl") || name.equals("dt") || name.equals("dd") || name.equals("pre")
				|| name.equals("hr") || name.equals("tr") || name.equals("h1") || name.equals("h2") || name.equals("h3")
				|| name.equals("h4") || name.equals("h5");
	}

	private void newLine(StringBuilder out) {
		// trailing blanks of the line go, and no more than one empty line in a row
		while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
			out.setLength(out.length() - 1);
		}
		// No break at the very start of the text. Example: "<p>a</p><p>b" becomes "a\n\nb"; a
		// third block tag in a row would add nothing.
		int len = out.length();
		if (len == 0) {
			return;
		}
		if (len >= 2 && out.charAt(len - 1) == '\n' && out.charAt(len - 2) == '\n') {
			return;
		}
		out.append('\n');
	}

	/**
	 * Any whitespace ends the tag name, so "<b\tclass=x>" still reads as b.
	 */
	private int indexOfBlank(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isWhitespace(s.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private String decode(String entity) {
		if (entity.equals("lt")) {
			return "<";
		}
		if (entity.equals("gt")) {
			return ">";
		}
		if (entity.equals("amp")) {
			return "&";
		}
		if (entity.equals("quot")) {
			return "\"";
		}
		if (entity.equals("apos")) {
			return "'";
		}
		if (entity.equals("nbsp")) {
			return " ";
		}
		if (entity.startsWith("#")) {
			try {
				// Decimal or hexadecimal, e.g. "#65" and "#x41" both give "A".
				int code = entity.startsWith("#x") || entity.startsWith("#X") ? Integer.parseInt(entity.substring(2), 16)
						: Integer.parseInt(entity.substring(1));
				return new String(Character.toChars(code));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	private String trimEnd(StringBuilder out) {
		int end = out.length();
		// Any trailing whitespace goes, including line breaks left by closing block tags.
		while (end > 0 && Character.isWhitespace(out.charAt(end - 1))) {
			end--;
		}
		return out.substring(0, end);
	}
}
