/*
 * Rebuilds the plugin's copy of the help content. updateFlashHelp first has TOCBuilder write the
 * toc from the help directory given to setPaths, then replaces the plugin's Help and _sharedassets
 * directories with recursive copies. HTML files pass through HTMLFixerStream and other files are
 * copied unchanged. setPaths must run first, otherwise helpPath stays empty.
 */
package com.mitator.fdt.doc.flash.core;

import com.mitator.fdt.doc.flash.FlashHelpPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

public class HelpBuilder {

	private ArrayList<String> checkItems;
	private String helpPath = "";
	/**
	 * Static and overwritten by every constructor call; holds the plugin directory with a trailing
	 * slash, or an empty string when it could not be resolved.
	 */
	public static String pluginPath;

	public HelpBuilder() {
		pluginPath = FlashHelpPlugin.getPluginDirectory();
	}

	public void updateFlashHelp(IProgressMonitor monitor)
			throws FileNotFoundException, ParserConfigurationException,
			SAXException, IOException, TransformerFactoryConfigurationError,
			TransformerException, URISyntaxException {

		// -1 is IProgressMonitor.UNKNOWN, so the monitor shows no total.
		monitor.beginTask("Update Flash Help (may take a few minutes)", -1);

		TOCBuilder toc = new TOCBuilder();
		toc.makeXML(this.helpPath, this.checkItems, HelpBuilder.pluginPath);

		// After setPaths, helpPath ends with a separator, so this finds that trailing one and
		// source becomes the help directory itself: "/x/Help/" gives index 7 and source "/x/Help".
		// An empty helpPath gives index 0 and an empty source.
		int index = helpPath.lastIndexOf("/");
		if (index == -1)
			index = helpPath.lastIndexOf("\\");
		if (index == -1)
			index = helpPath.length();

		String source = helpPath.substring(0, index);
		// The old copies are removed before copying; delete acts only when the path exists.
		delete(pluginPath + "/Help");
		copyFiles(source, pluginPath + "/Help", monitor);

		delete(pluginPath + "/_sharedassets");

		String sharedassetsDirectory = findSharedassetsDirectory(source);
		if (new File(sharedassetsDirectory).exists()) {
			copyFiles(sharedassetsDirectory, pluginPath + "/_sharedassets", monitor);
		}

	}

	/**
	 * Prefers _sharedassets inside the source directory, else next to it. For "/x/Help" it tries
	 * "/x/Help/_sharedassets", then returns "/x/_sharedassets" without checking it; the caller
	 * tests existence.
	 */
	private String findSharedassetsDirectory(String source) {
		File src = new File(source + File.separator + "_sharedassets");
		if (src.exists()) {
			return src.getAbsolutePath();
		} else {
			src = new File(source);
			return src.getParent() + File.separator + "_sharedassets";
		}
	}

	private void delete(String path) {
		File src = new File(path);
		if (src.exists()) {
			src.delete();
		}
	}

	public void setPaths(String helpPath) {
		// Appends the platform separator when missing, so "/x/Help" becomes "/x/Help/" on Unix.
		if (!helpPath.endsWith(File.separatorChar + "")) {
			helpPath += File.separatorChar;
		}
		this.helpPath = helpPath;
	}

	/**
	 * Recurses depth-first, creating each destination directory with mkdirs before its children
	 * are copied. Files ending in .html or .htm go through copyAndFixFile; everything else is
	 * copied byte for byte.
	 */
	public void copyFiles(String srcPath, String dstPath,
			IProgressMonitor monitor) throws IOException {
		File src = new File(srcPath);
		File dest = new File(dstPath);

		if (src.isDirectory()) {
			dest.mkdirs();
			String names[] = src.list();

			monitor.subTask("copy: " + src);
			// Progress advances one unit per directory and one per file.
			monitor.worked(1);

			for (int i = 0; i < names.length; i++) {
				String childDest = dest.getAbsolutePath() + "/" + names[i];
				String childSrc = src.getAbsolutePath() + "/" + names[i];
				copyFiles(childSrc, childDest, monitor);
			}
		} else {
			if (src.getName().endsWith(".html") || src.getName().endsWith(".htm")) {
				copyAndFixFile(src, dest);
			} else {
				copyFile(src, dest);
			}
			monitor.subTask("copy: " + src);
			monitor.worked(1);
		}
	}

	private void copyAndFixFile(File src, File dest) throws FileNotFoundException, IOException {
		HTMLFixerStream fis = new HTMLFixerStream(new FileInputStream(src));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			// Streams the fixed content in 1024-byte chunks until read returns -1.
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (fis != null)
				fis.close();
			if (fos != null)
				fos.close();
		}
	}

	private void copyFile(File src, File dest) throws FileNotFoundException,
			IOException {

		FileChannel in = new FileInputStream(src).getChannel();
		FileChannel out = null;

		try {
			out = new FileOutputStream(dest).getChannel();
			// Copies the whole file with a single transferTo call over its full size.
			in.transferTo(0, in.size(), out);
		} catch (IOException e) {
			throw e;
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
	
}
