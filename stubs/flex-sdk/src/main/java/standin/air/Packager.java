// Part of the plain stand-in for the AIR Developer Tool adt (a host program that is not served anywhere).
package standin.air;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a package: a zip with the application descriptor, the application's files and, when a
 * key is given, META-INF/signatures.xml holding a SHA-256 digest of every entry signed with the
 * key. The layout follows the target: .air/.airi files, Android packages (assets/...) or iOS
 * packages (Payload/&lt;name&gt;.app/...).
 */
public class Packager {

	public static final String AIR_MIMETYPE = "application/vnd.adobe.air-application-installer-package+zip";
	public static final String AIRI_MIMETYPE = "application/vnd.adobe.air-application-intermediate-package+zip";

	private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

	private final String target;

	private final Descriptor descriptor;

	private final String prefix;

	public Packager(String target, Descriptor descriptor) {
		this.target = target;
		this.descriptor = descriptor;
		if (target.startsWith("apk")) {
			prefix = "assets/";
		} else if (target.startsWith("ipa")) {
			prefix = "Payload/" + descriptor.filename + ".app/";
		} else {
			prefix = "";
		}
	}

	/** The package path of an application file, e.g. "assets/Main.swf" in an Android package. */
	public String packagePath(String applicationPath) {
		return prefix + applicationPath.replace('\\', '/');
	}

	public boolean contains(String applicationPath) {
		return entries.containsKey(packagePath(applicationPath));
	}

	public void addFile(String applicationPath, File file) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addFile(applicationPath + "/" + child.getName(), child);
				}
			}
			return;
		}
		if (!file.isFile()) {
			throw new IOException("File " + file + " does not exist");
		}
		entries.put(packagePath(applicationPath), Files.readAllBytes(file.toPath()));
	}

	public void addEntry(String packagePath, byte[] data) {
		entries.put(packagePath, data);
	}

	/**
	 * Writes the package. The key may be null (intermediate packages are not signed).
	 */
	public void write(File output, Certificates.SigningKey key) throws IOException, GeneralSecurityException {
		Map<String, byte[]> all = new LinkedHashMap<String, byte[]>();
		if (target.equals("air")) {
			all.put("mimetype", AIR_MIMETYPE.getBytes(StandardCharsets.US_ASCII));
		} else if (target.equals("airi")) {
			all.put("mimetype", AIRI_MIMETYPE.getBytes(StandardCharsets.US_ASCII));
		} else if (target.startsWith("apk")) {
			// A plain-text manifest, whereas a real Android package holds its manifest as binary
			// XML.
			all.put("AndroidManifest.xml", androidManifest().getBytes(StandardCharsets.UTF_8));
		} else if (target.startsWith("ipa")) {
			all.put(prefix + "Info.plist", infoPlist().getBytes(StandardCharsets.UTF_8));
		}
		all.put(prefix + "META-INF/AIR/application.xml", Files.readAllBytes(descriptor.file.toPath()));
		all.putAll(entries);
		if (key != null) {
			// Every target gets this same file, whereas adt signs Android packages with a jar
			// signature and code-signs iOS packages.
			all.put("META-INF/signatures.xml", signatures(all, key));
		}
		File parent = output.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Could not create the output folder " + parent);
		}
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(output));
		try {
			for (Map.Entry<String, byte[]> e : all.entrySet()) {
				ZipEntry entry = new ZipEntry(e.getKey());
				if (e.getKey().equals("mimetype")) {
					// The mime type comes first and uncompressed, so it can be read at a fixed offset.
					CRC32 crc = new CRC32();
					crc.update(e.getValue());
					entry.setMethod(ZipEntry.STORED);
					entry.setSize(e.getValue().length);
					entry.setCompressedSize(e.getValue().length);
					entry.setCrc(crc.getValue());
				}
				zip.putNextEntry(entry);
				zip.write(e.getValue());
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}

	private byte[] signatures(Map<String, byte[]> all, Certificates.SigningKey key)
			throws GeneralSecurityException {
		StringBuilder signed = new StringBuilder();
		StringBuilder refs = new StringBuilder();
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		for (Map.Entry<String, byte[]> e : all.entrySet()) {
			String digest = Base64.getEncoder().encodeToString(sha.digest(e.getValue()));
			signed.append(e.getKey()).append(':').append(digest).append('\n');
			refs.append("    <reference uri=\"").append(xml(e.getKey())).append("\" digest=\"").append(digest)
					.append("\"/>\n");
		}
		// This signs a plain list of name:digest lines, not the XML Signature that adt writes into
		// signatures.xml, so only this format can check it.
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(key.key);
		signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<signatures>\n  <signature digest=\"SHA-256\">\n");
		sb.append(refs);
		sb.append("    <signatureValue>").append(Base64.getEncoder().encodeToString(signature.sign()))
				.append("</signatureValue>\n");
		sb.append("    <subject>").append(xml(key.certificate.getSubjectX500Principal().getName())).append("</subject>\n");
		sb.append("    <certificate>").append(Base64.getEncoder().encodeToString(key.certificate.getEncoded()))
				.append("</certificate>\n");
		sb.append("  </signature>\n</signatures>\n");
		byte[] b = sb.toString().getBytes(StandardCharsets.UTF_8);
		out.write(b, 0, b.length);
		return out.toByteArray();
	}

	private String androidManifest() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"air." + xml(descriptor.id)
				+ "\" android:versionName=\"" + xml(descriptor.version == null ? "0.0.0" : descriptor.version) + "\">\n"
				+ "  <application android:label=\"" + xml(descriptor.name == null ? descriptor.filename : descriptor.name)
				+ "\" android:debuggable=\"" + target.contains("debug") + "\"/>\n</manifest>\n";
	}

	private String infoPlist() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
				+ "  <key>CFBundleIdentifier</key><string>" + xml(descriptor.id) + "</string>\n"
				+ "  <key>CFBundleExecutable</key><string>" + xml(descriptor.filename) + "</string>\n"
				+ "  <key>CFBundleVersion</key><string>" + xml(descriptor.version == null ? "0.0.0" : descriptor.version)
				+ "</string>\n</dict>\n</plist>\n";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
