/*
 * Every public factory method ends in one of the private getCharStream overloads, which wrap a
 * Reader in a SimpleCharStream. Workspace files are decoded with their own charset, skipping a
 * UTF-8 byte order mark on the stream, while plain files are read fully, stripped of the mark and
 * decoded as UTF-8. Read failures become a CoreException with error status under the plugin id,
 * except in createFromUTF8File, which reports them and returns null.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.BOMUtil;
import com.mitator.fdt.internal.core.parser.CharStream;
import com.mitator.fdt.internal.core.parser.SimpleCharStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;

/**
 * Builds parser character streams from workspace files, plain files, strings and documents.
 */
public class CharStreamFactory {

	private final static CharStream getCharStream(final Reader reader) {
		return (CharStream) new SimpleCharStream(reader);
	}

	private final static CharStream getCharStream(final String content) {
		return (CharStream) new SimpleCharStream(new StringReader(content));
	}

	public static final CharStream createFromIFile(final IFile file)
			throws CoreException {
		InputStream is = null;
		try {
			String charset = file.getCharset();
			// Refreshes an out-of-sync file first, because getContents on an unsynchronized
			// resource throws.
			if (!file.isSynchronized(IResource.DEPTH_ZERO))
				file.refreshLocal(IResource.DEPTH_ZERO, null);

			is = new BufferedInputStream(file.getContents(), 4096);
			// skip the three UTF-8 byte order mark bytes
			if (charset.equals("UTF-8") && BOMUtil.hasBOM(file)) {
				// Errors while skipping are swallowed, so decoding starts from wherever the stream
				// stopped.
				try {
					is.read();
					is.read();
					is.read();
				} catch (Exception e) {
				}
			}
			// On success the input stream is not closed here; it stays open beneath the returned
			// char stream.
			Reader reader = new BufferedReader(new InputStreamReader(is,
					charset), 4096);
			return CharStreamFactory.getCharStream(reader);
		} catch (final Exception x) {
			// The stream is closed only on this failure path, and any exception, such as an
			// unknown charset name, is wrapped.
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
			// A null exception message becomes an empty string before it goes into the Status.
			final String message = x.getMessage() != null ? x.getMessage()
					: "";
			final IStatus s = new Status(IStatus.ERROR,
					"com.mitator.fdt.core", 0, message, x);
			throw new CoreException(s);
		}
	}

	public static SimpleCharStream createFromString(final String content) {
		// The cast holds because getCharStream always builds a SimpleCharStream.
		return (SimpleCharStream) CharStreamFactory.getCharStream(new StringReader(content));
	}

	/**
	 * Returns null instead of throwing when reading fails; the error is reported through the
	 * plugin.
	 */
	public static CharStream createFromUTF8File(final File f)
			throws CoreException {
		try{
			// The CoreException from getBytesWithoutBOM is caught here too, so this method returns
			// null instead of throwing it.
			return CharStreamFactory.getCharStream(new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(getBytesWithoutBOM(f)), "UTF-8")));
		}catch(Exception e){
			FDTCorePlugin.catched(e);
		}
		return null;
	}

	public static CharStream createFromDocument(final IDocument currentDocument) {
		// The document text is copied into a string now, so later edits to the document do not
		// reach the stream.
		return CharStreamFactory.getCharStream(currentDocument.get());
	}

	/**
	 * Reads the whole file into memory before the byte order mark is removed.
	 */
	private static byte[] getBytesWithoutBOM(final File f)
			throws CoreException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int i = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			while ((i = fis.read(buf)) != -1) {
				out.write(buf, 0, i);
			}
			fis.close();
			return BOMUtil.removeBOM(out.toByteArray());
		} catch (final Exception x) {
			final String message = x.getMessage() != null ? x.getMessage()
					: "";
			final IStatus s = new Status(IStatus.ERROR,
					"com.mitator.fdt.core", 0, message, x);
			throw new CoreException(s);
		} finally {
			// Runs on success and on failure, and a failing close is ignored.
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
	}

}
