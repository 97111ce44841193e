package com.mitator.fdt.haxe.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class IOUtils {

	/**
	 * Prints the whole stream and returns a fresh stream over the same bytes
	 */
	static public InputStream dumpInput(InputStream inp, PrintStream out) throws IOException {
		// Reads inp to its end without closing it. The text is printed with the platform default
		// charset, and the returned stream replays the same bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = inp.read(buf, 0, buf.length)) != -1)
			baos.write(buf, 0, len);
		out.println(baos.toString());
		return new ByteArrayInputStream(baos.toByteArray());
	}

}
