package com.mitator.fdt.ui.welcome.server.files;

import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileLoader {
	public static InputStream getFile(String fileName) {
		// Only the last path segment is kept, so "/a/b/p.html" loads "p.html" beside this class. A
		// bare "/" splits to no parts and maps to index.html.
		// The query (the IDE's "?q=<uuid>" reply) names no file.
		String[] parts = fileName.split("\\?")[0].split("\\/");
		if (parts.length == 0)
			fileName = "index.html";
		else
			fileName = parts[parts.length - 1];
		if (fileName.equals("version.xml")) {
			InputStream resourceAsStream = FileLoader.class.getResourceAsStream(fileName);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resourceAsStream));
			String line = "";
			String res = "";
			try {
				while ((line = bufferedReader.readLine()) != null) {
					// readLine drops line breaks, so the XML is rejoined as one line.
					res += line;
				}
				// Tag the version element with the platform's bitness.
				String bits = OSUtil.is64Bit() ? "64" : "32";
				// On a 64-bit platform "<version>" becomes "<version bits=\"64\">". A version tag
				// that already has attributes is not matched.
				res = res.replace("<version>", "<version bits=\"" + bits + "\">");
				return new ByteArrayInputStream(res.getBytes());
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			} finally {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					FDTUIPlugin.log(e);
				}
			}
			// On a read failure the empty stream still counts as found, so the client gets 200
			// with length 0.
			return new ByteArrayInputStream(new byte[0]);
		} else
			return FileLoader.class.getResourceAsStream(fileName);
	}
}
