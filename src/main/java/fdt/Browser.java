/*
 * Opens a document location, a file path or a URL, from an Ant build, either through the default
 * route or through a configured browser launcher. The setters store the location with normalized
 * path separators, and execute checks it, reads the browser preference and picks the route.
 */
package fdt;

import com.mitator.fdt.core.FdtCoreLocalizableStrings;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.util.PathUtil;
import com.mitator.fdt.internal.ui.util.BrowserUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.swf.BrowserLauncher;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Browser extends Task {
	private String fLocation;

	/**
	 * Both attributes write the same field, so whichever setter Ant calls last decides the
	 * location.
	 */
	public void setLocation(String location) {
		this.fLocation = PathUtil.fixPathSeparators(location);
	}

	public void setURL(String url) {
		this.fLocation = PathUtil.fixPathSeparators(url);
	}

	public void execute() throws BuildException {
		if (this.fLocation == null || this.fLocation.length() == 0) {
			throw new BuildException("Browser Error!\nPlease enter a location for the document to show!\nUsage: <fdt.browse location=\"${basedir}/start.swf\"/> or <fdt.browse location=\"c:/start.swf\"/> or <fdt.browse location=\"http://localhost/\"/>");
		}

		System.out.println("Browser: open location " + this.fLocation);
		String path = FDTUIPlugin.getDefault().getCorePreferenceStore()
				.getString("P_BROWSER");

		// The task only runs when the workbench yields an IDOMElement adapter; otherwise the build
		// fails with the shared localized message.
		if (FDTUIPlugin.getDefault().getWorkbench().getAdapter(
				IDOMElement.class) != null) {
			// An empty or missing P_BROWSER preference sends the location to BrowserUtil; a set
			// value hands it to a BrowserLauncher instead.
			if (path == null || "".equals(path)) {
				BrowserUtil.openBrowser(this.fLocation);
			} else {
				BrowserLauncher launcher = new BrowserLauncher();
				launcher.setFile(this.fLocation);
				launcher.launch();
			}
		} else {
			throw new BuildException("fdt.browse"
					+ FdtCoreLocalizableStrings.ANT_BUILD_EXCEPTION);
		}
	}
}
