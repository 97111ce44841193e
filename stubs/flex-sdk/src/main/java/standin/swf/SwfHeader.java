// Part of the plain stand-ins for Flash Player, the AIR tools and adb (host programs that are not served anywhere).
package standin.swf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * The header of a SWF file and what its first tags say: version, stage size, frame rate, frame
 * count, background colour, and whether it is ActionScript 3, debuggable or carries metadata.
 */
public class SwfHeader {

	public char compression;
	public int version;
	public long fileLength;
	public int widthTwips;
	public int heightTwips;
	public double frameRate;
	public int frameCount;
	public int backgroundColor = -1;
	public boolean actionScript3;
	public boolean debuggable;
	public boolean hasMetadata;

	/**
	 * @throws IOException
	 *             when the data is no SWF that can be read (LZMA-compressed SWFs are reported as
	 *             such)
	 */
	public static SwfHeader read(byte[] data) throws IOException {
		if (data.length < 8) {
			throw new IOException("not a SWF file: only " + data.length + " bytes");
		}
		char c = (char) data[0];
		if ((c != 'F' && c != 'C' && c != 'Z') || data[1] != 'W' || data[2] != 'S') {
			throw new IOException("not a SWF file: the signature is not FWS, CWS or ZWS");
		}
		SwfHeader h = new SwfHeader();
		h.compression = c;
		h.version = data[3] & 0xFF;
		h.fileLength = (data[4] & 0xFFL) | (data[5] & 0xFFL) << 8 | (data[6] & 0xFFL) << 16 | (data[7] & 0xFFL) << 24;
		byte[] body;
		if (c == 'F') {
			body = new byte[data.length - 8];
			System.arraycopy(data, 8, body, 0, body.length);
		} else if (c == 'C') {
			body = new InflaterInputStream(new ByteArrayInputStream(data, 8, data.length - 8)).readAllBytes();
		} else {
			// ZWS contents are refused here with an IOException, so the stage size, frame rate and
			// tags of such a file are never read, whereas Flash Player itself decompresses and
			// plays LZMA-compressed SWFs.
			throw new IOException("LZMA-compressed SWF (ZWS) version " + h.version + ": the contents cannot be read here");
		}
		if (body.length + 8 != h.fileLength) {
			throw new IOException("broken SWF file: the header gives " + h.fileLength + " bytes, the file has "
					+ (body.length + 8));
		}
		h.readBody(body);
		return h;
	}

	private void readBody(byte[] b) throws IOException {
		BitReader bits = new BitReader(b);
		int nBits = bits.read(5);
		int xMin = bits.readSigned(nBits);
		int xMax = bits.readSigned(nBits);
		int yMin = bits.readSigned(nBits);
		int yMax = bits.readSigned(nBits);
		widthTwips = xMax - xMin;
		heightTwips = yMax - yMin;
		int pos = bits.bytePosition();
		if (pos + 4 > b.length) {
			throw new IOException("broken SWF file: the header is cut off");
		}
		frameRate = (b[pos] & 0xFF) / 256.0 + (b[pos + 1] & 0xFF);
		frameCount = (b[pos + 2] & 0xFF) | (b[pos + 3] & 0xFF) << 8;
		pos += 4;
		while (pos + 2 <= b.length) {
			int codeAndLength = (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8;
			pos += 2;
			int code = codeAndLength >> 6;
			long length = codeAndLength & 0x3F;
			if (length == 0x3F) {
				if (pos + 4 > b.length) {
					throw new IOException("broken SWF file: a tag header is cut off");
				}
				length = (b[pos] & 0xFFL) | (b[pos + 1] & 0xFFL) << 8 | (b[pos + 2] & 0xFFL) << 16 | (b[pos + 3] & 0xFFL) << 24;
				pos += 4;
			}
			if (pos + length > b.length) {
				throw new IOException("broken SWF file: tag " + code + " is cut off");
			}
			switch (code) {
			case 0:
				return;
			case 9:
				if (length >= 3) {
					backgroundColor = (b[pos] & 0xFF) << 16 | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF);
				}
				break;
			case 69:
				if (length >= 1) {
					actionScript3 = (b[pos] & 0x08) != 0;
					hasMetadata = (b[pos] & 0x10) != 0;
				}
				break;
			case 58:
			case 64:
				debuggable = true;
				break;
			default:
				break;
			}
			pos += length;
		}
		throw new IOException("broken SWF file: it has no end tag");
	}

	public int width() {
		return widthTwips / 20;
	}

	public int height() {
		return heightTwips / 20;
	}

	/**
	 * One line: "SWF version 14, 550x400 px, 31.0 fps, 1 frame(s), background #FFFFFF, ActionScript 3".
	 */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append("SWF version ").append(version);
		if (compression == 'C') {
			sb.append(" (zlib compressed)");
		}
		sb.append(", ").append(width()).append('x').append(height()).append(" px");
		sb.append(", ").append(frameRate).append(" fps");
		sb.append(", ").append(frameCount).append(" frame(s)");
		if (backgroundColor >= 0) {
			sb.append(", background #").append(String.format("%06X", backgroundColor));
		}
		sb.append(actionScript3 ? ", ActionScript 3" : ", ActionScript 1/2");
		if (debuggable) {
			sb.append(", debuggable");
		}
		return sb.toString();
	}

	private static class BitReader {
		private final byte[] data;
		private int bit;

		BitReader(byte[] data) {
			this.data = data;
		}

		int read(int n) throws IOException {
			int v = 0;
			for (int i = 0; i < n; i++) {
				int index = bit >> 3;
				if (index >= data.length) {
					throw new IOException("broken SWF file: the stage size is cut off");
				}
				v = (v << 1) | ((data[index] >> (7 - (bit & 7))) & 1);
				bit++;
			}
			return v;
		}

		int readSigned(int n) throws IOException {
			int v = read(n);
			if (n > 0 && (v & (1 << (n - 1))) != 0) {
				v |= -1 << n;
			}
			return v;
		}

		int bytePosition() {
			return (bit + 7) >> 3;
		}
	}
}
