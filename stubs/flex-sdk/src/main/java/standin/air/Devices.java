// Part of the plain stand-ins for adt and adb (host programs that are not served anywhere).
package standin.air;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The stand-in device of a platform (android, ios): a folder that holds the installed packages
 * (apps/&lt;appid&gt;.pkg), the port forwards and a log of launches. The folder is
 * ~/.standin-devices/&lt;platform&gt; or, when set, the folder named by the system property
 * standin.devices or the environment variable STANDIN_DEVICES.
 */
public class Devices {

	public static final String DEVICE_ID = "standin-device-0001";

	public static File folder(String platform) {
		String base = System.getProperty("standin.devices", System.getenv("STANDIN_DEVICES"));
		File root = base != null ? new File(base) : new File(System.getProperty("user.home"), ".standin-devices");
		File dir = new File(root, platform);
		new File(dir, "apps").mkdirs();
		return dir;
	}

	public static File installed(String platform, String appId) {
		return new File(new File(folder(platform), "apps"), appId + ".pkg");
	}

	/**
	 * Installs a package and returns its application id (read from the descriptor in it).
	 */
	public static String install(String platform, File pkg) throws IOException {
		if (!pkg.isFile()) {
			throw new IOException("package not found: " + pkg);
		}
		String appId = applicationId(pkg);
		Files.copy(pkg.toPath(), installed(platform, appId).toPath(), StandardCopyOption.REPLACE_EXISTING);
		log(platform, "installed " + appId + " from " + pkg);
		return appId;
	}

	public static boolean uninstall(String platform, String appId) throws IOException {
		File f = installed(platform, appId);
		if (!f.isFile()) {
			return false;
		}
		if (!f.delete()) {
			throw new IOException("could not remove " + f);
		}
		log(platform, "uninstalled " + appId);
		return true;
	}

	public static void log(String platform, String line) throws IOException {
		FileWriter w = new FileWriter(new File(folder(platform), "device.log"), true);
		try {
			w.write(new Date() + " " + line + "\n");
		} finally {
			w.close();
		}
	}

	/**
	 * The application id of the descriptor packaged in a .air, .apk or .ipa package.
	 */
	public static String applicationId(File pkg) throws IOException {
		ZipFile zip = new ZipFile(pkg);
		try {
			ZipEntry entry = descriptorEntry(zip);
			if (entry == null) {
				throw new IOException(pkg + " is no application package: it has no META-INF/AIR/application.xml");
			}
			File tmp = File.createTempFile("application", ".xml");
			try {
				InputStream in = zip.getInputStream(entry);
				try {
					Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
				return Descriptor.read(tmp).id;
			} finally {
				tmp.delete();
			}
		} finally {
			zip.close();
		}
	}

	public static ZipEntry descriptorEntry(ZipFile zip) {
		java.util.Enumeration<? extends ZipEntry> all = zip.entries();
		while (all.hasMoreElements()) {
			ZipEntry e = all.nextElement();
			if (e.getName().endsWith("META-INF/AIR/application.xml")) {
				return e;
			}
		}
		return null;
	}
}
