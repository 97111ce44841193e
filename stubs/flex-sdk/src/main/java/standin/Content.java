// Part of the plain stand-ins for Flash Player, the AIR tools and adb (host programs that are not served anywhere).
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads what a player is handed: a file path, a file: URL or an http(s) URL, with or without a
 * query string (flash vars).
 */
public class Content {

	/** The location without query string. */
	public static String withoutQuery(String location) {
		int q = location.indexOf('?');
		return q == -1 ? location : location.substring(0, q);
	}

	public static String query(String location) {
		int q = location.indexOf('?');
		return q == -1 ? "" : location.substring(q + 1);
	}

	public static byte[] load(String location) throws IOException {
		String loc = location;
		if (loc.startsWith("http://") || loc.startsWith("https://")) {
			try (InputStream in = new URL(loc).openStream()) {
				return in.readAllBytes();
			}
		}
		loc = withoutQuery(loc);
		File file;
		if (loc.startsWith("file:")) {
			String path = loc.substring("file:".length());
			while (path.startsWith("//")) {
				path = path.substring(1);
			}
			try {
				file = new File(new URI("file", null, path, null));
			} catch (Exception e) {
				file = new File(URLDecoder.decode(path, StandardCharsets.UTF_8));
			}
			if (!file.exists()) {
				file = new File(URLDecoder.decode(path, StandardCharsets.UTF_8));
			}
		} else {
			file = new File(loc);
		}
		if (!file.isFile()) {
			throw new IOException("file not found: " + file);
		}
		return Files.readAllBytes(file.toPath());
	}
}
