// Part of the stand-in for the Flash debug player (a device, not served anywhere): what the player reads from a SWF.
package standin.debugplayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * The debug information of a SWF: whether it lets a debugger connect (EnableDebugger tags), its
 * document class (SymbolClass entry of character 0) and the source files compiled into it. A SWF
 * compiled for debugging names each source file in the string pool of its ActionScript byte code
 * as "source root;package path;file name" (the operand of its debugfile instructions).
 */
public class SwfDebugInfo {

	public static class SourceFile {
		public final int id;
		public final String root;
		public final String packagePath;
		public final String name;

		SourceFile(int id, String root, String packagePath, String name) {
			this.id = id;
			this.root = root;
			this.packagePath = packagePath;
			this.name = name;
		}

		public String fullPath() {
			String path = root;
			if (packagePath.length() > 0) {
				path = path + File.separator + packagePath;
			}
			return path + File.separator + name;
		}

		/** "com/example" and "Main.as" give "com.example.Main". */
		public String typeName() {
			String n = name;
			int dot = n.lastIndexOf('.');
			if (dot > 0) {
				n = n.substring(0, dot);
			}
			String pkg = packagePath.replace('/', '.').replace('\\', '.');
			return pkg.length() == 0 ? n : pkg + "." + n;
		}
	}

	public boolean debuggable;
	public String documentClass;
	public final List<SourceFile> sources = new ArrayList<SourceFile>();

	public static SwfDebugInfo read(byte[] swf) throws IOException {
		if (swf.length < 8 || swf[1] != 'W' || swf[2] != 'S') {
			throw new IOException("not a SWF file");
		}
		byte[] body;
		if (swf[0] == 'F') {
			body = new byte[swf.length - 8];
			System.arraycopy(swf, 8, body, 0, body.length);
		} else if (swf[0] == 'C') {
			body = new InflaterInputStream(new ByteArrayInputStream(swf, 8, swf.length - 8)).readAllBytes();
		} else {
			throw new IOException("LZMA-compressed SWFs are not read by this player");
		}
		SwfDebugInfo info = new SwfDebugInfo();
		int nBits = (body[0] & 0xFF) >> 3;
		int pos = (5 + 4 * nBits + 7) / 8 + 4;
		while (pos + 2 <= body.length) {
			int header = u16(body, pos);
			pos += 2;
			int code = header >> 6;
			int length = header & 0x3F;
			if (length == 0x3F) {
				length = (int) u32(body, pos);
				pos += 4;
			}
			if (code == 0 || pos + length > body.length) {
				break;
			}
			switch (code) {
			case 58: // EnableDebugger
			case 64: // EnableDebugger2
				info.debuggable = true;
				break;
			case 76: // SymbolClass
				info.readSymbolClass(body, pos, length);
				break;
			case 72: // DoABC (old)
				info.readAbc(body, pos, pos + length);
				break;
			case 82: { // DoABC: flags, name, byte code
				int p = pos + 4;
				while (p < pos + length && body[p] != 0) {
					p++;
				}
				info.readAbc(body, p + 1, pos + length);
				break;
			}
			default:
				break;
			}
			pos += length;
		}
		return info;
	}

	private void readSymbolClass(byte[] b, int pos, int length) {
		int end = pos + length;
		int count = u16(b, pos);
		int p = pos + 2;
		for (int i = 0; i < count && p < end; i++) {
			int tag = u16(b, p);
			p += 2;
			int start = p;
			while (p < end && b[p] != 0) {
				p++;
			}
			String name = new String(b, start, p - start, StandardCharsets.UTF_8);
			p++;
			if (tag == 0) {
				documentClass = name;
			}
		}
	}

	/**
	 * Reads the integer pools and the string pool of an ABC block and keeps the strings that name
	 * source files.
	 */
	private void readAbc(byte[] b, int start, int end) {
		int[] p = { start + 4 };
		try {
			int ints = u30(b, p);
			for (int i = 1; i < ints; i++) {
				u30(b, p);
			}
			int uints = u30(b, p);
			for (int i = 1; i < uints; i++) {
				u30(b, p);
			}
			int doubles = u30(b, p);
			p[0] += Math.max(0, doubles - 1) * 8;
			int strings = u30(b, p);
			for (int i = 1; i < strings && p[0] < end; i++) {
				int n = u30(b, p);
				String s = new String(b, p[0], n, StandardCharsets.UTF_8);
				p[0] += n;
				addSource(s);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// a broken pool ends the reading
		}
	}

	private void addSource(String s) {
		String[] parts = s.split(";", -1);
		if (parts.length != 3 || !(parts[2].endsWith(".as") || parts[2].endsWith(".mxml"))) {
			return;
		}
		for (SourceFile f : sources) {
			if (f.root.equals(parts[0]) && f.packagePath.equals(parts[1]) && f.name.equals(parts[2])) {
				return;
			}
		}
		sources.add(new SourceFile(sources.size() + 1, parts[0], parts[1].replace('\\', '/'), parts[2]));
	}

	public SourceFile documentSource() {
		if (documentClass != null) {
			String type = documentClass.replace("::", ".");
			for (SourceFile f : sources) {
				if (f.typeName().equals(type)) {
					return f;
				}
			}
		}
		return sources.isEmpty() ? null : sources.get(0);
	}

	private static int u30(byte[] b, int[] p) {
		int result = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			int v = b[p[0]++] & 0xFF;
			result |= (v & 0x7F) << shift;
			if ((v & 0x80) == 0) {
				break;
			}
		}
		return result;
	}

	private static int u16(byte[] b, int pos) {
		return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8;
	}

	private static long u32(byte[] b, int pos) {
		return (b[pos] & 0xFFL) | (b[pos + 1] & 0xFFL) << 8 | (b[pos + 2] & 0xFFL) << 16 | (b[pos + 3] & 0xFFL) << 24;
	}
}
