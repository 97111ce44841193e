/*
 * Detects, adds and strips the three-byte UTF-8 byte order mark on workspace files, documents and
 * byte arrays. Detection reads the first three values into an int array and checks them with
 * isBOM. Changing a file loads all its bytes, builds a new array with the mark prepended or
 * removed, and writes it back with setContents. maybeAddBOMToFile does this only when a plugin
 * preference asks for it.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;

/**
 * Verifies and modifies the BOM (Byte Order Mark) in UTF-8 encoded files.
 */
public class BOMUtil {

	public final static int BOM_LENGTH = 3;

	public final static byte[] BOM_UTF_8 = new byte[] { (byte) 0xef,
			(byte) 0xbb, (byte) 0xbf };

	public static boolean hasBOM(IDocument document) {
		if (document == null) {
			return false;
		} else {
			return isBOM(getInt3(document));
		}
	}

	public static boolean hasBOM(IFile file) {
		if (file == null) {
			return false;
		} else {
			// Reads the file on disk through its local location. A null file gives false.
			return isBOM(getInt3(file.getLocation().toFile()));
		}
	}

	public static boolean hasBOM(byte[] buf) {
		// Arrays shorter than three bytes never count as having a mark.
		if (buf.length > 2) {
			if (buf[0] != BOM_UTF_8[0]) {
				return false;
			}
			if (buf[1] != BOM_UTF_8[1]) {
				return false;
			}
			if (buf[2] != BOM_UTF_8[2]) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public static boolean isBOM(int[] cs) {
		if ((cs != null) && (cs.length == BOM_LENGTH)) {
			// Masking with 0xff lets signed bytes compare with the unsigned mark. An end-of-stream
			// -1 becomes 0xff and fails the check.
			if ((cs[0] & 0xff) != 0xef) {
				return false;
			}
			if ((cs[1] & 0xff) != 0xbb) {
				return false;
			}
			if ((cs[2] & 0xff) != 0xbf) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public static int[] getText3(IFile file) {
		return getInt3(file.getLocation().toFile());
	}

	private static int[] getInt3(IDocument document) {
		try {
			InputStream in = new StringInputStream(document.get());
			int[] buf = new int[3];
			buf[0] = in.read();
			buf[1] = in.read();
			buf[2] = in.read();
			in.close();
			return buf;
		} catch (IOException e) {
			FDTCorePlugin.log(e);
			return null;
		}
	}

	public static int[] getInt3(File file) {
		try {
			InputStream in = new FileInputStream(file);
			int[] buf = new int[3];
			// A file under three bytes leaves -1 in the missing slots. A read failure is logged
			// and returns null, which isBOM treats as no mark.
			buf[0] = in.read();
			buf[1] = in.read();
			buf[2] = in.read();
			in.close();
			return buf;
		} catch (IOException e) {
			FDTCorePlugin.log(e);
			return null;
		}
	}

	/**
	 * Modify a file so that it has a UTF-8 BOM if specified in the
	 * preferences.
	 * 
	 * @param file
	 *            The file to be modified.
	 * @param monitor
	 *            The monitor or null when you do not have one
	 */
	public static void maybeAddBOMToFile(final IFile file,
			IProgressMonitor monitor) {
		try {
			// Every condition must hold, including a charset of exactly "UTF-8" and no existing
			// mark. Exceptions go to the plugin's handler instead of being thrown.
			if (isForcedBOM() && (file.exists()) && (file.isAccessible())
					&& (!file.isReadOnly())
					&& (file.getCharset().equals("UTF-8")) && (!hasBOM(file))) {
				addBOM(file, monitor);
			}
		} catch (Exception e) {
			FDTCorePlugin.catched(e);
		}
	}

	public static boolean isForcedBOM() {
		return FDTCorePlugin
				.getDefault()
				.getPluginPreferences()
				.getBoolean(
						"com.mitator.fdt.core.preferences.FlashBasePreferences.CREATE_BOM");
	}

	public static void addBOM(IFile file, IProgressMonitor monitor)
			throws CoreException, IOException {
		// No check for an existing mark is made here. Callers should test hasBOM first, as
		// maybeAddBOMToFile does, or the mark is doubled.
		byte[] byteIn = getBytes(file);
		byte[] byteOut = addBOM(byteIn);
		ByteArrayInputStream is = new ByteArrayInputStream(byteOut);
		// Not forced; the previous contents are kept in the local history.
		file.setContents(is, false, true, monitor);

	}

	public static void removeBOM(IFile file, IProgressMonitor monitor)
			throws CoreException, IOException {
		byte[] byteIn = getBytes(file);
		// A file without a mark is written back with its bytes unchanged.
		byte[] byteOut = removeBOM(byteIn);
		ByteArrayInputStream is = new ByteArrayInputStream(byteOut);
		// Not forced; the previous contents are kept in the local history.
		file.setContents(is, false, true, monitor);

	}

	private static byte[] getBytes(IFile file) throws CoreException,
			IOException {
		InputStream is = file.getContents();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		is.close();
		return out.toByteArray();
	}

	/**
	 * Prepends a UTF-8 BOM to <code>input</code>.
	 * 
	 * @param input
	 *            input bytes
	 * @return input bytes with the BOM in front
	 */
	public static byte[] addBOM(byte[] input) {
		// Example: two input bytes give a five-byte array, with the mark at indexes 0 to 2 and the
		// input at 3 and 4.
		byte[] bytesWithBOM = new byte[input.length + BOM_LENGTH];
		System.arraycopy(BOM_UTF_8, 0, bytesWithBOM, 0, BOM_LENGTH);
		System
				.arraycopy(input, 0, bytesWithBOM, BOM_LENGTH, input.length);
		return bytesWithBOM;
	}

	public static byte[] removeBOM(byte[] buf) {
		byte[] bytesWithoutBOM;
		if (hasBOM(buf)) {
			// With a mark, five bytes become two. Without a mark, the same array object is
			// returned rather than a copy.
			bytesWithoutBOM = new byte[buf.length - BOM_LENGTH];
			System.arraycopy(buf, BOM_LENGTH, bytesWithoutBOM, 0, buf.length
					- BOM_LENGTH);
		} else {
			bytesWithoutBOM = buf;
		}
		return bytesWithoutBOM;
	}

	public static long getBOMBytesSum(byte[] bytes) {
		long sum = 0;
		for (byte b : bytes) {
			// Sums signed byte values, then adds the length. For BOM_UTF_8 this gives -17 + -69 +
			// -65 + 3 = -148.
			sum += b;
		}
		return sum + bytes.length;
	}

}
