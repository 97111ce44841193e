package com.mitator.fdt.ui.launch.swf;

import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.internal.ui.views.SWFView;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class InternalSWFViewLauncher extends AbstractSWFLauncher implements
		ISWFLauncher {

	/**
	 * Set by configure (the URL suffix), setFlashVars or duplicate.
	 */
	private String vars = "";

	private String file;

	public ISWFLauncher duplicate() {
		InternalSWFViewLauncher d = new InternalSWFViewLauncher();
		d.vars = vars;
		d.file = file;
		return d;
	}

	/**
	 * vars is appended directly to the file, with no separator added.
	 */
	public boolean launch() {
		SWFView.openURL(file + vars);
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
		return "Internal SWF View";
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

	@Override
	public void setLaunch(ILaunch launch) {
		// not used here
	}

	/**
	 * Has no player kind and always returns null.
	 */
	@Override
	public IProjectType.Player getKind() {
		// not used here
		return null;
	}

	@Override
	public void configure(ILaunchConfiguration configuration,
			String fileWithoutUrlSuffix, String urlSuffix) {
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
