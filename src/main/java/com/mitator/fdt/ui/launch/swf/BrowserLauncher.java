/*
 * Opens a SWF in the system web browser. configure URL-encodes the given path, adds a file URL
 * prefix when it has no scheme, and stores it with the URL suffix as flash vars; launch() then
 * hands file plus vars to BrowserUtil and always returns true. No process is tracked and the
 * ILaunch is ignored, so nothing is registered with the debug launch and nothing is terminated on
 * relaunch. Size settings are ignored, and width and height always read as 1.
 */
package com.mitator.fdt.ui.launch.swf;

import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.URLEncoder;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.ui.util.BrowserUtil;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class BrowserLauncher extends AbstractSWFLauncher implements
		ISWFLauncher {

	public static final String BROWSER = "Browser";
	
	private String vars = "";

	private String file;

	public ISWFLauncher duplicate() {
		BrowserLauncher d = new BrowserLauncher();
		d.vars = vars;
		d.file = file;
		return d;
	}

	public boolean launch() {
		// The vars are appended as they are, e.g. "file:/a/Main.swf" plus "?x=1" gives
		// "file:/a/Main.swf?x=1".
		String fileURL = file + vars;
		BrowserUtil.openBrowser(fileURL);
		return true;
	}

	public String getFile() {
		return file;
	}

	public String getFlashVars() {
		return vars;
	}

	public int getHeight() {
		// not used here
		return 1;
	}

	public String getName() {
		return BROWSER;
	}

	public int getWidth() {
		// not used here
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
		// not used here
	}

	public IProjectType.Player getKind() {
		return IProjectType.Player.Browser;
	}

	@Override
	public void configure(ILaunchConfiguration configuration,
			String fileWithoutUrlSuffix, String urlSuffix) {
		fileWithoutUrlSuffix = URLEncoder.encode(fileWithoutUrlSuffix, null,
				null);
		if (fileWithoutUrlSuffix.indexOf("://") == -1) {
			String fileURLprefix = OSUtil.isWindows() ? "file:///" : "file:";
			fileWithoutUrlSuffix = fileURLprefix + fileWithoutUrlSuffix;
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
