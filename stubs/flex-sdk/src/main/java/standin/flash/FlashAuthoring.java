// Plain stand-in for the Flash authoring tool (a host program that is not served anywhere).
package standin.flash;

import standin.swf.SwfHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the JSFL script (or opens the document) it is started with, as far as the IDE's scripts go:
 * fl.openDocument names the document, doc.publish() writes &lt;document&gt;.swf next to it (the
 * stand-in cannot read the document, so the movie is an empty one-frame SWF of the default stage:
 * 550x400, 24 fps, white), doc.testMovie() publishes and reports the movie, and
 * fl.outputPanel.save writes the output panel (empty when all went well) to the file named.
 */
public class FlashAuthoring {

	private static final Pattern OPEN = Pattern.compile("fl\\.openDocument\\(\\s*\"([^\"]*)\"\\s*\\)");
	private static final Pattern SAVE = Pattern.compile("fl\\.outputPanel\\.save\\(\\s*\"([^\"]*)\"");

	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("usage: flash <script.jsfl | document.fla>");
			System.exit(2);
		}
		File file = new File(args[args.length - 1]);
		try {
			if (!file.getName().endsWith(".jsfl")) {
				System.out.println("Opened " + file.getAbsolutePath() + (file.isFile() ? "" : " (not found)"));
				System.exit(file.isFile() ? 0 : 1);
			}
			String script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			StringBuilder output = new StringBuilder();
			Matcher open = OPEN.matcher(script);
			File document = open.find() ? toFile(open.group(1)) : null;
			if (document == null) {
				output.append("**Error** the script opens no document\n");
			} else if (!document.isFile()) {
				output.append("**Error** ").append(document.getAbsolutePath()).append(": the document could not be opened\n");
			} else if (script.contains(".publish()") || script.contains(".testMovie()")) {
				File swf = publish(document);
				System.out.println("Published " + swf.getAbsolutePath());
				if (script.contains(".testMovie()")) {
					output.append("Test movie ").append(swf.getName()).append(": ")
							.append(SwfHeader.read(Files.readAllBytes(swf.toPath())).describe()).append('\n');
				}
			}
			Matcher save = SAVE.matcher(script);
			if (save.find()) {
				File out = toFile(save.group(1));
				Files.write(out.toPath(), output.toString().getBytes(StandardCharsets.UTF_8));
			} else if (output.length() > 0) {
				System.out.print(output);
			}
			System.exit(0);
		} catch (IOException e) {
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		}
	}

	/** "file:///C|/a/b.fla" or "file:///tmp/b.fla" to a file. */
	static File toFile(String url) {
		String path = url;
		if (path.startsWith("file:")) {
			path = path.substring(5);
			while (path.startsWith("//")) {
				path = path.substring(1);
			}
		}
		path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8).replace('|', ':');
		// "/C:/x" is a Windows drive path.
		if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') {
			path = path.substring(1);
		}
		return new File(path);
	}

	/**
	 * Writes the empty default movie next to the document.
	 */
	static File publish(File document) throws IOException {
		String name = document.getName();
		int dot = name.lastIndexOf('.');
		File swf = new File(document.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".swf");
		byte[] body = { 0x78, 0x00, 0x05, 0x5F, 0x00, 0x00, 0x0F, (byte) 0xA0, 0x00 };
		java.io.ByteArrayOutputStream tags = new java.io.ByteArrayOutputStream();
		tags.write(body, 0, body.length);
		tags.write(0x00);
		tags.write(24); // 24 fps
		tags.write(1);
		tags.write(0); // one frame
		writeTag(tags, 69, new byte[] { 0x08, 0, 0, 0 });
		writeTag(tags, 9, new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
		writeTag(tags, 1, new byte[0]);
		writeTag(tags, 0, new byte[0]);
		byte[] content = tags.toByteArray();
		FileOutputStream out = new FileOutputStream(swf);
		try {
			int length = content.length + 8;
			out.write(new byte[] { 'F', 'W', 'S', 10, (byte) length, (byte) (length >> 8), (byte) (length >> 16),
					(byte) (length >> 24) });
			out.write(content);
		} finally {
			out.close();
		}
		return swf;
	}

	private static void writeTag(java.io.ByteArrayOutputStream out, int code, byte[] data) {
		int header = (code << 6) | data.length;
		out.write(header & 0xFF);
		out.write(header >> 8);
		out.write(data, 0, data.length);
	}
}
