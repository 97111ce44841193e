/*
 * Launches a SWF file in a separate Java process that runs a viewer whose jars sit in a folder of
 * a plugin bundle, choosing the folder and command line by operating system and word size. The
 * file, flash variables and window size are set through the setters or configure, copied by
 * duplicate, and read only when launch builds the command. launch starts the process with the
 * bundle folder as its working directory, then starts two threads that echo the child's error and
 * output streams to the console. Debug, SDK location and launch hooks are accepted but ignored.
 */
package com.mitator.fdt.ui.internal.launch;

import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.swfViewer.SwfViewerPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class SwfViewerLauncher implements ISWFLauncher {

	private String file;
	private String flashVars;
	private int height;
	private int width;

	/** Copies each line of a viewer process stream to the console with a prefix. */
	private final class ReaderRunnable implements Runnable {
		private final BufferedReader reader;
		private final String prefix;

		private ReaderRunnable(BufferedReader reader, String prefix) {
			this.reader = reader;
			this.prefix = prefix;
		}

		/**
		 * Reads until readLine returns null, which happens once the child closes the stream;
		 * draining both streams keeps the child from blocking on a full pipe.
		 */
		public void run() {
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(prefix + line);
				}
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	public boolean launch() {
		try {
			final ArrayList<String> params = new ArrayList<String>();
			params.add("java");
			Path fPath;
			// Unix is tested before Windows, and any system that is neither takes the last branch.
			if (OSUtil.isUnix()) {
				if (OSUtil.is64Bit()) {
					fPath = new Path(FileLocator.resolve(
							SwfViewerPlugin.getDefault().getBundle()
									.getEntry("linux64")).getFile());
				} else {
					fPath = new Path(FileLocator.resolve(
							SwfViewerPlugin.getDefault().getBundle()
									.getEntry("linux32")).getFile());
				}
				// The jar names are relative, so they resolve against fPath, which becomes the
				// working directory; Unix separates classpath entries with ':' and Windows with
				// ';'.
				params.add("-cp");
				params.add("swt-linux.jar:swfViewer-linux.jar");
				params.add("com.mitator.swfViewer.SWFViewer");
			} else if (OSUtil.isWindows()) {
				if (OSUtil.is64Bit()) {
					fPath = new Path(FileLocator.resolve(
							SwfViewerPlugin.getDefault().getBundle()
									.getEntry("win64")).getFile());
				} else {
					fPath = new Path(FileLocator.resolve(
							SwfViewerPlugin.getDefault().getBundle()
									.getEntry("win32")).getFile());
				}
				params.add("-cp");
				params.add("swt-windows.jar;swfViewer-win.jar");
				params.add("com.mitator.swfViewer.SWFViewer");
			} else {
				fPath = new Path(FileLocator.resolve(
						SwfViewerPlugin.getDefault().getBundle()
								.getEntry("mac")).getFile());
				// This branch runs an executable jar rather than naming a main class, and its
				// library path is again relative to the working directory.
				params.add("-Djava.library.path=lib/");
				params.add("-d32");
				params.add("-Xdock:name=External SWF Viewer");
				params.add("-XstartOnFirstThread");
				params.add("-jar");
				params.add("swfViewer-mac.jar");
			}
			params.add("-file=" + (file.indexOf("://") != -1 ? "" : "file:///")
					+ file);
			params.add("-width=" + width);
			params.add("-height=" + height);
			// Flash variables are omitted from the command when null or empty.
			if (flashVars != null && !"".equals(flashVars)) {
				params.add("-flashVars=" + flashVars);
			}
			try {
				String[] param = new String[params.size()];
				params.toArray(param);
				// A null environment makes the child inherit this process's environment.
				final Process process = Runtime.getRuntime().exec(param, null,
						fPath.toFile());

				final BufferedReader ereader = new BufferedReader(
						new InputStreamReader(process.getErrorStream()));
				final Thread te = new Thread(new ReaderRunnable(ereader,
						"[ERROR]: "));
				te.start();
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				final Thread t = new Thread(new ReaderRunnable(reader,
						"[STDOUT]: "));
				t.start();
				// Returns as soon as the process starts, without waiting for it to finish; a false
				// result comes only from an IOException while resolving the folder or starting the
				// process.
				return true;
			} catch (IOException e) {
				FDTUIPlugin.log(e);
				return false;
			}
		} catch (IOException e) {
			FDTUIPlugin.log(e);
			return false;
		}
	}

	public String getName() {
		return "External SWF Viewer";
	}

	public ISWFLauncher duplicate() {
		final SwfViewerLauncher result = new SwfViewerLauncher();
		result.file = file;
		result.flashVars = flashVars;
		result.height = height;
		result.width = width;
		return result;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFlashVars() {
		return flashVars;
	}

	public void setFlashVars(String flashParams) {
		this.flashVars = flashParams;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int witdh) {
		this.width = witdh;
	}

	public void setLaunch(ILaunch launch) {
	}

	public IProjectType.Player getKind() {
		return IProjectType.Player.External_SWF_Viewer;
	}

	/**
	 * The configuration itself is not read; the URL suffix is stored as the flash variables.
	 */
	public void configure(ILaunchConfiguration configuration, String fileWithoutUrlSuffix,
			String urlSuffix) {
		setFile(fileWithoutUrlSuffix);
		setFlashVars(urlSuffix);
	}

	public void setFlexSdkLocation(String location) {
	}

	public void setDebug(boolean debug) {
	}

	public int getDebuggerPort() {
		return 7935;
	}

	public DebuggerConnectionType getDebuggerConnectionType() {
		return DebuggerConnectionType.DEBUGGER_SERVER_PLAYER_CLIENT;
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

}
