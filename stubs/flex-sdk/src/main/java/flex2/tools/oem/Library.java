// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Library), which is not served anywhere.
package flex2.tools.oem;

import flex2.tools.oem.internal.BuilderSupport;
import flex2.tools.oem.internal.CompilerVersion;
import flex2.tools.oem.internal.OEMMessage;
import flex2.tools.oem.internal.Settings;
import flex2.tools.oem.internal.SourceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.sdk.LibraryAbc;

/**
 * Builds a library: a SWC (a zip with catalog.xml and library.swf) or, with a directory set, the
 * same two files in that directory.
 */
public class Library extends BuilderSupport {

	private final List<File> components = new ArrayList<File>();

	private File output;

	private File directory;

	public Library() {
	}

	/**
	 * Adds a source file or a folder whose ActionScript and MXML files all go into the library.
	 */
	public void addComponent(File file) {
		components.add(file);
	}

	public void removeComponent(File file) {
		components.remove(file);
	}

	public void setOutput(File output) {
		this.output = output;
	}

	public File getOutput() {
		return output;
	}

	public void setDirectory(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	@Override
	protected List<File> collectSources(Settings settings, List<File> sourcePath, List<OEMMessage> messages) {
		Set<File> sources = new LinkedHashSet<File>();
		List<File> given = new ArrayList<File>(components);
		for (String entry : settings.list("include-sources")) {
			given.add(new File(entry));
		}
		for (File f : given) {
			if (f.isDirectory()) {
				List<File> tree = new ArrayList<File>();
				collectTree(f, tree);
				sources.addAll(tree);
			} else {
				// A missing file is reported by the source check.
				sources.add(f);
			}
		}
		for (String className : settings.list("include-classes")) {
			File found = findClass(className, sourcePath);
			if (found == null) {
				messages.add(OEMMessage.error("could not find source for class " + className + "."));
			} else {
				sources.add(found);
			}
		}
		if (sources.isEmpty() && messages.isEmpty()) {
			messages.add(OEMMessage.error("nothing was specified to be included in the library"));
		}
		if (output == null && directory == null) {
			messages.add(OEMMessage.error("no output file or directory was specified"));
		}
		return new ArrayList<File>(sources);
	}

	private static File findClass(String className, List<File> sourcePath) {
		String relative = className.replace('.', File.separatorChar).replace(':', File.separatorChar);
		for (File root : sourcePath) {
			for (String ext : new String[] { ".as", ".mxml" }) {
				File f = new File(root, relative + ext);
				if (f.isFile()) {
					return f;
				}
			}
		}
		return null;
	}

	@Override
	protected long writeOutput(Settings settings, List<File> sourcePath, List<SourceInfo> sources) throws IOException {
		List<String> declarations = new ArrayList<String>();
		for (SourceInfo info : sources) {
			declarations.addAll(info.declarations);
		}
		byte[] swf = LibraryAbc.swf(LibraryAbc.write(declarations));
		byte[] catalog = catalog(sourcePath, sources).getBytes(StandardCharsets.UTF_8);
		if (directory != null) {
			directory.mkdirs();
			write(new File(directory, "library.swf"), swf);
			write(new File(directory, "catalog.xml"), catalog);
			return swf.length + catalog.length;
		}
		if (output.getParentFile() != null && !output.getParentFile().exists()) {
			output.getParentFile().mkdirs();
		}
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(output));
		try {
			zip.putNextEntry(new ZipEntry("catalog.xml"));
			zip.write(catalog);
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("library.swf"));
			zip.write(swf);
			zip.closeEntry();
		} finally {
			zip.close();
		}
		return output.length();
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static String catalog(List<File> sourcePath, List<SourceInfo> sources) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding =\"utf-8\"?>\n");
		sb.append("<swc xmlns=\"http://www.adobe.com/flash/swccatalog/9\">\n");
		sb.append("  <versions>\n    <swc version=\"1.2\" />\n");
		sb.append("    <flex version=\"").append(CompilerVersion.SDK_VERSION).append("\" build=\"")
				.append(CompilerVersion.SDK_BUILD).append("\" minimumSupportedVersion=\"3.0.0\" />\n");
		sb.append("  </versions>\n");
		sb.append("  <features>\n    <feature-script-deps />\n    <feature-files />\n  </features>\n");
		sb.append("  <libraries>\n    <library path=\"library.swf\">\n");
		for (SourceInfo info : sources) {
			sb.append("      <script name=\"").append(xml(info.sourceName(sourcePath))).append("\" mod=\"")
					.append(info.file.lastModified()).append("\" >\n");
			for (String def : info.definitions) {
				sb.append("        <def id=\"").append(xml(def)).append("\" />\n");
			}
			// This stub lists only a dependency on AS3 for each script in the catalog, whereas a
			// catalog the Flex compiler writes names each type a script depends on.
			sb.append("        <dep id=\"AS3\" type=\"n\" />\n");
			sb.append("      </script>\n");
		}
		sb.append("    </library>\n  </libraries>\n  <files>\n  </files>\n</swc>\n");
		return sb.toString();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
