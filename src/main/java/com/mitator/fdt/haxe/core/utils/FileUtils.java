/*
 * Whole-file input and output helpers: byte and character copies, reading a stream into a string,
 * per-line regex rewriting, temporary directories and recursive directory removal. The copy
 * methods close both ends when done, so callers give up the streams they pass in, and the
 * readFully methods rely on that.
 */
package com.mitator.fdt.haxe.core.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;

public class FileUtils {

	/**
	 * Closes the file's content stream when done
	 * 
	 * @param target
	 * @param lineNumber
	 * @return
	 * @throws CoreException
	 */
	public static int findLineOffset(final IFile target, int lineNumber) throws CoreException {
		// Line numbers are zero-based as in IDocument, so lineNumber 0 gives offset 0; a number
		// past the last line becomes a CoreException.
		InputStream in = target.getContents();
		try {
			String string = readFully(in, null);
			Document doc = new Document(string);
			return doc.getLineOffset(lineNumber);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error finding line positions in file: " + target.getName(), e));
		} catch (BadLocationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Line number does not exist in file: " + target.getName(), e));
		} finally {
			try {
				in.close();
			} catch (IOException e) {}
		}
	}

	public static String readFully(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		// Without an encoding the bytes are decoded with the platform default charset.
		return encoding != null ? out.toString(encoding) : out.toString();
	}

	public static String readFully(Reader reader) throws IOException {
		StringWriter writer = new StringWriter();
		copy(reader, writer);
		return writer.toString();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		try {
			// Copies in 1024-byte chunks until read returns -1; a 2500-byte stream takes three
			// writes of 1024, 1024 and 452 bytes.
			for (int len; (len = in.read(buffer, 0, buffer.length)) != -1;)
				out.write(buffer, 0, len);
		} finally {
			// Both ends are closed whether or not the copy succeeded, and close failures are
			// dropped so the copy's own exception propagates.
			try {
				in.close();
			} catch (IOException e) {}
			try {
				out.close();
			} catch (IOException e) {}
		}
	}

	public static void copy(Reader in, Writer out) throws IOException {
		char[] buffer = new char[1024];
		try {
			for (int len; (len = in.read(buffer, 0, buffer.length)) != -1;)
				out.write(buffer, 0, len);
		} finally {
			try {
				in.close();
			} catch (IOException e) {}
			try {
				out.close();
			} catch (IOException e) {}
		}
	}

	public static void copyWithReplacement(BufferedReader in, Writer out, String pattern, String replacement) throws IOException {
		Pattern p = Pattern.compile(pattern);
		PrintWriter writer = new PrintWriter(out);
		try {
			// Each line is rewritten on its own, so the pattern never matches across line breaks,
			// and println ends each line with the platform separator.
			for (String line; (line = in.readLine()) != null;) {
				java.util.regex.Matcher m = p.matcher(line);
				line = m.replaceAll(replacement);
				writer.println(line);
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {}
			writer.close();
		}
	}

	public static File createTempDirectory(String prefix, File parent) throws IOException {
		// Reserves a unique name by creating an empty file, then swaps that file for a directory
		// of the same name.
		File temp = File.createTempFile(prefix, java.lang.Long.toString(System.nanoTime()), parent);
		if (!(temp.delete()))
			throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
		if (!(temp.mkdir()))
			throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
		return temp;
	}

	public static File getFileDescendant(File file, IPath path) {
		// An empty path yields file itself; any other path must be relative and is resolved under
		// file in its slash-separated portable form.
		if (path.segmentCount() == 0)
			return file;
		Assert.isTrue(!path.isAbsolute(), "path must be relative");
		return new File(file, path.toPortableString());
	}

	public static void writeToFile(File file, String string) throws IOException {
		// getBytes encodes with the platform default charset; the file is created or truncated,
		// and out is closed even if writing fails.
		InputStream in = new ByteArrayInputStream(string.getBytes());
		OutputStream out = new FileOutputStream(file);

		try {
			byte[] buffer = new byte[1024];
			for (int len; (len = in.read(buffer, 0, buffer.length)) != -1;)
				out.write(buffer, 0, len);
		} finally {
			out.close();
		}
	}

	public static void removeDir(File projectFile) throws IOException {
		// Contents go first because File.delete only removes empty directories.
		cleanDir(projectFile);
		if (!projectFile.delete())
			throw new IOException("Failed to delete directory: " + projectFile.toString());
	}

	public static void cleanDir(File projectFile) throws IOException {
		if (!projectFile.isDirectory())
			throw new IOException("Not a directory: " + projectFile.toString());
		File[] files = projectFile.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only regular files and directories are deleted, subdirectories after being
				// emptied; anything else stops with an IOException, leaving later entries in
				// place.
				if (file.isDirectory() || file.isFile()) {
					if (file.isDirectory())
						cleanDir(file);
					if (file.delete())
						continue;
					throw new IOException("Failed to delete file/directory: " + file.toString());
				}
				throw new IOException("Cannot delete non-normal file: " + file.toString());
			}
		}
	}

}
