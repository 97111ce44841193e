// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Writes a small, valid, uncompressed SWF of one frame: the stage size, frame rate and background
 * colour of the settings, ActionScript 3 file attributes, script limits, SWF metadata and, for
 * debug builds, the tag that lets a debugger connect. It has no code: the stand-in compiler does
 * not translate ActionScript. A debug build of an application names its document class
 * (SymbolClass) and its source files, as "source root;package path;file name" in the string pool
 * of a DoABC tag, where the debug information of real byte code names them.
 */
public class SwfWriter {

	public static final int TAG_END = 0;
	public static final int TAG_SHOW_FRAME = 1;
	public static final int TAG_SET_BACKGROUND_COLOR = 9;
	public static final int TAG_FRAME_LABEL = 43;
	public static final int TAG_ENABLE_DEBUGGER2 = 64;
	public static final int TAG_SCRIPT_LIMITS = 65;
	public static final int TAG_FILE_ATTRIBUTES = 69;
	public static final int TAG_METADATA = 77;
	public static final int TAG_SYMBOL_CLASS = 76;
	public static final int TAG_DO_ABC = 82;

	public static byte[] write(Settings settings, String frameLabel) throws IOException {
		return write(settings, frameLabel, null, null);
	}

	/**
	 * @param sourceFiles
	 *            "source root;package path;file name" of each source, written for debug builds
	 */
	public static byte[] write(Settings settings, String frameLabel, String documentClass, List<String> sourceFiles)
			throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeRect(body, 0, settings.width() * 20, 0, settings.height() * 20);
		float rate = settings.frameRate();
		int fixed = Math.round(rate * 256);
		writeU16(body, fixed);
		writeU16(body, 1);

		// FileAttributes: ActionScript 3, plus network access when use-network is on.
		int flags = 0x08;
		if (settings.flag("use-network", true)) {
			flags |= 0x01;
		}
		String metadata = metadata(settings);
		if (metadata != null) {
			flags |= 0x10;
		}
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		writeU32(tag, flags);
		writeTag(body, TAG_FILE_ATTRIBUTES, tag.toByteArray());

		if (metadata != null) {
			writeTag(body, TAG_METADATA, cString(metadata));
		}

		if (settings.debug()) {
			tag = new ByteArrayOutputStream();
			writeU16(tag, 0);
			String password = settings.first("debug-password", "");
			tag.write(cString(password.length() == 0 ? "" : md5(password)));
			writeTag(body, TAG_ENABLE_DEBUGGER2, tag.toByteArray());
		}

		tag = new ByteArrayOutputStream();
		writeU16(tag, settings.number("default-script-limits", 0, 1000));
		writeU16(tag, settings.number("default-script-limits", 1, 60));
		writeTag(body, TAG_SCRIPT_LIMITS, tag.toByteArray());

		int color = settings.backgroundColor();
		writeTag(body, TAG_SET_BACKGROUND_COLOR, new byte[] { (byte) (color >> 16), (byte) (color >> 8), (byte) color });
		if (frameLabel != null) {
			writeTag(body, TAG_FRAME_LABEL, cString(frameLabel));
		}
		if (settings.debug() && sourceFiles != null) {
			writeTag(body, TAG_DO_ABC, doAbc(documentClass, sourceFiles));
		}
		if (documentClass != null) {
			tag = new ByteArrayOutputStream();
			writeU16(tag, 1);
			writeU16(tag, 0);
			tag.write(cString(documentClass));
			writeTag(body, TAG_SYMBOL_CLASS, tag.toByteArray());
		}
		writeTag(body, TAG_SHOW_FRAME, new byte[0]);
		writeTag(body, TAG_END, new byte[0]);

		byte[] content = body.toByteArray();
		ByteArrayOutputStream swf = new ByteArrayOutputStream();
		swf.write('F');
		swf.write('W');
		swf.write('S');
		swf.write(settings.swfVersion() & 0xFF);
		writeU32(swf, 8 + content.length);
		swf.write(content);
		return swf.toByteArray();
	}

	/**
	 * A DoABC tag (lazy initialize, named after the document class) holding an ABC block of
	 * version 46.16 whose string pool has the given strings and whose other pools, methods,
	 * classes and scripts are empty.
	 */
	private static byte[] doAbc(String name, List<String> strings) throws IOException {
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		writeU32(tag, 1);
		tag.write(cString(name == null ? "" : name));
		writeU16(tag, 16);
		writeU16(tag, 46);
		writeU30(tag, 0);
		writeU30(tag, 0);
		writeU30(tag, 0);
		writeU30(tag, strings.size() + 1);
		for (String s : strings) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			writeU30(tag, b.length);
			tag.write(b);
		}
		for (int i = 0; i < 8; i++) {
			// namespaces, namespace sets, multinames, methods, metadata, classes, scripts, method bodies
			writeU30(tag, 0);
		}
		return tag.toByteArray();
	}

	private static void writeU30(ByteArrayOutputStream out, int v) {
		do {
			int b = v & 0x7F;
			v >>>= 7;
			out.write(v != 0 ? b | 0x80 : b);
		} while (v != 0);
	}

	/**
	 * The RDF metadata of the title, description, creator, publisher, contributor, language and
	 * date options, or null when none is set.
	 */
	private static String metadata(Settings settings) {
		String raw = settings.first("raw-metadata", null);
		if (raw != null && raw.length() > 0) {
			return raw;
		}
		StringBuilder sb = new StringBuilder();
		for (String name : new String[] { "title", "description", "creator", "publisher", "contributor",
				"language", "date" }) {
			String value = settings.first(name, null);
			if (value != null && value.length() > 0) {
				sb.append("<dc:").append(name).append('>').append(escape(value)).append("</dc:").append(name).append('>');
			}
		}
		if (sb.length() == 0) {
			return null;
		}
		return "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'><rdf:Description rdf:about='' "
				+ "xmlns:dc='http://purl.org/dc/elements/1.1'>" + sb + "</rdf:Description></rdf:RDF>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return s;
		}
	}

	private static byte[] cString(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[b.length + 1];
		System.arraycopy(b, 0, r, 0, b.length);
		return r;
	}

	static void writeTag(ByteArrayOutputStream out, int code, byte[] data) throws IOException {
		if (data.length < 0x3F) {
			writeU16(out, (code << 6) | data.length);
		} else {
			writeU16(out, (code << 6) | 0x3F);
			writeU32(out, data.length);
		}
		out.write(data);
	}

	/**
	 * A RECT: 5 bits giving the field size, then the four signed coordinates in twips.
	 */
	static void writeRect(ByteArrayOutputStream out, int xMin, int xMax, int yMin, int yMax) {
		int nBits = Math.max(Math.max(bits(xMin), bits(xMax)), Math.max(bits(yMin), bits(yMax)));
		long buffer = 0;
		int used = 0;
		int[] values = { nBits, xMin, xMax, yMin, yMax };
		int[] widths = { 5, nBits, nBits, nBits, nBits };
		java.util.List<Integer> bytes = new java.util.ArrayList<Integer>();
		for (int v = 0; v < values.length; v++) {
			for (int b = widths[v] - 1; b >= 0; b--) {
				buffer = (buffer << 1) | ((values[v] >> b) & 1);
				used++;
				if (used == 8) {
					bytes.add((int) (buffer & 0xFF));
					buffer = 0;
					used = 0;
				}
			}
		}
		if (used > 0) {
			bytes.add((int) ((buffer << (8 - used)) & 0xFF));
		}
		for (int b : bytes) {
			out.write(b);
		}
	}

	/** Bits needed for a signed value, sign bit included. */
	private static int bits(int value) {
		int v = value < 0 ? ~value : value;
		return 32 - Integer.numberOfLeadingZeros(v) + 1;
	}

	static void writeU16(ByteArrayOutputStream out, int v) {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	static void writeU32(ByteArrayOutputStream out, long v) {
		out.write((int) (v & 0xFF));
		out.write((int) ((v >> 8) & 0xFF));
		out.write((int) ((v >> 16) & 0xFF));
		out.write((int) ((v >> 24) & 0xFF));
	}
}
