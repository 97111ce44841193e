/*
 * Saves a shell's native window handle as text in a file in the working directory, and uses
 * reflection into SWT's win32 OS class to bring windows to the front. init writes the handle;
 * activate raises the given shell directly; activateTarget reads the stored handle back and
 * activates that window. activateTarget only works after some process has run init with the same
 * working directory; otherwise the read fails and the exception is printed.
 */
package com.mitator.swfViewer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.swt.widgets.Shell;

public class WindowsActivation implements ActivationInterface {

	/**
	 * Handles are long on 64-bit and int otherwise; this type drives both the reflective method
	 * lookup and how the stored text is parsed.
	 */
	private Class<?> handleClass = OSUtil.is64Bit() ? long.class : int.class;
	
	private static final int SWP_SHOWWINDOW = 64;

	private static final String WINDOWS_HANDLE_FILE = ".SWFViewerWindowsHandle";

	/**
	 * Resolved once at class load against user.dir, so processes sharing a working directory share
	 * one handle file.
	 */
	private static File windowsHandleFile = getWindowsHandleFile();

	private static File getWindowsHandleFile() {
		String userDirPath = System.getProperty("user.dir");
		File userDir = new File(userDirPath);
		if (! userDir.exists()) {
			System.err.println("Could not read system property: user.dir");
		}
		return new File(userDir, WINDOWS_HANDLE_FILE);
	}

	public void saveHandle(Shell shell) {
		// Deleting and recreating the file means each save replaces the earlier handle with a
		// single line.
		windowsHandleFile.delete();

		try {
			windowsHandleFile.createNewFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(windowsHandleFile));
			writer.write(getHandle(shell)+"\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callSetWindowPos(Object handle) throws Exception {
		Method method = Class.forName("org.eclipse.swt.internal.win32.OS").getMethod("SetWindowPos", handleClass, handleClass, int.class, int.class, int.class, int.class, int.class);
		// 0x4043: SWP_ASYNCWINDOWPOS | SWP_SHOWWINDOW | SWP_NOMOVE | SWP_NOSIZE
		method.invoke(null, handle, 0, 0, 0, 0, 0, 0x4043);
	}

	private void callMethod(String name, Object handle) throws Exception {
		Method method = Class.forName("org.eclipse.swt.internal.win32.OS").getMethod(name, handleClass);
		method.invoke(null, handle);
	}

	private Object getHandle(Shell shell) throws Exception {
		Field field = shell.getClass().getField("handle");
		// The public field value comes back boxed, as Integer or Long depending on the platform.
		return field.get(shell);
	}

	public void activate(Shell shell) {
		try {
			Object handle = getHandle(shell);
			callSetWindowPos(handle);
			callMethod("SetActiveWindow", handle);
			callMethod("SetForegroundWindow", handle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void activateTarget() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(windowsHandleFile));
			String line;
			try {
				line = reader.readLine();
			} finally {
				reader.close();
			}
			Object handle;
			// Parsing into the type matching handleClass gives invoke an argument that fits the
			// looked-up signature.
			if (handleClass == int.class) {
				handle = Integer.parseInt(line);
			} else {
				handle = Long.parseLong(line);
			}
			callMethod("SetActiveWindow", handle);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Shell shell) {
		saveHandle(shell);
	}

}
