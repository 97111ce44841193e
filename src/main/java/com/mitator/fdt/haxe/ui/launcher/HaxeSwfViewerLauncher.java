/*
 * Starts a SWF in a separate Java process that runs a viewer shipped in a platform bundle. It
 * picks the OS-specific folder of that bundle as the working directory and builds a command line
 * with a classpath or jar. It appends the file URL, size and optional flash vars. The child's
 * stderr and stdout are drained on two threads into `System.out`. If a launch was set, the process
 * is registered with it. Callers set the file, size and flash vars, directly or via `configure`,
 * before calling `launch`.
 */
package com.mitator.fdt.haxe.ui.launcher;

import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.haxe.ui.HaxeUIPlugin;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.swf.AbstractSWFLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class HaxeSwfViewerLauncher extends AbstractSWFLauncher implements ISWFLauncher {

	private static final String SWF_VIEWER_BUNDLE = "com.mitator.fdt.ui.swfViewer";

	private String file;
	private int width;
	private int height;
	private String flashVars;
	private ILaunch launch;

	/**
	 * Reads one child stream until end of stream and echoes each line with a prefix. Draining both
	 * streams keeps the child from blocking on a full pipe.
	 */
	private final class ReaderRunnable implements Runnable {
		private final BufferedReader reader;
		private final String prefix;

		private ReaderRunnable(BufferedReader reader, String prefix) {
			this.reader = reader;
			this.prefix = prefix;
		}

		public void run() {
			try {
				String line;
				while((line = reader.readLine())!= null){
					System.out.println(prefix+line);
				}
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			}
		}
	}
	public boolean launch() {
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add("java"); 
			Path fPath;
			// Unix and Windows run the viewer's main class from a two-jar classpath, using ':' and
			// ';' as separators respectively. Other systems use the mac folder and run a jar with
			// `-XstartOnFirstThread`, which SWT requires on macOS.
			if (OSUtil.isUnix()) {
				if (OSUtil.is64Bit()) {
					// `FileLocator.resolve` turns the bundle entry URL into a file URL, and
					// `getFile` gives its path on disk.
					fPath = new Path(FileLocator.resolve(findSwfViewerBundle().getEntry("linux64")).getFile());
					} else {
						fPath = new Path(FileLocator.resolve(findSwfViewerBundle().getEntry("linux32")).getFile());
					}
				params.add("-cp");
				params.add("swt-linux.jar:swfViewer-linux.jar");
				params.add("com.mitator.swfViewer.SWFViewer");
			} else if (OSUtil.isWindows()) {
				if (OSUtil.is64Bit()) {
					fPath = new Path(FileLocator.resolve(findSwfViewerBundle().getEntry("win64")).getFile());
				} else {
					fPath = new Path(FileLocator.resolve(findSwfViewerBundle().getEntry("win32")).getFile());
				}
				params.add("-cp");
				params.add("swt-windows.jar;swfViewer-win.jar");
				
				params.add("com.mitator.swfViewer.SWFViewer");
			} else {
				fPath = new Path(FileLocator.resolve(findSwfViewerBundle().getEntry("mac")).getFile());
				// Relative paths such as `lib/` and the jar names resolve against `fPath`, the
				// child's working directory.
				params.add("-Djava.library.path=lib/");
				params.add("-d32");
				params.add("-Xdock:name=External SWF Viewer");
				params.add("-XstartOnFirstThread");
				params.add("-jar");
				params.add("swfViewer-mac.jar");
			}
			params.add("-file=" + (file.indexOf("://") == -1 ? "file:///" : "") + file);
			params.add("-width=" + width);
			params.add("-height=" + height);
			// Null or empty flash vars leave the option off the command line.
			if (flashVars != null && !"".equals(flashVars))
				params.add("-flashVars=" + flashVars);
			try {
				String[] param = new String[params.size()];
				params.toArray(param);
				// A null environment makes the child inherit this process's environment, and
				// `fPath` becomes its working directory.
				Process process = Runtime.getRuntime().exec(param, null, fPath.toFile());
				BufferedReader ereader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				Thread te = new Thread(new ReaderRunnable(ereader, "[ERROR]: "));
				te.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				Thread t = new Thread(new ReaderRunnable(reader, "[STDOUT]: "));
				t.start();
				// Without a launch, the process runs with no entry in the debug view.
				if (launch != null)
					DebugPlugin.newProcess(launch, process, getName() + ": " + file);
			} catch (IOException e) {
				FDTUIPlugin.log(e);
				return false;
			}
		} catch (IOException e1) {
			FDTUIPlugin.log(e1);
			return false;
		}
		return true;
	}

	public String getName() {
		return "External SWF Viewer";
	}

	/**
	 * The copy carries the file, flash vars and size, but not the launch.
	 */
	public ISWFLauncher duplicate() {
		HaxeSwfViewerLauncher result = new HaxeSwfViewerLauncher();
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
		this.launch = launch;
	}

	public IProjectType.Player getKind() {
		return IProjectType.Player.External_SWF_Viewer;
	}

	/**
	 * The URL suffix becomes the viewer's flash vars.
	 */
	public void configure(ILaunchConfiguration configuration, String fileWithoutUrlSuffix, String urlSuffix) {
		setFile(fileWithoutUrlSuffix);
		setFlashVars(urlSuffix);
	}

	public void setFlexSdkLocation(String location) {
	}
	public void setDebug(boolean debug) {
	}
	
	/**
	 * Looks up the viewer bundle by comparing symbolic names, with anything from a ';' onward
	 * removed first. Returns null when no installed bundle matches.
	 */
	private Bundle findSwfViewerBundle() {
		BundleContext bc = HaxeUIPlugin.getDefault().getBundle().getBundleContext();
		Bundle[] bundles = bc.getBundles();
		for (Bundle bundle : bundles) {
			String bsn = bundle.getSymbolicName();
			int semiColon = bsn.indexOf(';');
			if(semiColon>=0)
				bsn = bsn.substring(0, semiColon);
			if(SWF_VIEWER_BUNDLE.equals(bsn))
				return bundle;
			
		}
		return null;
	}
	
}
