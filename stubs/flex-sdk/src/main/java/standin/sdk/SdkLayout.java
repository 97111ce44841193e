// Part of the stand-in Flex SDK (not served anywhere): fills the SDK folder with its libraries.
package standin.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the SWCs of the stand-in SDK (frameworks/libs/..., frameworks/locale/en_US/...): each a valid SWC whose
 * catalog lists its definitions and MXML components and whose library.swf declares them in byte code. The
 * definitions come from a text file (libraries.txt beside build.sh): "== path ..." starts the lines of the SWCs
 * named, a definition or member line as {@link LibraryAbc} reads it (several members of a line are parted by "; "),
 * "ns uri pkg:Name|pkg:* ..." maps the SWC's classes named (or those of a package) to the MXML namespace uri.
 * The stand-in compiler only checks that libraries are readable SWCs; it does not link their code.
 */
public class SdkLayout {

	public static void main(String[] args) throws IOException {
		File sdk = new File(args.length > 0 ? args[0] : ".");
		Map<String, List<String>> libraries = new LinkedHashMap<String, List<String>>();
		Map<String, List<String>> components = new LinkedHashMap<String, List<String>>();
		String[] sections = {};
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "libraries.txt"))) {
			if (line.startsWith("== ")) {
				sections = line.substring(3).split(" ");
				for (String path : sections) {
					libraries.putIfAbsent(path, new ArrayList<String>());
					components.putIfAbsent(path, new ArrayList<String>());
				}
			}
			for (String path : line.isBlank() || line.startsWith("#") || line.startsWith("== ") ? new String[0] : sections) {
				if (line.startsWith("ns ")) {
					components.get(path).add(line.substring(3));
				} else if (line.startsWith(" ")) {
					for (String member : line.trim().split("; ")) {
						libraries.get(path).add("  " + member);
					}
				} else {
					libraries.get(path).add(line);
				}
			}
		}
		for (String path : libraries.keySet()) {
			List<String> lines = libraries.get(path);
			File file = new File(sdk, path);
			file.getParentFile().mkdirs();
			writeSwc(file, lines, components.get(path), LibraryAbc.swf(LibraryAbc.write(lines)));
		}
		new File(sdk, "frameworks/rsls").mkdirs();
		System.out.println("stand-in SDK libraries written to " + sdk.getAbsolutePath());
	}

	/** The ids of the definitions: "pkg:Name" or "Name". */
	private static List<String> definitions(List<String> lines) {
		List<String> ids = new ArrayList<String>();
		for (String line : lines) {
			if (line.startsWith(" ")) {
				continue;
			}
			String[] words = line.replaceFirst("^(dynamic|final) ", "").split(" ");
			String id = words[1];
			if (words[0].equals("function")) {
				id = id.substring(0, id.indexOf('('));
			} else if (words[0].equals("const")) {
				id = id.substring(0, id.lastIndexOf(':'));
			}
			ids.add(id);
		}
		return ids;
	}

	private static void writeSwc(File file, List<String> lines, List<String> namespaces, byte[] swf) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding =\"utf-8\"?>\n");
		sb.append("<swc xmlns=\"http://www.adobe.com/flash/swccatalog/9\">\n");
		sb.append("  <versions>\n    <swc version=\"1.2\" />\n    <flex version=\"4.6.0\" build=\"23201\" minimumSupportedVersion=\"3.0.0\" />\n  </versions>\n");
		sb.append("  <features>\n    <feature-script-deps />\n    <feature-files />\n  </features>\n");
		sb.append("  <libraries>\n    <library path=\"library.swf\">\n");
		for (String id : definitions(lines)) {
			String name = id.replace('.', '/').replace(':', '/');
			sb.append("      <script name=\"").append(name).append("\" mod=\"1320000000000\" >\n");
			sb.append("        <def id=\"").append(id).append("\" />\n");
			sb.append("      </script>\n");
		}
		sb.append("    </library>\n  </libraries>\n  <components>\n");
		for (String namespace : namespaces) {
			String[] words = namespace.split(" ");
			for (String line : lines) {
				String id = line.matches("(dynamic |final )?class .*") ? definitions(Arrays.asList(line)).get(0) : "";
				for (int w = 1; w < words.length && !id.isEmpty(); w++) {
					if (words[w].equals(id) || words[w].endsWith(":*")
							&& id.substring(0, id.indexOf(':') + 1).equals(words[w].substring(0, words[w].length() - 1))) {
						sb.append("    <component className=\"").append(id).append("\" name=\"")
								.append(id.substring(id.indexOf(':') + 1)).append("\" uri=\"").append(words[0])
								.append("\" />\n");
					}
				}
			}
		}
		sb.append("  </components>\n  <files>\n  </files>\n</swc>\n");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			zip.putNextEntry(new ZipEntry("catalog.xml"));
			zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("library.swf"));
			zip.write(swf);
			zip.closeEntry();
		} finally {
			zip.close();
		}
	}
}
