/*
 * A launch configuration tab that edits the location of an AIR application descriptor and shows
 * the descriptor's contents in a form. Any change to the path text runs updateXML, whether the
 * path is typed, picked through the browse dialog or restored by initializeFrom. updateXML
 * resolves the path, rebuilds an AirDescriptorProvider when it can and copies the provider's
 * values into the widgets through loadXML. Two flags carry state between these steps: pathstripped
 * records whether the text is relative to the project, and xmlParsed records whether the last
 * parse succeeded. performApply stores the path and its flag, then validate turns the results into
 * an error message. The project name and path come from the AirReleaseMainTab in the same dialog.
 */
package com.mitator.fdt.internal.ui.launch.air;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.air.AirDescriptorProvider;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.tab.AbstractFDTLaunchConfigurationTab;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.xml.sax.SAXException;

public class AirDescriptorTab extends AbstractFDTLaunchConfigurationTab {

	/**
	 * The form widgets are created in createControl, and the listeners and initializeFrom
	 * dereference them, so createControl must run first.
	 */
	private AirDescriptorTabComposite compo;

	/**
	 * This is null until updateXML first builds a provider. When the path names a missing file,
	 * the provider is only repointed, not rebuilt.
	 */
	private AirDescriptorProvider airDescriptorProvider;

	/**
	 * True when xmlPathT holds a path relative to the project, which updateXML must resolve before
	 * opening the file.
	 */
	private boolean pathstripped;

	/**
	 * This is false after a parser or I/O exception and true after any other completed updateXML,
	 * and validate reports an error when it is false. An early return on an unresolvable path
	 * leaves the value unchanged.
	 */
	private boolean xmlParsed;

	public void createControl(Composite parent) {
		compo = new AirDescriptorTabComposite(parent, SWT.NONE);
		setControl(compo);
		createEvents();
	}

	private void createEvents() {
		// Every change fires this listener, including setText from code, so each change reparses
		// the descriptor.
		compo.xmlPathT.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateXML();
			}
		});

		compo.pathBrowseB.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				onPathBrowse();
			}
		});
	}

	protected void updateXML() {
		String xmlFLoc = compo.xmlPathT.getText();
		// A stripped path is resolved against the project named on the main tab. If that yields
		// null, nothing changes.
		if (pathstripped) {
			IPath absolutePath = getAbsolutePath(xmlFLoc, getProjectName());
			if (absolutePath == null)
				return;
			xmlFLoc = absolutePath.toFile().getAbsolutePath();
		}
		// A missing file with an existing provider only updates the provider's location, so the
		// form keeps showing the previous descriptor. An existing file, or the first call, builds
		// a fresh provider from the path and the project's SDK location and refills the form.
		if (!new File(xmlFLoc).exists()
				&& airDescriptorProvider != null) {
			airDescriptorProvider.setXmlFileLocation(xmlFLoc);
		} else{
			try {
				airDescriptorProvider = new AirDescriptorProvider(xmlFLoc, FDTCorePlugin
						.getDefault().getSdkPreference().getProjectSdkLocation(
								getProjectName()));
				loadXML();
			} catch (ParserConfigurationException e) {
				xmlParsed = false;
				FDTUIPlugin.log(e);
				return;
			} catch (SAXException e) {
				xmlParsed = false;
				FDTUIPlugin.log(e);
				return;
			} catch (IOException e) {
				xmlParsed = false;
				FDTUIPlugin.log(e);
				return;
			}
		}
		
			
		xmlParsed = true;
	}
	
	/**
	 * This method needs a non-null airDescriptorProvider, which updateXML assigns just before
	 * calling it.
	 */
	private void loadXML(){
		//Main--------------------------------
		compo.idT.setText(airDescriptorProvider.getId());
		compo.customUpdateUIB.setSelection(airDescriptorProvider.getCustomUpdateUI());
		compo.allowBrowserInvoceB.setSelection(airDescriptorProvider.getAllowBrowserInvocation());
		
		//Installer---------------------------
		compo.iNameT.setText(airDescriptorProvider.getName());
		compo.versionT.setText(airDescriptorProvider.getVersion());
		compo.fNameT.setText(airDescriptorProvider.getFilename());
		compo.descrT.setText(airDescriptorProvider.getDescription());
		compo.copyrightT.setText(airDescriptorProvider.getCopyright());
		compo.folderT.setText(airDescriptorProvider.getInstallFolder());
		compo.menuFolderT.setText(airDescriptorProvider.getProgramMenuFolder());
		
		//Initial window----------------------------------
		compo.mainSwfT.setText(airDescriptorProvider.getContent());
		compo.titleT.setText(airDescriptorProvider.getTitle());
		
		// The first item that matches the chrome value, ignoring case, is selected. If no item
		// matches, the previous selection stays.
		String[] items = compo.chromeC.getItems();
		for (int i = 0; i < items.length; i++) {
			if(items[i].equalsIgnoreCase(airDescriptorProvider.getSystemChrome())){
				compo.chromeC.select(i);
				break;
			}
		}
		
		compo.transparentB.setSelection(airDescriptorProvider.getTransparent());
		compo.visibleB.setSelection(airDescriptorProvider.getVisible());
		compo.minB.setSelection(airDescriptorProvider.getMinimizable());
		compo.maxB.setSelection(airDescriptorProvider.getMaximizable());
		compo.resB.setSelection(airDescriptorProvider.getResizable());
		
		compo.widthT.setText(airDescriptorProvider.getWidth());
		compo.heightT.setText(airDescriptorProvider.getHeight());
		compo.xt.setText(airDescriptorProvider.getX());
		compo.yt.setText(airDescriptorProvider.getY());
		compo.minSizeT.setText(airDescriptorProvider.getMinSize());
		compo.maxSizeT.setText(airDescriptorProvider.getMaxSize());
		
		//Icons--------------------------------
		compo.filePath16T.setText(airDescriptorProvider.getImage16X16());
		compo.filePath32T.setText(airDescriptorProvider.getImage32X32());
		compo.filePath48T.setText(airDescriptorProvider.getImage48X48());
		compo.filePath128T.setText(airDescriptorProvider.getImage128X128());
		
	}

	protected void onPathBrowse() {
		FileDialog dialog = new FileDialog(compo.getShell());
		dialog.setFilterExtensions(new String[] { "*.xml" });
		dialog.setFilterPath(getProjectPath());
		String result = dialog.open();
		if (result != null) {
			// A file inside the project is stored with the project location stripped and the flag
			// set, so updateXML knows to resolve it again.
			if (isProjectLocation(result, getProjectName())) {
				result = stripProjectLocation(result, getProjectName());
				pathstripped = true;
			} else {
				pathstripped = false;
			}
			// The flag is assigned before this call because setText triggers updateXML, which
			// reads the flag.
			compo.xmlPathT.setText(result);
		}
	}

	public String getName() {
		return "Application Descriptor";
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// A configuration without the flag is treated as holding a stripped, relative path.
			// Read first: setting the path text parses the descriptor it names.
			pathstripped = configuration.getAttribute("DESCRIPTOR_PATH_STRIPPED",
					true);
			compo.xmlPathT.setText(configuration.getAttribute(
					"DESCRIPTOR_PATH", ""));
			// Loading saved values through setText must not leave the tab marked as changed.
			setDirty(false);
		} catch (CoreException e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("DESCRIPTOR_PATH", compo.xmlPathT
				.getText());
		configuration.setAttribute("DESCRIPTOR_PATH_STRIPPED", pathstripped);
		// The path and its flag are written; validation checks the path just applied.
		validate(configuration);
	}

	/**
	 * This method writes nothing. A new configuration therefore reads an empty path with the
	 * stripped flag defaulting to true.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	/**
	 * Only the first failing check is shown. With no project name there is no check at all;
	 * otherwise the file must exist relative to the project or as given, must end in .xml and must
	 * have parsed. Only when all checks pass is the error cleared.
	 */
	private void validate(ILaunchConfigurationWorkingCopy configuration) {
		try {
			String projectName = getProjectName();
			if (projectName == null || "".equals(projectName))
				return;
			String path = configuration.getAttribute("DESCRIPTOR_PATH", "");
			if (getAbsolutePath(path, projectName).toFile().exists() == false
					&& new File(path).exists() == false) {
				setErrorMessage("The application descriptor file must exist!");
				return;
			} else if (!path.endsWith(".xml")) {
				setErrorMessage("The application descriptor file have to be of type \".xml\"!");
				return;
			}
			if (!xmlParsed) {
				setErrorMessage("The xml file could not be parsed. Please look in Error Log view for more information.");
				return;
			}
			setErrorMessage(null);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}

	}

	/**
	 * Asks the first AirReleaseMainTab among the dialog's tabs and returns null if the dialog has
	 * none.
	 */
	private String getProjectPath() {
		for (ILaunchConfigurationTab tab : getLaunchConfigurationDialog()
				.getTabs()) {
			if (tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab) tab;
				return airMainTab.getProjectPath();
			}
		}
		return null;
	}

	/**
	 * Found in the same way as getProjectPath. A null or empty result makes validate skip all
	 * checks.
	 */
	private String getProjectName() {
		for (ILaunchConfigurationTab tab : getLaunchConfigurationDialog()
				.getTabs()) {
			if (tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab) tab;
				return airMainTab.getProjectName();
			}
		}
		return null;
	}
}
