/*
 * Maintains the user's copy of the project templates in a projectTemplates folder and reads it
 * back as categories of parsed templates. Each call to readProjectTemplatesCategories first syncs
 * that folder with the bundled projectTemplates.zip. Files already on disk are kept out of
 * extraction, except listed outdated templates, whose folders are moved to a versioned backup so
 * the shipped copy replaces them. It then reads order.xml for the category order and a debug flag,
 * and parses each category's template folders. The icon map and debug flag are refreshed by that
 * call, so their getters reflect the last read.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectTemplate.IRawProjectTemplate;
import com.mitator.fdt.core.util.AbstractXmlFileHandler;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.core.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class ProjectTemplatesManager {

	/**
	 * Paths relative to the templates folder, in the form built by copyDefaultTemplatesIfMissing:
	 * folders end with '/' and files do not. Only these entries are ever checked for an outdated
	 * version; anything else on disk is kept as it is.
	 */
	private static String[] oldTemplates = { "Desktop/EmptyAS3/",
			"Desktop/EmptyFlex3/", "Desktop/EmptyFlex4/",
			"Desktop/FlexUnit4AS3/", "Desktop/FlexUnit4Flex3/",
			"Desktop/FlexUnit4Flex4/", "Web/EmptyAS3/", "Web/EmptyFlex3/",
			"Web/EmptyFlex4/", "Web/FlexUnit4AS3/", "Web/FlexUnit4Flex3/",
			"Web/FlexUnit4Flex4/", "Desktop/AS3/",
			"Desktop/Flash Professional/", "Desktop/Flex/",
			"Mobile/AS3 Android/", "Mobile/AS3 iOS/", "Mobile/Flex Android/",
			"Web/AS3/", "Web/Flash Professional/", "Web/Flex/",
			"Desktop/icon.gif", "Mobile/icon.gif", "Web/icon.gif" };

	private static List<?> oldTemplateList = Arrays.asList(oldTemplates);

	private File userOptionsBase;
	private File templatesDir;
	private boolean debugMode = false;
	/**
	 * Maps a category name to its icon.gif. It is rebuilt on each readProjectTemplatesCategories,
	 * and the file is not checked to exist.
	 */
	private Map<String, File> categoryIconFileMap = new HashMap<String, File>();

	public ProjectTemplatesManager(File userOptionsBase) {
		this.userOptionsBase = userOptionsBase;
	}

	/**
	 * Removes a .settings folder directly under the templates folder, contents first, because
	 * File.delete fails on a folder that is not empty.
	 */
	private void deleteDotSettingsFolderWhichWasAccidentallyShipped(File base) {
		File dotSettingsFolder = new File(base, ".settings");
		if (dotSettingsFolder.exists()) {
			dotSettingsFolder.setWritable(true);
			for (File f : dotSettingsFolder.listFiles()) {
				deleteFiles(f);
			}
			dotSettingsFolder.delete();
		}
	}

	/**
	 * Deletes depth-first, so children go before their folder. Failed deletes are ignored.
	 */
	private void deleteFiles(File f) {
		if (!f.isFile()) {
			for (File file : f.listFiles()) {
				deleteFiles(file);
			}
		}
		f.delete();
	}

	/**
	 * Sets templatesDir, which readOrderXml and the category listing rely on, so this must run
	 * before them. A failed mkdirs is only logged, and extraction is still attempted.
	 */
	private synchronized void copyProjectTemplatesIfMissing() {
		templatesDir = new File(userOptionsBase, "projectTemplates");
		if (!templatesDir.exists()) {
			if (!templatesDir.mkdirs()) {
				FDTCorePlugin.log(IStatus.ERROR, "Could not create: "
						+ templatesDir.getAbsolutePath());
			}
		} else {
			deleteDotSettingsFolderWhichWasAccidentallyShipped(templatesDir);
		}
		copyDefaultTemplatesIfMissing(templatesDir);
	}

	public Map<String, List<IRawProjectTemplate>> readProjectTemplatesCategories() {
		copyProjectTemplatesIfMissing();
		categoryIconFileMap.clear();
		// Also updates debugMode as a side effect.
		final List<String> order = readOrderXml();
		Map<String, List<IRawProjectTemplate>> templates = new LinkedHashMap<String, List<IRawProjectTemplate>>();
		File[] dirs = templatesDir.listFiles();
		// Names listed in order.xml come first in listed order, and the rest follow
		// alphabetically. For example, order [Web, Desktop] with folders Desktop, Mobile and Web
		// gives Web, Desktop, Mobile.
		Arrays.sort(dirs, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				int order1 = order.indexOf(o1.getName());
				int order2 = order.indexOf(o2.getName());
				if (order1 > -1 && order2 > -1) {
					return order1 - order2;
				} else if (order1 > -1) {
					return -1;
				} else if (order2 > -1) {
					return 1;
				}
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (File file : dirs) {
			// Top-level files such as order.xml, and hidden folders, are not categories.
			if (file.isDirectory() && !file.isHidden()) {
				templates.put(file.getName(), readTemplates(file));
				categoryIconFileMap.put(file.getName(), new File(file,
						"icon.gif"));
			}
		}
		return templates;
	}

	public Map<String, File> getCategoryIconFileMap() {
		return categoryIconFileMap;
	}

	/**
	 * Returns the trimmed text of each <name> child of the root, in document order. A missing
	 * document gives an empty list and leaves debugMode unchanged. A CoreException is logged at
	 * INFO level and gives an immutable empty list.
	 */
	private List<String> readOrderXml() {
		List<String> orderList = new ArrayList<String>();
		File file = new File(templatesDir, "order.xml");
		try {
			Document doc = new AbstractXmlFileHandler() {

				Document run(File file) throws CoreException {
					return createXmlDocument(file);
				}
			}.run(file);
			if (null != doc) {
				Element rootElement = doc.getRootElement();
				debugMode = rootElement.getChild("debug") != null;
				for (Element child : (List<Element>) rootElement.getChildren("name")) {
					orderList.add(child.getTextTrim());
				}
				return orderList;
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(IStatus.INFO, e.getMessage());
			return Collections.emptyList();
		}
		return orderList;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Only subfolders are templates. Those whose reading fails are logged and dropped, and the
	 * result is sorted by template name.
	 */
	private List<IRawProjectTemplate> readTemplates(File category) {
		List<IRawProjectTemplate> list = new ArrayList<IRawProjectTemplate>();
		for (File file : category.listFiles()) {
			if (file.isDirectory()) {
				IRawProjectTemplate rawPT = readTemplate(file);
				if (rawPT != null) {
					list.add(rawPT);					
				}
			}
		}
		Collections.sort(list, new Comparator<IRawProjectTemplate>() {
			@Override
			public int compare(IRawProjectTemplate o1, IRawProjectTemplate o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return list;
	}

	private IRawProjectTemplate readTemplate(File file) {
		try {
			return ProjectTemplateReader.createRawProjectTemplate(file);
		} catch (JDOMException e) {
			FDTCorePlugin.log(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		} catch (TemplateReaderException e) {
			FDTCorePlugin.log(e);
		}
		return null;
	}

	/**
	 * Builds a filter of relative paths that extraction must skip, then extracts the bundled zip
	 * over the destination. Every top-level file is kept. Each entry one level down is kept unless
	 * it is a listed, outdated template: a folder is then moved to projectTemplateBackup/<full FDT
	 * version>/<category> beside the destination and re-extracted, and a file is overwritten. If
	 * the move fails, the folder stays filtered.
	 */
	private void copyDefaultTemplatesIfMissing(File destination) {
		InputStream templatesZip = ProjectTemplatesManager.class
				.getResourceAsStream("projectTemplates.zip");
		String absolutePath = destination.getAbsolutePath();
		List<String> filter = new ArrayList<String>();
		for (File firstLevel : destination.listFiles()) {
			if (firstLevel.isFile()) {
				filter.add(firstLevel.getName());
			} else if (firstLevel.isDirectory()) {
				for (File templateLevel : firstLevel.listFiles()) {
					// Opens a fresh zip stream per entry, because the version lookup consumes
					// entries forward and cannot rewind.
					InputStream templatesStream = ProjectTemplatesManager.class
							.getResourceAsStream("projectTemplates.zip");
					ZipInputStream zis = new ZipInputStream(templatesStream);
					// For example, folder Web/AS3 gives "Web/AS3/" and file Web/icon.gif gives
					// "Web/icon.gif", matching the oldTemplates form.
					String relativePath = firstLevel.getName()
							+ '/'
							+ templateLevel.getName()
							+ (templateLevel.isDirectory() ? '/' : "");
					// outdated template folders are moved to a backup folder
					// before the shipped ones are extracted
					if (!checkIfOldTemplate(templateLevel, relativePath, zis)
							|| !templateLevel.isFile()
							&& !moveToBackup(
									templateLevel,
									new File(
											new File(
													destination
															.getParentFile(),
													"projectTemplateBackup/"
															+ FDTCorePlugin
																	.getDefault()
																	.getFullFDTVersion()),
											firstLevel.getName()))) {
						filter.add(relativePath);
					}
					IOUtils.closeQuietly(zis);
				}
			}
		}
		ZipUtil.extract(templatesZip, absolutePath, filter);
	}

	private boolean checkIfOldTemplate(File templateLevel,
			String relativePath, ZipInputStream zis) {
		if (oldTemplateList.contains(relativePath)) {
			return versionToSmall(templateLevel, zis);
		}
		return false;
	}

	/**
	 * True when either version is missing or the local one is below the shipped one. Any exception
	 * counts as not outdated, so the user's copy is kept.
	 */
	private boolean versionToSmall(File file, ZipInputStream zis) {
		try {
			String version = ProjectTemplateReader.readTemplateVersion(file);
			String shippedTemplateVersion = getShippedTemplateVersion(file, zis);
			if (version == null || shippedTemplateVersion == null
					|| !VersionTools.greaterOrEqual(version, shippedTemplateVersion)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private String getShippedTemplateVersion(File file, ZipInputStream zis) {
		try {
			ZipEntry ze;
			String filePath = file.getPath() + File.separator
					+ "description.xml";
			ze = zis.getNextEntry();
			while (ze != null) {
				// Matches the entry path, in OS form, as a suffix of the local description.xml
				// path. For example, entry Web/AS3/description.xml matches
				// .../projectTemplates/Web/AS3/description.xml. The zip stream is left at that
				// entry so its content can be read.
				if (filePath.endsWith(new Path(ze.getName()).toOSString())) {
					return readVersionNumber(zis);
				} else
					ze = zis.getNextEntry();
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Expects the element on one line, so "  <version> 2.0 </version>" yields "2.0". Stops at the
	 * first such line, or returns null once the reader reports no more ready input.
	 */
	private String readVersionNumber(ZipInputStream zis) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(zis));
		while (reader.ready()) {
			String line = reader.readLine();
			if (line.trim().startsWith("<version>")) {
				return line.substring(line.indexOf("<version>")
						+ "<version>".length(), line.indexOf("</version>"))
						.trim();
			}
		}
		return null;
	}

	private boolean moveToBackup(File src, File file) {
		try {
			// The true flag creates the backup category folder when it is absent, and the template
			// folder ends up inside it.
			FileUtils.moveDirectoryToDirectory(src, file, true);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
