// Plain stand-in for the AIR Developer Tool adt (a host program that is not served anywhere).
package standin.air;

import standin.swf.SwfHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Takes the adt commands the IDE hands it and answers like adt: -certificate makes a self-signed
 * PKCS#12 certificate, -package and -prepare write the package file asked for (checking the
 * descriptor, the files and the key store), -installApp, -uninstallApp and -launchApp work on a
 * stand-in device (see {@link Devices}), -version and -devices report.
 * <p>
 * Exit codes as adt's: 0 success, 2 usage error, 5 unknown error, 6 cannot write the output, 7
 * cannot access the certificate, 9 cannot sign, 11 certificate creation error, 12 invalid input,
 * 14 device error.
 */
public class Adt {

	public static final String VERSION = "3.1.0.4880 (stand-in)";

	static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static void main(String[] args) {
		try {
			run(new ArrayList<String>(Arrays.asList(args)));
			System.out.flush();
			System.exit(0);
		} catch (Failure f) {
			System.err.println(f.getMessage());
			System.exit(f.code);
		} catch (Exception e) {
			System.err.println("unexpected failure: " + e);
			System.exit(5);
		}
	}

	static void run(List<String> args) throws Exception {
		if (args.isEmpty()) {
			throw usage("no command");
		}
		String command = args.remove(0);
		if (command.equals("-version")) {
			System.out.println(VERSION);
		} else if (command.equals("-certificate")) {
			certificate(args);
		} else if (command.equals("-package")) {
			pack(args, false);
		} else if (command.equals("-prepare")) {
			pack(args, true);
		} else if (command.equals("-installApp")) {
			installApp(args);
		} else if (command.equals("-uninstallApp")) {
			uninstallApp(args);
		} else if (command.equals("-launchApp")) {
			launchApp(args);
		} else if (command.equals("-devices")) {
			String platform = option(args, "-platform", "android");
			// -devices in this stub always lists one fixed device, named by Devices.DEVICE_ID and
			// the -platform value, whereas adt lists the devices that are actually attached.
			System.out.println("List of attached devices:");
			System.out.println("Handle\tName");
			System.out.println("1\t" + Devices.DEVICE_ID + " (" + platform + ")");
		} else {
			throw usage("unknown command " + command);
		}
	}

	private static Failure usage(String why) {
		return new Failure(2, "adt: " + why + "\nusage:\n"
				+ "  adt -certificate -cn <name> [-ou <unit>] [-o <org>] [-c <country>] [-validityPeriod <years>] (1024-RSA|2048-RSA) <pfx-file> <password>\n"
				+ "  adt -package [-target <type> [<target options>]] <signing options> <output> <app-desc> <files>\n"
				+ "  adt -prepare <airi-file> <app-desc> <files>\n"
				+ "  adt -installApp -platform <name> -package <file>\n"
				+ "  adt -uninstallApp -platform <name> -appid <id>\n"
				+ "  adt -launchApp -platform <name> -appid <id>\n" + "  adt -version");
	}

	/** Takes "-name value" out of the arguments; the default when it is absent. */
	private static String option(List<String> args, String name, String def) throws Failure {
		int i = args.indexOf(name);
		if (i == -1) {
			return def;
		}
		if (i + 1 >= args.size()) {
			throw usage(name + " needs a value");
		}
		args.remove(i);
		return args.remove(i);
	}

	private static void certificate(List<String> args) throws Failure {
		String cn = option(args, "-cn", null);
		String ou = option(args, "-ou", null);
		String o = option(args, "-o", null);
		String c = option(args, "-c", null);
		String validity = option(args, "-validityPeriod", "25");
		if (cn == null || args.size() != 3) {
			throw usage("-certificate needs -cn, a key type, a file and a password");
		}
		String keyType = args.get(0);
		int size;
		if (keyType.equals("1024-RSA")) {
			size = 1024;
		} else if (keyType.equals("2048-RSA")) {
			size = 2048;
		} else {
			throw usage("unknown key type " + keyType);
		}
		if (c != null && !c.matches("[A-Za-z]{2}")) {
			throw new Failure(11, "Could not generate certificate: the country must be a two-letter code, not '" + c + "'");
		}
		File file = new File(args.get(1));
		try {
			Certificates.create(file, args.get(2), size, cn, ou, o, c == null ? null : c.toUpperCase(),
					Integer.parseInt(validity));
		} catch (Exception e) {
			throw new Failure(11, "Could not generate certificate: " + e.getMessage());
		}
		System.out.println("Certificate written to " + file.getAbsolutePath());
	}

	private static void pack(List<String> args, boolean prepare) throws Failure {
		String target = prepare ? "airi" : "air";
		String storeType = null;
		String keyStore = null;
		String storePass = null;
		String keyPass = null;
		String alias = null;
		String profile = null;
		List<String> targetOptions = new ArrayList<String>();
		int i = 0;
		while (i < args.size() && args.get(i).startsWith("-")) {
			String a = args.get(i++);
			if (a.equals("-target")) {
				target = next(args, i++, a);
				// Options of the target come right after it.
				while (i < args.size()) {
					String t = args.get(i);
					if (t.equals("-listen")) {
						i++;
						if (i < args.size() && args.get(i).matches("\\d+")) {
							targetOptions.add("listen " + args.get(i++));
						} else {
							targetOptions.add("listen 7936");
						}
					} else if (t.equals("-connect")) {
						i++;
						if (i < args.size() && !args.get(i).startsWith("-")) {
							targetOptions.add("connect " + args.get(i++));
						} else {
							targetOptions.add("connect localhost");
						}
					} else if (t.equals("-airDownloadURL") || t.equals("-useLegacyAOT") || t.equals("-hideAneLibSymbols")
							|| t.equals("-arch")) {
						targetOptions.add(t.substring(1) + " " + next(args, i + 1, t));
						i += 2;
					} else if (t.equals("-sampler") || t.equals("-embedBitcode")) {
						targetOptions.add(t.substring(1));
						i++;
					} else {
						break;
					}
				}
			} else if (a.equals("-storetype")) {
				storeType = next(args, i++, a);
			} else if (a.equals("-keystore")) {
				keyStore = next(args, i++, a);
			} else if (a.equals("-storepass")) {
				storePass = next(args, i++, a);
			} else if (a.equals("-keypass")) {
				keyPass = next(args, i++, a);
			} else if (a.equals("-alias")) {
				alias = next(args, i++, a);
			} else if (a.equals("-provisioning-profile")) {
				profile = next(args, i++, a);
			} else if (a.equals("-tsa") || a.equals("-providerName") || a.equals("-platformsdk")) {
				// This stub takes the value of -tsa, -providerName and -platformsdk and ignores
				// it, while adt uses them, -tsa for example to name the timestamp server for the
				// signature.
				next(args, i++, a);
			} else {
				throw usage("unknown option " + a);
			}
		}
		if (i + 2 > args.size()) {
			throw usage("output file and application descriptor expected");
		}
		File output = new File(args.get(i++));
		File descriptorFile = new File(args.get(i++));
		Descriptor descriptor;
		try {
			descriptor = Descriptor.read(descriptorFile);
		} catch (IOException e) {
			throw new Failure(12, e.getMessage());
		}
		boolean signed = !target.equals("airi");
		if (target.startsWith("ipa") && profile == null) {
			throw new Failure(12, "-provisioning-profile is required for target " + target);
		}
		if (profile != null && !new File(profile).isFile()) {
			throw new Failure(12, "Provisioning profile " + profile + " does not exist");
		}
		Certificates.SigningKey key = null;
		if (signed) {
			if (storeType == null || keyStore == null) {
				throw usage("the signing options -storetype and -keystore are required for target " + target);
			}
			try {
				key = Certificates.open(new File(keyStore), storeType, storePass, alias, keyPass);
			} catch (IOException e) {
				throw new Failure(7, e.getMessage());
			} catch (Exception e) {
				throw new Failure(7, "Could not access the certificate " + keyStore + ": " + e.getMessage());
			}
		}
		Packager packager = new Packager(target, descriptor);
		try {
			File base = null;
			while (i < args.size()) {
				String a = args.get(i++);
				if (a.equals("-C")) {
					base = new File(next(args, i++, a));
					if (!base.isDirectory()) {
						throw new Failure(12, "Directory " + base + " does not exist");
					}
					// The files after -C are taken from that folder until the next option.
					while (i < args.size() && !args.get(i).startsWith("-")) {
						String name = args.get(i++);
						packager.addFile(name, new File(base, name));
					}
				} else if (a.equals("-e")) {
					File f = new File(next(args, i, a));
					String path = next(args, i + 1, a);
					i += 2;
					packager.addFile(path, f);
				} else if (a.equals("-extdir")) {
					File dir = new File(next(args, i++, a));
					// This stub only checks that the -extdir value is a folder; adt reads the
					// native extensions to package from it.
					if (!dir.isDirectory()) {
						throw new Failure(12, "Extension directory " + dir + " does not exist");
					}
				} else {
					packager.addFile(a, new File(a));
				}
			}
			if (!packager.contains(descriptor.content)) {
				throw new Failure(12, descriptorFile + ": initialWindow.content " + descriptor.content
						+ " is not among the files of the package");
			}
			if (profile != null) {
				packager.addEntry(packager.packagePath("embedded.mobileprovision"),
						java.nio.file.Files.readAllBytes(new File(profile).toPath()));
			}
		} catch (IOException e) {
			throw new Failure(12, e.getMessage());
		}
		try {
			packager.write(output, key);
		} catch (IOException e) {
			throw new Failure(6, "Could not write " + output + ": " + e.getMessage());
		} catch (Exception e) {
			throw new Failure(9, "Could not sign " + output + ": " + e.getMessage());
		}
		System.out.println("Packaged " + descriptor.id + " (" + target
				+ (targetOptions.isEmpty() ? "" : ", " + String.join(", ", targetOptions)) + ") into "
				+ output.getAbsolutePath() + (key != null ? ", signed by " + key.certificate.getSubjectX500Principal().getName() : ""));
	}

	private static String next(List<String> args, int index, String option) throws Failure {
		if (index >= args.size()) {
			throw usage(option + " needs a value");
		}
		return args.get(index);
	}

	private static void installApp(List<String> args) throws Failure {
		String platform = option(args, "-platform", null);
		// -platformsdk and -device are removed from the arguments and ignored in this stub,
		// whereas adt uses -device to choose among several attached devices.
		option(args, "-platformsdk", null);
		option(args, "-device", null);
		String pkg = option(args, "-package", null);
		if (platform == null || pkg == null) {
			throw usage("-installApp needs -platform and -package");
		}
		try {
			String id = Devices.install(platform, new File(pkg));
			System.out.println("Installed " + id + " on " + Devices.DEVICE_ID + " (" + platform + ")");
		} catch (IOException e) {
			throw new Failure(14, e.getMessage());
		}
	}

	private static void uninstallApp(List<String> args) throws Failure {
		String platform = option(args, "-platform", null);
		option(args, "-platformsdk", null);
		option(args, "-device", null);
		String appId = option(args, "-appid", null);
		if (platform == null || appId == null) {
			throw usage("-uninstallApp needs -platform and -appid");
		}
		try {
			if (!Devices.uninstall(platform, appId) && !Devices.uninstall(platform, "air." + appId)) {
				throw new Failure(14, "Failed to find package " + appId);
			}
			System.out.println("Uninstalled " + appId);
		} catch (IOException e) {
			throw new Failure(14, e.getMessage());
		}
	}

	private static void launchApp(List<String> args) throws Failure {
		String platform = option(args, "-platform", null);
		option(args, "-platformsdk", null);
		option(args, "-device", null);
		String appId = option(args, "-appid", null);
		if (platform == null || appId == null) {
			throw usage("-launchApp needs -platform and -appid");
		}
		File pkg = Devices.installed(platform, appId);
		if (!pkg.isFile()) {
			throw new Failure(14, "Failed to find package " + appId);
		}
		try {
			System.out.println("Launching " + appId + " on " + Devices.DEVICE_ID + " (" + platform + ")");
			// This stub only prints the package's content description and writes a log line
			// through Devices.log; adt starts the installed application on the device.
			System.out.println(describeContent(pkg));
			Devices.log(platform, "launched " + appId);
		} catch (IOException e) {
			throw new Failure(14, "Could not launch " + appId + ": " + e.getMessage());
		}
	}

	/**
	 * The SWF header of the package's initial content.
	 */
	static String describeContent(File pkg) throws IOException {
		ZipFile zip = new ZipFile(pkg);
		try {
			ZipEntry descriptorEntry = Devices.descriptorEntry(zip);
			if (descriptorEntry == null) {
				throw new IOException(pkg + " has no application descriptor");
			}
			String prefix = descriptorEntry.getName().substring(0,
					descriptorEntry.getName().length() - "META-INF/AIR/application.xml".length());
			File tmp = File.createTempFile("application", ".xml");
			Descriptor d;
			try {
				java.nio.file.Files.copy(zip.getInputStream(descriptorEntry), tmp.toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				d = Descriptor.read(tmp);
			} finally {
				tmp.delete();
			}
			ZipEntry content = zip.getEntry(prefix + d.content);
			if (content == null) {
				throw new IOException("the content " + d.content + " is missing from the package");
			}
			byte[] data;
			try (InputStream in = zip.getInputStream(content)) {
				data = in.readAllBytes();
			}
			if (!d.content.endsWith(".swf")) {
				return d.content;
			}
			return d.content + ": " + SwfHeader.read(data).describe();
		} finally {
			zip.close();
		}
	}
}
