// Plain stand-in for Android's adb (a host program that is not served anywhere).
package standin.android;

import standin.air.Devices;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the adb commands the IDE uses against the stand-in Android device (see
 * {@link Devices}): devices, forward (kept in the device folder), install, uninstall, version,
 * start-server and kill-server.
 */
public class Adb {

	public static void main(String[] args) {
		List<String> a = new ArrayList<String>(Arrays.asList(args));
		// -s <serial> and -d/-e select the device; there is only one.
		if (a.size() >= 2 && a.get(0).equals("-s")) {
			a.remove(0);
			a.remove(0);
		} else if (!a.isEmpty() && (a.get(0).equals("-d") || a.get(0).equals("-e"))) {
			a.remove(0);
		}
		if (a.isEmpty()) {
			System.err.println("usage: adb [-s <serial>] devices | forward <local> <remote> | forward --list | install [-r] <apk> | uninstall <package> | version");
			System.exit(1);
		}
		try {
			String command = a.get(0);
			if (command.equals("devices")) {
				System.out.println("List of devices attached");
				System.out.println(Devices.DEVICE_ID + "\tdevice");
				System.out.println();
			} else if (command.equals("forward")) {
				forward(a.subList(1, a.size()));
			} else if (command.equals("install")) {
				String apk = a.get(a.size() - 1);
				String id = Devices.install("android", new File(apk));
				System.out.println("Success (" + id + ")");
			} else if (command.equals("uninstall")) {
				String pkg = a.get(a.size() - 1);
				String id = pkg.startsWith("air.") ? pkg.substring(4) : pkg;
				System.out.println(Devices.uninstall("android", id) || Devices.uninstall("android", pkg) ? "Success"
						: "Failure [DELETE_FAILED_INTERNAL_ERROR]");
			} else if (command.equals("version")) {
				System.out.println("Android Debug Bridge version 1.0.31 (stand-in)");
			} else if (command.equals("start-server") || command.equals("kill-server")) {
				// the stand-in device needs no server
			} else {
				System.err.println("adb: unknown command " + command);
				System.exit(1);
			}
			System.exit(0);
		} catch (IOException e) {
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		}
	}

	private static void forward(List<String> args) throws IOException {
		File forwards = new File(Devices.folder("android"), "forwards");
		if (args.size() == 1 && args.get(0).equals("--list")) {
			if (forwards.isFile()) {
				for (String line : Files.readAllLines(forwards.toPath())) {
					System.out.println(Devices.DEVICE_ID + " " + line);
				}
			}
			return;
		}
		if (args.size() != 2 || !args.get(0).startsWith("tcp:") || !args.get(1).startsWith("tcp:")) {
			throw new IOException("forward needs tcp:<local port> tcp:<remote port>");
		}
		List<String> lines = forwards.isFile() ? new ArrayList<String>(Files.readAllLines(forwards.toPath()))
				: new ArrayList<String>();
		String entry = args.get(0) + " " + args.get(1);
		lines.removeIf(l -> l.startsWith(args.get(0) + " "));
		lines.add(entry);
		// The forward is only recorded in this file; no port is opened, unlike adb, which relays
		// the local TCP port to the device.
		FileWriter w = new FileWriter(forwards);
		try {
			for (String l : lines) {
				w.write(l + "\n");
			}
		} finally {
			w.close();
		}
		Devices.log("android", "forward " + entry);
	}
}
