/*
 * Reads each non-directory entry of a ZIP stream fully into memory and stores its bytes in the
 * caller's map under the entry name. An entry whose name repeats overwrites the earlier one. The
 * ZIP stream is closed in the finally block even if reading fails.
 */
package com.mitator.fdt.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipLoader {
    
	public static void loadZipToMap(InputStream in,
			Map<String, byte[]> map) throws IOException {

		// Open the ZIP stream
		ZipInputStream zis = new ZipInputStream(in);
		try {
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {
			if (!entry.isDirectory()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, len);
				}
				String name = entry.getName();
				name = name.substring(0, name.length());
				map.put(name, out.toByteArray());
			}
		}
		} finally {
			zis.close();
		}
	}
}
