/*
 * Finds an installed authoring tool by probing hard-coded paths. It tries three version folders in
 * a fixed order and returns the first that exists, or null. The executable and debug player
 * lookups start from getInstallDirectory outside the macOS branch. The ASO, classes and command
 * lookups append fixed subpaths to the per-user folder from getFlashHomeDirectory. Nothing is
 * cached, so each call probes the file system again.
 */
package com.mitator.fdt.core.util.os;

import java.io.File;
import java.util.ArrayList;

public class FlashEnviroment {
	/**
	 * The running platform's separator, so on Windows a candidate reads like C:\Program
	 * Files\...\Flash.exe.
	 */
	private static final char S = File.separatorChar;

	public static File getInstallDirectory() {
		// On the macOS branch the application folder itself is returned, not a file inside it.
		if(OSUtil.isMacOs()) {
			File f = new File(S+"Applications"+S+"Adobe Flash CS3");
			if (f.exists()) {
				return f;
			}
			f = new File(S+"Applications"+S+"Macromedia Flash 8");
			if (f.exists()) {
				return f;
			}
			f = new File(S+"Applications"+S+"Macromedia Flash MX 2004");
			if (f.exists()) {
				return f;
			}
		} else {
			// The candidates cover drives C to F, two program folder names and three version
			// folders, tried in insertion order. A match in the first version group on F:
			// therefore wins over a later group on C:.
			ArrayList<String> list = new ArrayList<String>();
			list.add("C:"+S+"Programme"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("D:"+S+"Programme"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("E:"+S+"Programme"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("F:"+S+"Programme"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("C:"+S+"Program Files"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("D:"+S+"Program Files"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("E:"+S+"Program Files"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
			list.add("F:"+S+"Program Files"+S+"Adobe"+S+"Adobe Flash CS3"+S+"Flash.exe");
	
			list.add("C:"+S+"Programme"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("D:"+S+"Programme"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("E:"+S+"Programme"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("F:"+S+"Programme"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("C:"+S+"Program Files"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("D:"+S+"Program Files"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("E:"+S+"Program Files"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
			list.add("F:"+S+"Program Files"+S+"Macromedia"+S+"Flash 8"+S+"Flash.exe");
	
			list.add("C:"+S+"Programme"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("D:"+S+"Programme"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("E:"+S+"Programme"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("F:"+S+"Programme"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("C:"+S+"Program Files"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("D:"+S+"Program Files"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("E:"+S+"Program Files"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
			list.add("F:"+S+"Program Files"+S+"Macromedia"+S+"Flash MX 2004"+S+"Flash.exe");
		
			File[] roots = File.listRoots();
			ArrayList<String> rootsString = new ArrayList<String>();
			for (int i = 0; i < roots.length; i++) {
				File file = roots[i];
				rootsString.add(file.getAbsolutePath());
			}
	
			for (String name : list) {
				try {
					// The first three characters, e.g. "C:\", are matched against the absolute
					// paths of the file-system roots, so only drives that are present get probed.
					String start = name.substring(0, 3);
					if (rootsString.contains(start)) {
						File f = new File(name);
						if (f.exists()) {
							// Returns the folder holding Flash.exe, not the executable itself.
							return f.getParentFile();
						}
					}
				} catch (Exception e) {
					// A failure on one candidate is printed and the loop goes on to the next.
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static File getFlashEXE() {
		if(OSUtil.isMacOs()) {
			File f = new File(S+"Applications"+S+"Adobe Flash CS3"+S+"Flash CS3"+S+"Adobe Flash CS3.app");
			if (f.exists()) {
				return f;
			}
			f = new File(S+"Applications"+S+"Macromedia Flash 8"+S+"Flash 8.app");
			if (f.exists()) {
				return f;
			}
			f = new File(S+"Applications"+S+"Macromedia Flash MX 2004"+S+"Flash MX 2004.app");
			if (f.exists()) {
				return f;
			}
		} else {
			// The install directory was already found by the presence of Flash.exe, so this mostly
			// rebuilds that file's path.
			File dir = getInstallDirectory();
			if(dir != null) {
				File exe = new File(dir.getPath() + S + "Flash.exe");
				if(exe.exists()) {
					return exe;
				}
			}
		}
		return null;
	}

	public static File getDebugPlayerEXE() {
		if(OSUtil.isMacOs()) {
			File f = new File(S+"Applications"+S+"Adobe Flash CS3"+S+"Players"+S+"Debug"+S+"SAFlashPlayer");
			if (f.exists()) {
				return f;
			}
			f = new File(S+"Applications"+S+"Macromedia Flash 8"+S+"Players"+S+"Debug"+S+"SAFlashPlayer");
			if (f.exists()) {
				return f;
			}
			f = new File(S+"Applications"+S+"Macromedia Flash MX 2004"+S+"Players"+S+"Debug"+S+"SAFlashPlayer");
			if (f.exists()) {
				return f;
			}
		} else {
			File dir = getInstallDirectory();
			if (dir != null) {
				// SAFlashPlayer.exe is tried before FlashPlayer.exe.
				File exe = new File(dir.getPath() + S + "Players" + S + "Debug"+ S + "SAFlashPlayer.exe");
				if (exe.exists()) {
					return exe;
				}
				exe = new File(dir.getPath() + S + "Players" + S + "Debug"+ S + "FlashPlayer.exe");
				if (exe.exists()) {
					return exe;
				}
			}
		}
		return null;
	}

	public static File getFlashHomeDirectory() {
		File localApp = OSEnviroment.getLocalAppDataDirectory();
		if (localApp == null) {
			return null;
		}

		File flashConfig = new File(localApp.getPath() + S + "Adobe" + S
				+ "Adobe Flash CS3");
		// The first of three folders that is a directory is used, and null results if none is.
		if (!flashConfig.isDirectory()) {
			flashConfig = new File(localApp.getPath() + S + "Macromedia" + S
					+ "Flash 8");
			if (!flashConfig.isDirectory()) {
				flashConfig = new File(localApp.getPath() + S + "Macromedia" + S
						+ "Flash MX 2004");
				if (!flashConfig.isDirectory()) {
					return null;
				}
			}
		}

		// Among the subdirectories, the most recently modified wins and plain files are skipped.
		// Example: en at time 100 and de at 200 give de. On equal times the first one listed is
		// kept.
		File[] languages = flashConfig.listFiles();
		File latest = null;
		for (int i = 0; i < languages.length; i++) {
			File fc = languages[i];
			// take the most recently modified of the directories found
			if(latest == null && fc.isDirectory()) {
				latest = fc;
			} else if(latest != null && fc.lastModified() > latest.lastModified()
					&& fc.isDirectory()) {
				latest = fc;
			}
		}
		return latest;
	}

	public static File getASOPath() {
		File flashHome = getFlashHomeDirectory();
		if (flashHome == null) {
			return null;
		}
		File asoDir = new File(flashHome.getPath() + S + "Configuration" + S
				+ "Classes" + S + "aso");
		// A missing folder gives null rather than a nonexistent path, so callers need only test
		// for null.
		if (!asoDir.isDirectory()) {
			return null;
		}
		return asoDir;
	}

	public static File getClassesPath() {
		File flashHome = getFlashHomeDirectory();
		if (flashHome == null) {
			return null;
		}
		File classesDir = new File(flashHome.getPath() + S + "Configuration" + S
				+ "Classes" + S + "FP8");
		if (!classesDir.isDirectory()) {
			return null;
		}
		return classesDir;
	}


	public static File getCommandPath() {
		File flashHome = getFlashHomeDirectory();
		if (flashHome == null) {
			return null;
		}
		File commandDir = new File(flashHome.getPath() + S + "Configuration" + S
				+ "Commands");
		if (!commandDir.isDirectory()) {
			return null;
		}
		return commandDir;
	}
	
	public static void main(String[] args) {
		System.out.println(FlashEnviroment.getInstallDirectory());
		System.out.println(FlashEnviroment.getFlashEXE());
		System.out.println(FlashEnviroment.getDebugPlayerEXE());
		System.out.println(FlashEnviroment.getFlashHomeDirectory());
		System.out.println(FlashEnviroment.getASOPath());
		System.out.println(FlashEnviroment.getCommandPath());

	}
}
