package com.mitator.fdt.core.launch.swf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes file paths and URLs for handing them to players and browsers. Unlike
 * java.net.URLEncoder it keeps the characters that structure a path or URL (such as '/', ':'
 * and '?'), so "C:/My Projects/bin/Main.swf" becomes "C:/My%20Projects/bin/Main.swf".
 */
public class URLEncoder {

	/**
	 * Characters besides letters and digits that stay as they are when no other set is given.
	 */
	public static final String DEFAULT_UNENCODED = "-_.!~*'()/\\:@&=+$,;?#";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * @param s
	 *            the text to encode
	 * @param charset
	 *            name of the charset whose bytes are encoded, or null for UTF-8
	 * @param unencoded
	 *            characters (besides ASCII letters and digits) that are kept, or null for
	 *            {@link #DEFAULT_UNENCODED}
	 * @return the encoded text, or null for null
	 */
	public static String encode(String s, String charset, String unencoded) {
		if (s == null) {
			return null;
		}
		Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
		String keep = unencoded == null ? DEFAULT_UNENCODED : unencoded;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| (c < 128 && keep.indexOf(c) != -1)) {
				sb.append(c);
				continue;
			}
			// A surrogate pair is encoded as one code point.
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < s.length() && Character.isLowSurrogate(s.charAt(end))) {
				end++;
			}
			for (byte b : s.substring(i, end).getBytes(cs)) {
				sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
			}
			i = end - 1;
		}
		return sb.toString();
	}
}
