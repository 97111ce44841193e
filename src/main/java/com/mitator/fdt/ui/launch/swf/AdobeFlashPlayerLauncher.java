/*
 * Starts a standalone Flash Player executable with a SWF path or URL as its argument and registers
 * the resulting OS process with an Eclipse debug launch. configure fills in the file, flash vars
 * and kill-previous flag. setLaunch must supply the ILaunch before launch() runs. A static weak
 * reference to the last started process is shared by every instance, so a new launch can terminate
 * the player an earlier one started. On macOS an .app bundle is resolved to the executable inside
 * it, and the bundle is then opened to bring it forward. Any failure to find or start the player
 * shows an error dialog on the UI thread and returns false.
 */
package com.mitator.fdt.ui.launch.swf;

import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.URLEncoder;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.RuntimeProcess;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.progress.UIJob;

public class AdobeFlashPlayerLauncher extends AbstractSWFLauncher implements
		ISWFLauncher {

	/**
	 * Returned by getName.
	 */
	public static final String ADOBE_FLASH_PLAYER = "Adobe Flash Player";
	
	private String vars = "";

	private String file;
	
	/**
	 * Static, so it is shared across all instances; get() returns null once the process object has
	 * been collected, and then nothing is terminated.
	 */
	private static WeakReference<RuntimeProcess> afpProcess;

	private ILaunch launch;
	private boolean killPrevious;

	/**
	 * Only file and vars are copied; the copy starts with a null launch and killPrevious false, so
	 * the caller must set them again.
	 */
	public ISWFLauncher duplicate() {
		AdobeFlashPlayerLauncher d = new AdobeFlashPlayerLauncher();
		d.vars = vars;
		d.file = file;
		return d;
	}

	public boolean launch() {
		// An unset preference gives an empty string, which is rejected below with IOException.
		String path = new Path(FDTUIPlugin.getDefault()
				.getCorePreferenceStore().getString("P_FLASH_PLAYER"))
				.toOSString();
		try {
			ArrayList<String> params = new ArrayList<String>();
			// Keeps the bundle path for the "open" step after exec, because path may be replaced
			// by the inner executable.
			String spath = path;
			if (OSUtil.isMacOs() && path.endsWith(".app")) {
				File dir = new File(path + "/Contents/MacOS");
				if (dir.exists() && dir.isDirectory()) {
					File[] listFiles = dir.listFiles();
					// With exactly one entry that entry is used; otherwise the last entry whose
					// name has no dot wins, e.g. "Flash Player" over "Info.plist". If none match,
					// path stays the bundle path.
					if (listFiles.length != 1) {
						for (File f : listFiles) {
							if (!f.getName().contains(".")) {
								path = f.getAbsolutePath();
							}
						}
					} else {
						path = listFiles[0].getAbsolutePath();
					}
				}
			}
			// Both missing-path cases throw IOException so they end in the same dialog as a
			// failing exec.
			if (path.length() == 0) {
				throw new IOException();
			}
			File f = new File(path);
			if (!f.exists()) {
				throw new IOException();
			}
			params.add(path);
			if (file.indexOf("http://") != -1 || file.indexOf("https://") != -1) {
				file += vars;
			}
			params.add(file);
			String[] param = new String[params.size()];
			params.toArray(param);
			// The earlier player is terminated before the new one is started; a DebugException is
			// only logged and the launch goes on.
			if (killPrevious) {
				if (afpProcess != null) {
					RuntimeProcess runtimeProcess = afpProcess.get();
					if (runtimeProcess != null
							&& !runtimeProcess.isTerminated()) {
						try {
							runtimeProcess.terminate();
						} catch (DebugException e) {
							FDTUIPlugin.log(e);
						}
					}
				}
			}
			Process process = Runtime.getRuntime().exec(param);

			RuntimeProcess runtimeProcess = new RuntimeProcess(launch, process,
					"Flash Player", null);
			// Recorded in the shared static field so any later launch with killPrevious can
			// terminate this process.
			afpProcess = new WeakReference<RuntimeProcess>(runtimeProcess);
			launch.addProcess(runtimeProcess);
			
			// reactivate mac
			if (OSUtil.isMacOs() && spath.endsWith(".app")) {
				params.clear();
				params.add("open");
				params.add(spath);
				String[] sparam = new String[params.size()];
				sparam = params.toArray(sparam);
				Runtime.getRuntime().exec(sparam);
			}
			return true;
		} catch (IOException e) {
			// The dialog runs as a UIJob because launch() may be called off the UI thread;
			// setSystem keeps the job out of progress views.
			UIJob job = new UIJob("Error message") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					MessageBox box = new MessageBox(FDTUIPlugin
							.getActiveWorkbenchShell(), SWT.ICON_ERROR
							| SWT.OK);
					box.setText("Player not found!");
					box
							.setMessage("The Adobe Flash player could not be found.\nPlease insert the path in 'Preferences...->FDT->Tools->Flash->FlashPlayer'.");
					box.open();
					return Status.OK_STATUS;
				}

			};
			job.setSystem(true);
			job.schedule();
		}
		return false;
	}

	public String getFile() {
		return file;
	}

	public String getFlashVars() {
		return vars;
	}

	/**
	 * Width and height are fixed at 1; the setters ignore their arguments.
	 */
	public int getHeight() {
		return 1;
	}

	public String getName() {
		return ADOBE_FLASH_PLAYER;
	}

	public int getWidth() {
		return 1;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setFlashVars(String vars) {
		this.vars = vars;
	}

	public void setHeight(int height) {
		// not used here
	}

	public void setWidth(int width) {
		// not used here
	}

	public void setLaunch(ILaunch launch) {
		this.launch = launch;
	}

	public void setKillPrevious(boolean killPrevious) {
		this.killPrevious = killPrevious;
	}

	public IProjectType.Player getKind() {
		return IProjectType.Player.Standalone_Flash_Player;
	}

	@Override
	public void configure(ILaunchConfiguration configuration,
			String fileWithoutUrlSuffix, String urlSuffix) throws CoreException {
		// The older key supplies the default (true when absent), and the newer key overrides it
		// when present.
		boolean killPreviousViewer = configuration.getAttribute(
				"KILL_PREVIUOS_VIEWER", true);
		killPreviousViewer = configuration.getAttribute(
				"KILL_PREVIOUS_VIEWER",
				killPreviousViewer);
		setKillPrevious(killPreviousViewer);
		if (OSUtil.isWindows()) {
			fileWithoutUrlSuffix = URLEncoder.encode(fileWithoutUrlSuffix, null,
					null);
			if (fileWithoutUrlSuffix.indexOf("://") == -1) {
				fileWithoutUrlSuffix = "file:///" + fileWithoutUrlSuffix;
			}
		}
		setFile(fileWithoutUrlSuffix);
		setFlashVars(urlSuffix);
	}

	@Override
	public void setFlexSdkLocation(String location) {
		// not used here
	}

	@Override
	public void setDebug(boolean debug) {
		// not used here
	}

}
