package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.launch.IFdtLaunchConfigurationExtension;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Puts an Ant build file that does what a launch configuration does on the system clipboard. The
 * file is made by the configuration's {@link IFdtLaunchConfigurationExtension} adapter, with one
 * target per configuration of its launcher chain.
 */
public class CopyLaunchConfigurationToClipBoard {

	public CopyLaunchConfigurationToClipBoard() {
	}

	/**
	 * Does nothing for a null configuration or one without the adapter.
	 * 
	 * @param configuration
	 *            the launch configuration to export
	 * @param mode
	 *            the launch mode the Ant targets are made for
	 */
	public void copy(ILaunchConfiguration configuration, String mode) {
		String xml = toAntXml(configuration, mode);
		if (xml == null) {
			return;
		}
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Clipboard clipboard = new Clipboard(display);
		try {
			clipboard.setContents(new Object[] { xml }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * The Ant build file as text, or null when the configuration cannot be exported.
	 */
	public String toAntXml(ILaunchConfiguration configuration, String mode) {
		if (configuration == null) {
			return null;
		}
		IFdtLaunchConfigurationExtension extension = configuration
				.getAdapter(IFdtLaunchConfigurationExtension.class);
		if (extension == null) {
			return null;
		}
		Element project = extension.createAntProjectFor(mode);
		if (project == null) {
			return null;
		}
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		return outputter.outputString(new Document(project));
	}
}
