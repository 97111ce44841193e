// Plain stand-in for the AIR Debug Launcher adl (a host program that is not served anywhere).
package standin.air;

import standin.swf.SwfHeader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes "adl [options] &lt;app.xml&gt; [&lt;root-dir&gt;] [-- arguments]", reads the descriptor,
 * finds its initial content below the root folder and reports the application and the SWF
 * header, like the launcher showing the application would. Exit codes as adl's: 0 success, 2
 * usage error, 6 descriptor not found, 7 invalid descriptor, 8 content not found, 9 content is
 * no SWF or HTML file.
 */
public class Adl {

	public static void main(String[] args) {
		String pubId = null;
		String profile = null;
		String screenSize = null;
		boolean noDebug = false;
		List<String> positional = new ArrayList<String>();
		List<String> appArgs = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("--")) {
				for (int k = i + 1; k < args.length; k++) {
					appArgs.add(args[k]);
				}
				break;
			} else if (a.equals("-pubid") && i + 1 < args.length) {
				pubId = args[++i];
			} else if (a.equals("-profile") && i + 1 < args.length) {
				profile = args[++i];
			} else if (a.equals("-screensize") && i + 1 < args.length) {
				screenSize = args[++i];
			} else if ((a.equals("-runtime") || a.equals("-extdir") || a.equals("-XscreenDPI")
					|| a.equals("-XversionPlatform")) && i + 1 < args.length) {
				// In this stub -runtime, -extdir, -XscreenDPI and -XversionPlatform only have
				// their value skipped, whereas adl uses them, for example -runtime to choose the
				// runtime folder and -extdir to find native extensions.
				i++;
			} else if (a.equals("-nodebug")) {
				noDebug = true;
			} else if (a.equals("-help") || a.equals("-version")) {
				System.out.println("adl (stand-in) " + Adt.VERSION);
				System.exit(0);
			} else if (a.length() == 0) {
				continue;
			} else if (a.startsWith("-")) {
				System.err.println("adl: unknown option " + a);
				System.exit(2);
			} else {
				positional.add(a);
			}
		}
		if (positional.isEmpty() || positional.size() > 2) {
			System.err.println("usage: adl [-runtime <dir>] [-pubid <id>] [-nodebug] [-profile <name>] [-screensize <v>] <app.xml> [<root-dir>] [-- ...]");
			System.exit(2);
		}
		File descriptorFile = new File(positional.get(0));
		if (!descriptorFile.isFile()) {
			System.err.println("error while loading the application descriptor: " + descriptorFile + " not found");
			System.exit(6);
		}
		Descriptor d;
		try {
			d = Descriptor.read(descriptorFile);
		} catch (Exception e) {
			System.err.println("invalid application descriptor: " + e.getMessage());
			System.exit(7);
			return;
		}
		File root = positional.size() > 1 ? new File(positional.get(1)) : descriptorFile.getAbsoluteFile().getParentFile();
		File content = new File(root, d.content);
		if (!content.isFile()) {
			System.err.println("initial content not found: " + content);
			System.exit(8);
		}
		System.out.println("AIR Debug Launcher (stand-in): " + d.id + (d.name != null ? " \"" + d.name + "\"" : "")
				+ (d.version != null ? " version " + d.version : ""));
		System.out.println("Descriptor namespace: " + d.namespace);
		if (pubId != null) {
			System.out.println("Publisher id: " + pubId);
		}
		if (profile != null) {
			System.out.println("Profile: " + profile);
		}
		if (screenSize != null) {
			System.out.println("Screen size: " + screenSize);
		}
		System.out.println("Debugging: " + (noDebug ? "off" : "on"));
		// This stub only prints the application, its options and the content's SWF header and then
		// exits; adl instead runs the application in the AIR runtime.
		if (d.content.endsWith(".html") || d.content.endsWith(".htm")) {
			System.out.println("Content: " + content + " (HTML)");
		} else {
			try {
				System.out.println("Content: " + content);
				System.out.println(SwfHeader.read(Files.readAllBytes(content.toPath())).describe());
			} catch (Exception e) {
				System.err.println("the initial content is no SWF file: " + e.getMessage());
				System.exit(9);
			}
		}
		if (!appArgs.isEmpty()) {
			System.out.println("Arguments: " + String.join(" ", appArgs));
		}
		System.out.flush();
		System.exit(0);
	}
}
