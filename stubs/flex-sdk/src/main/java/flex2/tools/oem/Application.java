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
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an application SWF from its main ActionScript or MXML file.
 */
public class Application extends BuilderSupport {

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
