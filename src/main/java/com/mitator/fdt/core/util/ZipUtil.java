package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Unpacks zip streams into a folder of the file system.
 */
public class ZipUtil {

	/**
	 * Unpacks every entry below destination; mapper turns each entry name (as a relative file)
	 * into the relative file to write. One unit of the monitor is worked per entry. The stream is
	 * closed at the end.
	 */
	public static void extract(InputStream in, String destination, IProgressMonitor monitor,
			IEntryNameMapper mapper) throws CoreException {
		if (in == null) {
			throw new CoreException(new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(),
					"No zip to extract into " + destination));
		}
		try {
			ZipInputStream zis = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					File relative = new File(entry.getName());
					if (mapper != null) {
						relative = mapper.getFileFor(relative);
					}
					write(zis, entry, target(destination, relative.getPath()));
					if (monitor != null) {
						monitor.worked(1);
					}
				}
			} finally {
				zis.close();
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(),
					"Could not extract into " + destination, e));
		}
	}

	/**
	 * Unpacks every entry below destination except the filtered ones: an entry is skipped when its
	 * name equals a filter string, or starts with one that ends with '/'. Failures are logged. The
	 * stream is closed at the end.
	 */
	public static void extract(InputStream in, String destination, List<String> filter) {
		if (in == null) {
			FDTCorePlugin.log(IStatus.ERROR, "No zip to extract into " + destination);
			return;
		}
		try {
			ZipInputStream zis = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					if (!isFiltered(entry.getName(), filter)) {
						write(zis, entry, target(destination, entry.getName()));
					}
				}
			} finally {
				zis.close();
			}
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
	}

	private static File target(String destination, String name) throws IOException {
		File dest = new File(destination).getCanonicalFile();
		File target = new File(dest, name).getCanonicalFile();
		String root = dest.getPath().endsWith(File.separator) ? dest.getPath() : dest.getPath() + File.separator;
		if (!target.equals(dest) && !target.getPath().startsWith(root)) {
			throw new IOException("Entry " + name + " lies outside of " + destination);
		}
		return target;
	}

	private static boolean isFiltered(String name, List<String> filter) {
		if (filter == null) {
			return false;
		}
		for (String f : filter) {
			if (name.equals(f) || (f.endsWith("/") && name.startsWith(f))) {
				return true;
			}
		}
		return false;
	}

	private static void write(ZipInputStream zis, ZipEntry entry, File target) throws IOException {
		if (entry.isDirectory()) {
			target.mkdirs();
			return;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = zis.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

}
