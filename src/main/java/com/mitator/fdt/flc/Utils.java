/*
 * Static helpers for int arrays, path separators, and converting between text and U+hex code-point
 * notation.
 */
package com.mitator.fdt.flc;

import java.io.File;

public class Utils {


	/**
	 * Matches everything up to and including the last separator, because '.+' is greedy.
	 */
	public static final String REGEX_PATH_TO_FILE = ".+\\" + File.separatorChar;

	/**
	 * Matches a final dot followed by word characters at the end of the string, e.g. '.ffl' in
	 * 'Fonts.ffl'.
	 */
	public static final String REGEX_FILE_EXTENSION = "\\.[^\\.^\\s^\\W]+$";
	
	public static final String REGEX_NOT_ID_CHARACTERS = "[^0-9a-zA-Z_]+";

	/**
	 * Throws on either null before the identity check, so compare(null, null) throws rather than
	 * returning true.
	 */
	public static boolean compare(int[] a, int[] b) {
		if ((a == null) || (b == null))
			throw new NullPointerException();
		if (a == b)
			return true;
		int len = a.length;
		if (len != b.length)
			return false;
		for (int i = 0; i < len; i++)
			if (a[i] != b[i])
				return false;
		return true;
	}

	public static void print(int[] a) {
		if (a == null) {
			throw new NullPointerException();
		}
		System.out.print("[");
		if (a.length > 0) {
			for (int i = 0; i < a.length - 1; i++) {
				System.out.print(a[i] + ", ");
			}
			System.out.print(a[a.length - 1]);
		}
		System.out.println("]");
	}

	/**
	 * Pads the uppercase hex to at least four digits: 65 gives 'U+0041', while 0x1F600 gives
	 * 'U+1F600' unpadded.
	 */
	public static String toUnicode(int intValue) {
		String unicode;

		unicode = Integer.toString(intValue, 16).toUpperCase();
		int length = unicode.length();
		if (length > 4) {
			return "U+" + unicode;
		}

		unicode = "U+" + "0000".substring(0, 4 - length) + unicode;
		return unicode;
	}

	public static String pathToPortable(String projectPath) {
		// replaceAll takes a regex, so on Windows the backslash must arrive doubled.
		String separator = getFileSeparatorForRegex();
		return projectPath.replaceAll(separator, "/");
	}

	public static String getFileSeparatorForRegex() {
		if (File.separatorChar == '\\') {
			return "\\\\";
		}
		return File.separator;
	}

	/**
	 * Splitting 'U+0041U+0042' gives '', '0041' and '0042'; the leading empty piece is skipped and
	 * the rest decode to 'AB'.
	 */
	public static String unicodeToStr(String strIn) {
		String charsOut = "";
		String[] arrChar = strIn.split("U\\+");
		for (String sChar: arrChar) {
			if (sChar.length() > 0) {
				Integer hex = Integer.decode("0x" + sChar);
				charsOut += new String(Character.toChars(hex.intValue()));
			}
		}
		return charsOut;
	}

	/**
	 * Emits one U+ group per code point: "AB" gives "U+0041U+0042".
	 */
	public static String stringToUnicode(String chars) {
		String charsOut = "";
		int charsCount = chars.length();
		for (int index = 0 ; index < charsCount; index++) {
			int intValue = chars.codePointAt(index);
			String unicode = toUnicode(intValue);
			charsOut += unicode;
			// Skips the low surrogate of a supplementary character so it is not encoded a second
			// time.
			index += Character.charCount(intValue) - 1;
		}
		return charsOut;
	}

}
