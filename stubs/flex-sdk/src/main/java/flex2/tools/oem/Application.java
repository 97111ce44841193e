// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Application), which is not served anywhere.
package flex2.tools.oem;

import flex2.tools.oem.internal.BuilderSupport;
import flex2.tools.oem.internal.OEMMessage;
import flex2.tools.oem.internal.Settings;
import flex2.tools.oem.internal.SourceInfo;
import flex2.tools.oem.internal.SwfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds an application SWF from its main ActionScript or MXML file.
 */
public class Application extends BuilderSupport {

	/** A source's own package, an imported package or an MXML namespace of a package. */
	private static final Pattern PACKAGE_REFERENCE = Pattern
			.compile("\\bpackage\\s+([\\w.]+)|\\bimport\\s+([\\w.]+)\\.[\\w$*]+|\"([\\w.]+)\\.\\*\"");

	private final File file;

	private File output;

	/**
	 * @throws FileNotFoundException
	 *             when the main file does not exist
	 */
	public Application(File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		this.file = file;
	}

	public File getApplication() {
		return file;
	}

	public void setOutput(File output) {
		this.output = output;
	}

	/**
	 * The SWF to write; without one set, the main file's name with ".swf" next to it.
	 */
	public File getOutput() {
		if (output != null) {
			return output;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".swf");
	}

	@Override
	protected List<File> collectSources(Settings settings, List<File> sourcePath, List<OEMMessage> messages) {
		List<File> sources = new ArrayList<File>();
		String name = file.getName();
		if (!name.endsWith(".as") && !name.endsWith(".mxml")) {
			messages.add(OEMMessage.error(file.getAbsolutePath(), -1, -1,
					"The main file must be an ActionScript (.as) or MXML (.mxml) file.", null));
		}
		sources.add(file);
		// The classes the sources reach: each named file of the source path in a package that a source is in or
		// imports (or the top level), as a compiler links them; a name in a comment or string counts too.
		for (int i = 0; i < sources.size(); i++) {
			String text;
			try {
				text = new String(Files.readAllBytes(sources.get(i).toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				continue; // the source check reports it
			}
			List<String> packages = new ArrayList<String>();
			packages.add("");
			Matcher m = PACKAGE_REFERENCE.matcher(text);
			while (m.find()) {
				packages.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
			}
			for (File root : sourcePath) {
				for (String pkg : packages) {
					File[] files = new File(root, pkg.replace('.', File.separatorChar)).listFiles();
					for (File f : files == null ? new File[0] : files) {
						String type = f.getName().replaceFirst("\\.(as|mxml)$", "");
						if (!type.equals(f.getName()) && !sources.contains(f)
								&& !f.getAbsoluteFile().equals(file.getAbsoluteFile())
								&& Pattern.compile("\\b" + Pattern.quote(type) + "\\b").matcher(text).find()) {
							sources.add(f);
						}
					}
				}
			}
		}
		return sources;
	}

	@Override
	protected void checkSource(SourceInfo info, List<File> sourcePath, List<OEMMessage> messages) {
		super.checkSource(info, sourcePath, messages);
		String name = info.file.getName();
		if (info.file.equals(file) && name.endsWith(".as")) {
			String className = name.substring(0, name.length() - 3);
			String qualified = info.packageName.length() == 0 ? className : info.packageName + ":" + className;
			if (!info.definitions.contains(qualified)) {
				messages.add(OEMMessage.error(file.getAbsolutePath(), 1, -1, "The main file must define a public class named '"
						+ className + "'.", null));
			}
		}
	}

	@Override
	protected long writeOutput(Settings settings, List<File> sourcePath, List<SourceInfo> sources) throws IOException {
		String documentClass = null;
		List<String> sourceFiles = new ArrayList<String>();
		for (SourceInfo info : sources) {
			String root = info.file.getParentFile().getAbsolutePath();
			String packagePath = "";
			for (File dir : sourcePath) {
				String r = dir.getAbsolutePath();
				if (root.equals(r) || root.startsWith(r + File.separator)) {
					packagePath = root.substring(r.length()).replace(File.separatorChar, '/').replaceFirst("^/", "");
					root = r;
					break;
				}
			}
			if (info.file.equals(file)) {
				String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
				documentClass = packagePath.length() == 0 ? name : packagePath.replace('/', '.') + "." + name;
			}
			sourceFiles.add(root + ";" + packagePath + ";" + info.file.getName());
		}
		byte[] swf = SwfWriter.write(settings, null, documentClass, sourceFiles);
		File out = getOutput();
		if (out.getParentFile() != null && !out.getParentFile().exists()) {
			out.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(out);
		try {
			fos.write(swf);
		} finally {
			fos.close();
		}
		return swf.length;
	}
}
