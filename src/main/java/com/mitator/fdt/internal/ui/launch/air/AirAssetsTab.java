/*
 * A launch-configuration tab that edits two lists of AIR assets: file entries of the form "path >
 * include name", and included directories. initializeFrom copies the ASSET_FILE_LIST and
 * ASSET_DIRECTORY_LIST attributes into the list widgets, the button handlers change the widgets,
 * and performApply writes the widget items back. The widgets therefore hold the working state
 * between those calls. The project path and name come from the AirReleaseMainTab in the same
 * dialog.
 */
package com.mitator.fdt.internal.ui.launch.air;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.tab.AbstractFDTLaunchConfigurationTab;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

public class AirAssetsTab extends AbstractFDTLaunchConfigurationTab {

	private AirAssetsTabComposite compo;

	/**
	 * Set by the edit and delete handlers from the current list selection; each handler reads it
	 * back only within its own call.
	 */
	private int selectionIndex;

	public void createControl(Composite parent) {
		compo = new AirAssetsTabComposite(parent, SWT.NONE);
		createEvents();
		setControl(compo);
	}

	private void createEvents() {
		compo.addFileAssetB.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				addFileAsset();
			}
		});

		compo.editFileAssetB.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editFileAsset();
			}
		});

		compo.deleteFileAssetB.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteFileAsset();
			}
		});

		compo.addDirectoryAssetB.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				addDirectoryAsset();
			}
		});

		compo.deleteDirectoryAssetB.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteDirecotryAsset();
			}
		});
	}

	protected void addDirectoryAsset() {
		DirectoryDialog dlg = new DirectoryDialog(getShell());
		dlg.setFilterPath(getProjectPath());
		dlg.setText("Directory Dialog");
		dlg.setMessage("Choose a directory to include");
		String dir = dlg.open();
		if (dir != null) {
			// The stripped directory text is both the stored entry and the key for the duplicate
			// check. Choosing the same directory twice is refused with a message, and the list
			// stays unchanged.
			String itemText = stripProjectLocation(dir, getProjectName());
			if (compo.directoryAssetL.indexOf(itemText) > -1) {
				setMessage("The directory is already included");
				return;
			}
			compo.directoryAssetL.add(itemText);
			// Clears any earlier message. Marking the tab dirty and updating the dialog then makes
			// the launch dialog refresh its buttons and message.
			setMessage("");
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	}

	protected void deleteDirecotryAsset() {
		selectionIndex = compo.directoryAssetL.getSelectionIndex();
		// With nothing selected, getSelectionIndex returns -1 and nothing is removed.
		if (selectionIndex != -1) {
			compo.directoryAssetL.remove(selectionIndex);
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	}

	protected void editFileAsset() {
		selectionIndex = compo.fileAssetL.getSelectionIndex();
		if (selectionIndex != -1) {
			String item = compo.fileAssetL.getItem(selectionIndex);
			// Splits the stored entry back into path and include name. The -1 limit keeps trailing
			// empty parts, so an entry ending in " > " still yields an empty name as its second
			// element.
			String[] split = item.split(" > ", -1);
			// A stored path that does not exist as given is treated as relative and prefixed with
			// the project path. For example, assets/icon.png in project /work/app becomes
			// /work/app/assets/icon.png.
			if(!new File(split[0]).exists()) {
				split[0] = getProjectPath()+File.separator+split[0];
			}
			
			AirAssetAddDialog dialog = new AirAssetAddDialog(getShell());
			dialog.setProPath(getProjectPath());
			dialog.setPath(split[0]);
			dialog.setName(split[1]);

			int result = dialog.open();
			if (result == Dialog.OK) {
				File file = new File(dialog.getPath());
				if (file.exists() && file.isFile()) {
					String itemText = stripProjectLocation(dialog.getPath(), getProjectName()) + " > " + dialog.getName();
					if (compo.fileAssetL.indexOf(itemText) > -1) {
						setMessage("The file is already included");
						return;
					}
					
					// Removing and then adding at the same index replaces the entry in place and
					// keeps the list order.
					compo.fileAssetL.remove(selectionIndex);
					compo.fileAssetL.add(itemText, selectionIndex);
					setMessage("");
					setDirty(true);
					updateLaunchConfigurationDialog();
				} else {
					setMessage("Invalid file can't be included");
				}
			}

		}
	}

	protected void deleteFileAsset() {
		selectionIndex = compo.fileAssetL.getSelectionIndex();
		if (selectionIndex != -1) {
			compo.fileAssetL.remove(selectionIndex);
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	}

	/**
	 * Only an existing regular file is accepted. Its entry is the stripped path plus " > " plus
	 * the chosen name, and an entry that is already present is refused.
	 */
	protected void addFileAsset() {
		AirAssetAddDialog dialog = new AirAssetAddDialog(getShell());
		dialog.setProPath(getProjectPath());

		int result = dialog.open();
		if (result == Dialog.OK) {
			File file = new File(dialog.getPath());
			if (file.exists() && file.isFile()) {
				String itemText = stripProjectLocation(dialog.getPath(), getProjectName()) + " > " + dialog.getName();
				if (compo.fileAssetL.indexOf(itemText) > -1) {
					setMessage("The file is already included");
					return;
				}
				
				setMessage("");
				compo.fileAssetL.add(itemText);
				setDirty(true);
				updateLaunchConfigurationDialog();
			} else {
				setMessage("Invalid file can't be included");
			}
		}
	}

	public String getName() {
		return "Assets";
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// A missing attribute yields the empty default list, so a new configuration opens with
			// both lists empty.
			List<String> assetfileList = configuration.getAttribute("ASSET_FILE_LIST", new ArrayList<String>());
			String[] fItems = new String[assetfileList.size()];
			for (int i = 0; i < assetfileList.size(); i++) {
				fItems[i] = assetfileList.get(i);
			}
			compo.fileAssetL.setItems(fItems);
			List<String> assetDirList = configuration.getAttribute("ASSET_DIRECTORY_LIST", new ArrayList<String>());
			String[] dItems = new String[assetDirList.size()];
			for (int i = 0; i < assetDirList.size(); i++) {
				dItems[i] = assetDirList.get(i);
			}
			compo.directoryAssetL.setItems(dItems);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
		// Runs after loading, and also after a logged CoreException, so freshly loaded content
		// never counts as an unsaved change.
		setDirty(false);
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// The items are wrapped in widget order, so the stored order matches the order on screen.
		List<String> fileAssetList = Arrays.asList(compo.fileAssetL.getItems());
		configuration.setAttribute("ASSET_FILE_LIST", fileAssetList);
		List<String> dirAssetList = Arrays.asList(compo.directoryAssetL.getItems());
		configuration.setAttribute("ASSET_DIRECTORY_LIST", dirAssetList);
	}

	/**
	 * Writes no attributes, so initializeFrom falls back to empty lists.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	/**
	 * Returns the path from the first AirReleaseMainTab among the dialog's tabs, or null when
	 * there is none; getProjectName looks up the name the same way.
	 */
	private String getProjectPath() {
		ILaunchConfigurationTab[] tabs = getLaunchConfigurationDialog().getTabs();
		for (ILaunchConfigurationTab tab : tabs) {
			if (tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab) tab;
				return airMainTab.getProjectPath();
			}
		}
		return null;
	}

	private String getProjectName() {
		ILaunchConfigurationTab[] tabs = getLaunchConfigurationDialog().getTabs();
		for (ILaunchConfigurationTab tab : tabs) {
			if (tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab) tab;
				return airMainTab.getProjectName();
			}
		}
		return null;
	}

}
