/*
 * Shows the SDKs of an SDK preference working copy in a checkbox table and lets the user add,
 * edit, duplicate, remove, search for and merge AIR into SDKs. The single checked row is the
 * preference's selected SDK. Each action edits the working copy and then calls updatePage, which
 * syncs the selected SDK, checked row, error message and button states. performOk saves the
 * working copy and rebuilds dependent projects, while a merge saves at once and reloads the
 * working copy.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.swc.SWCViewCache;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.internal.ui.util.RefreshUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Page that allows management of the Sdks( Settings and adding)
 */
public class SdkPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Button ID of "Stop Search". The button runs the normal cancel handling, then overwrites the
	 * return code with this value, so the Window.CANCEL check in searchSdks keeps the SDKs found
	 * so far.
	 */
	protected final static int StopSearchID = 1404;

	/**
	 * Its input is sdkPreference, and the checked element mirrors the preference's selected SDK.
	 */
	private CheckboxTableViewer viewer;

	/**
	 * Working copy that every action edits. It is saved by performOk or by a merge, and a merge
	 * replaces it with a fresh copy.
	 */
	private SdkPreference sdkPreference;

	private Button addButton;

	private Button removeButton;

	private Button editButton;

	private Button searchButton;

	/**
	 * Starts at the user's home and then holds the last folder picked, so the next search dialog
	 * opens there.
	 */
	private String searchPath;

	private Button duplicateButton;

	private Button clearCacheButton;

	private Button mergeSdksButton;

	public SdkPreferencePage() {
		super();
		// Without Apply or Restore Defaults, edits reach storage only through performOk or a
		// merge.
		noDefaultAndApplyButton();
		sdkPreference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		searchPath = System.getProperty("user.home");
	}

	public SdkPreferencePage(String title) {
		super(title);
	}

	public SdkPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * updatePage must run after both the table and the buttons exist, because it reads the viewer
	 * and enables buttons.
	 */
	protected Control createContents(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		comp.setLayout(layout);
		createTableViewer(comp);
		createButtons(comp);
		updatePage();
		return comp;
	}

	private void createButtons(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.fill = true;
		comp.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = SWT.TOP;
		comp.setLayoutData(data);
		// One listener serves every button and dispatches on the event source.
		SelectionListener buttonListener = new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				if (e.getSource() == addButton) {
					addNewSdk();
				} else if (e.getSource() == removeButton) {
					removeSdks();
				} else if (e.getSource() == editButton) {
					editSdk((IStructuredSelection) viewer.getSelection());
				} else if (e.getSource() == searchButton) {
					searchSdks();
				} else if (e.getSource() == duplicateButton) {
					duplicateSdk();
				} else if (e.getSource() == clearCacheButton) {
					// Takes effect immediately and is not undone by cancelling the page.
					SWCViewCache.INSTANCE.clearSdkCache();
				} else if (e.getSource() == mergeSdksButton) {
					mergeSdkAction((IStructuredSelection) viewer.getSelection());
				}
			}
		};

		addButton = createButton(comp, "Add", buttonListener);
		editButton = createButton(comp, "Edit", buttonListener);
		duplicateButton = createButton(comp, "Duplicate", buttonListener);
		removeButton = createButton(comp, "Remove", buttonListener);
		searchButton = createButton(comp, "Search", buttonListener);
		clearCacheButton = createButton(comp, "Clear Cache", buttonListener);
		mergeSdksButton = createButton(comp, "Merge Air SDK", buttonListener);
	}

	/**
	 * Needs write access to both the SDK folder and its parent, otherwise it lists the unwritable
	 * paths. The merge goes ahead only when the workspace's IScope adapter equals the selected
	 * SDK. If they differ, the method does nothing.
	 */
	protected void mergeSdkAction(IStructuredSelection selection) {
		ISdk viewerSelection = (ISdk) selection.getFirstElement();
		File sdkFile = viewerSelection.getPath();
		File parentFolder = sdkFile.getParentFile();

		if( sdkFile.canWrite() && parentFolder.canWrite()) {

			if( FDTCorePlugin.getWorkspace().getAdapter(IScope.class).equals(viewerSelection)) {
				FileDialog dialog = new FileDialog(getShell(), SWT.SHEET);

				String[] extensions;
				// Archive filter is *.tbz2 on macOS and *.zip elsewhere, each with an all-files
				// fallback.
				if( OSUtil.isMacOs()) {
					extensions = new String[] { "*.tbz2", "*.*" };
				} else {
					extensions = new String[] { "*.zip", "*.*" };
				}
				dialog.setFilterExtensions(extensions);
				// Opens in the folder that contains the SDK.
				dialog.setFilterPath(viewerSelection.getPath().getParent().toString());
				dialog.setText("Select Air SDK to merge with selected Flex SDK");
				String airPath = dialog.open();

				// Null means the file dialog was cancelled.
				if( airPath == null) {
					return;
				}

				SdkJobs sdkJobs = new SdkJobs(getShell());
				MessageDialog overwriteDialog = new MessageDialog(getShell(), "Create Backup SDK?", null,
						"Would you like to create a backup of your SDK before\n"
								+ "adding a new AIR SDK? Overlaying SDKs cannot be\n"
								+ "undone. For merging your SDKs, recent changes\n will be saved.", MessageDialog.QUESTION,
						new String[] { "Overwrite", "Create Backup" }, 1) {
				};

				// Button index: 0 = Overwrite, 1 = Create Backup (the default). Any other value,
				// such as closing the dialog, aborts the merge.
				int overwrite = overwriteDialog.open();
				System.out.println("overwrite: " + overwrite);
				switch( overwrite) {
				case 0:
					break;
				case 1:
					// If the backup fails, the merge is skipped so the SDK is never overlaid
					// without a backup.
					if( !sdkJobs.createBackupBeforeMerge(viewerSelection)) {
						return;
					}
					break;
				default:
					return;
				}

				sdkJobs.mergeWithProgressBar(airPath, viewerSelection.getPath());

				// Saves the working copy so that earlier edits persist, then replaces it with a
				// fresh copy and resets the viewer input so the table shows the merged SDK state.
				try {
					sdkPreference.save();
				} catch( CoreException e) {
					FDTCorePlugin.log(e);
				}

				sdkPreference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
				viewer.setInput(sdkPreference);
				updatePage();
			}

		} else {
			// Example: if neither path is writable, the message reads "1. <sdk path>" then "2.
			// <parent path>", and the counter numbers only the failing entries.
			String missingAccess = "";
			int number = 1;
			if( !sdkFile.canWrite()) {
				missingAccess += (number++) + ". " + sdkFile.getAbsolutePath() + "\n";
			}
			if( !parentFolder.canWrite()) {
				missingAccess += (number++) + ". " + parentFolder.getAbsolutePath();
			}
			MessageDialog messageDialog = new MessageDialog(getShell(), "Permission denied", MessageDialog
					.getImage(Dialog.DLG_IMG_MESSAGE_ERROR), "Missing write access: \n" + missingAccess, MessageDialog.ERROR,
					new String[] { "OK" }, 0);
			messageDialog.open();
		}
	}

	/**
	 * Collects the name of every SDK in the working copy, duplicates included. Dialogs and the
	 * factory use this list to keep new names distinct.
	 */
	private List<String> getForbiddenNames() {
		List<String> forbiddenNames = new ArrayList<String>();
		for( Iterator<ISdk> iter = sdkPreference.getSdks().iterator(); iter.hasNext();) {
			ISdk sdk = iter.next();
			forbiddenNames.add(sdk.getName());
		}
		return forbiddenNames;
	}

	private void addNewSdk() {
		// The version is read from the chosen path. The SDK is added to the list before
		// writeValuesTo copies the dialog's other settings into it.
		SdkDialog dialog = new SdkDialog(getShell(), getForbiddenNames(), "Add SDK");
		if( dialog.open() == Window.OK) {
			String path = dialog.getSdkPath();
			String name = dialog.getSdkName();
			File file = new File(path);
			String version = new SdkScanner().getSdkVersionStringForPath(file);
			ISdk createSdk = sdkPreference.createSdk(name, version, file);
			sdkPreference.getSdks().add(createSdk);
			dialog.writeValuesTo(createSdk);
			updatePage();
		}
	}

	/**
	 * removeButton is disabled whenever the selection holds the selected SDK, so the default SDK
	 * cannot be removed here.
	 */
	private void removeSdks() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Iterator<?> iter = selection.toList().iterator();
		while( iter.hasNext()) {
			Object sdk = iter.next();
			sdkPreference.getSdks().remove(sdk);
		}
		updatePage();
	}

	/**
	 * The copy gets a name not in forbiddenNames and carries the source's SWCs. It joins the list
	 * only on OK, and on cancel it is dropped.
	 */
	private void duplicateSdk() {
		List<String> forbiddenNames = getForbiddenNames();
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		ISdk otherSdk = (ISdk) selection.getFirstElement();
		ISdk sdk = SdkFactory.duplicate(otherSdk, forbiddenNames);
		SdkFactory.copySwcs(otherSdk, sdk);
		SdkDialog dialog = new SdkDialog(getShell(), forbiddenNames, "Duplicate SDK");
		dialog.readValueFrom(sdk);
		if( dialog.open() == Window.OK) {
			dialog.writeValuesTo(sdk);
			sdkPreference.getSdks().add(sdk);
			updatePage();
		}
	}

	/**
	 * The scan runs forked and cancellable under a progress dialog. Exceptions inside the runnable
	 * are logged, and whatever was collected is still kept.
	 */
	private void searchSdks() {

		final String folder = selectFolder();
		if( folder == null) {
			return;
		}
		final List<ISdk> sdks = new ArrayList<ISdk>();

		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell()) {
			@Override
			protected void createButtonsForButtonBar(final Composite parent) {
				Button button = createButton(parent, StopSearchID, "Stop Search", true);
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						cancelPressed();
						setReturnCode(StopSearchID);
					}
				});
				super.createButtonsForButtonBar(parent);
			}
		};
		try {
			pmd.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						// Runs on the background thread, and results go into the shared final list
						// that is read after run returns.
						sdks.addAll(SdkFactory.createAllSdksForPath(new File(folder), monitor, getForbiddenNames()));
					} catch( Exception e) {
						FDTUIPlugin.log(e);
					}
				}
			});
		} catch( InvocationTargetException e) {
			FDTUIPlugin.log(e);
		} catch( InterruptedException e) {
			FDTUIPlugin.log(e);
		}
		// Cancel discards every found SDK, while Stop Search (see StopSearchID) adds those found
		// before stopping.
		if( pmd.getReturnCode() == Window.CANCEL) {
			return;
		}
		sdkPreference.getSdks().addAll(sdks);
		updatePage();
	}

	/**
	 * Returns the chosen folder as an absolute OS path and remembers it. A cancelled dialog
	 * returns null and leaves searchPath unchanged.
	 */
	private String selectFolder() {
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SHEET);
		dialog.setMessage("Select the root directory of the SDK.");
		dialog.setFilterPath(searchPath);
		String res = dialog.open();
		if( res == null) {
			return null;
		}
		searchPath = new Path(res).makeAbsolute().toOSString();

		return searchPath;
	}

	private void editSdk(IStructuredSelection selection) {
		List<String> forbiddenNames = getForbiddenNames();
		ISdk sdk = (ISdk) selection.getFirstElement();
		// The SDK's own name is allowed, so saving it unchanged passes the name check.
		forbiddenNames.remove(sdk.getName());
		SdkDialog dialog = new SdkDialog(getShell(), forbiddenNames, "Edit SDK");
		dialog.readValueFrom(sdk);
		if( dialog.open() == Window.OK) {
			dialog.writeValuesTo(sdk);
			updatePage();
		}
	}

	/**
	 * Central sync point called after every change. If no SDK is selected but the list is
	 * non-empty, list element 0 becomes the selected SDK; list order decides this, not the table's
	 * sort order.
	 */
	private void updatePage() {
		ISdk selectedSdk = sdkPreference.getSelectedSdk(true);

		if( ((selectedSdk == null) && !sdkPreference.getSdks().isEmpty())) {
			ISdk sdk = sdkPreference.getSdks().get(0);
			sdkPreference.setSelected(sdk);
		}

		viewer.refresh();

		if( selectedSdk != null) {
			viewer.setCheckedElements(new Object[] { selectedSdk });
			setErrorMessage(null);
		} else {
			setErrorMessage("Please create a default SDK.");
		}

		// Update buttons
		getContainer().updateButtons();
		// updateButtons above makes the container re-ask isValid. Remove stays off for an empty
		// selection or one that includes the selected SDK.
		List<?> sel = ((IStructuredSelection) viewer.getSelection()).toList();
		removeButton.setEnabled(!sel.contains(selectedSdk) && !sel.isEmpty());
		// Merge, edit and duplicate use only getFirstElement, so they need exactly one row
		// selected.
		mergeSdksButton.setEnabled(sel.size() == 1);
		editButton.setEnabled(sel.size() == 1);
		duplicateButton.setEnabled(sel.size() == 1);
	}

	/**
	 * The page counts as valid only while a selected SDK exists, which keeps OK disabled
	 * otherwise.
	 */
	public boolean isValid() {
		if( sdkPreference.getSelectedSdk(false) != null) {
			return true;
		}
		return false;
	}

	private Button createButton(Composite parent, String name, SelectionListener listener) {
		Button button = new Button(parent, SWT.NONE);
		button.setText(name);
		button.addSelectionListener(listener);

		return button;
	}

	/**
	 * SWT.CHECK supplies the checkboxes. widthHint 0 stops the column widths from widening the
	 * page, so the table just fills the spare space.
	 */
	private void createTableViewer(Composite parent) {
		final Table table = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.CHECK
				| SWT.BORDER);
		GridData tableData = new GridData();
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
		tableData.horizontalAlignment = GridData.FILL;
		tableData.verticalAlignment = GridData.FILL;
		tableData.widthHint = 0;
		table.setLayoutData(tableData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		final SdksSorter sorter = new SdksSorter();
		createColumns(table, sorter);
		viewer = new CheckboxTableViewer(table);
		viewer.setContentProvider(new SdkPreferencesContentProvider());
		viewer.setLabelProvider(new SdkPreferencesLabelProvider());
		viewer.setInput(sdkPreference);
		viewer.setSorter(sorter);

		// Acts like a radio group: clicking any box, even to uncheck the current default, makes
		// that row the selected SDK and the only checked row.
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				sdkPreference.setSelected((ISdk) event.getElement());
				viewer.setCheckedElements(new Object[] { event.getElement() });
				updatePage();
			}
		});
		// Each selection change re-runs updatePage to refresh button enablement.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updatePage();
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				editSdk((IStructuredSelection) event.getSelection());
			}
		});
	}

	/**
	 * Column indices 0, 1 and 2 match the name, AIR version and path texts of the label provider.
	 * A header click makes that column the sort column, and the direction returned by the sorter
	 * sets the arrow.
	 */
	private void createColumns(final Table table, final SdksSorter sorter) {
		TableColumn tableColumn0 = new TableColumn(table, SWT.NONE);
		tableColumn0.setText("Default/Name");
		tableColumn0.setWidth(110);

		tableColumn0.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				table.setSortColumn(tableColumn0);
				table.setSortDirection(sorter.setColumn(0));
				viewer.refresh();
			}
		});

		TableColumn tableColumn1 = new TableColumn(table, SWT.CENTER);
		tableColumn1.setText("Air SDK");
		tableColumn1.setWidth(70);

		tableColumn1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				table.setSortColumn(tableColumn1);
				table.setSortDirection(sorter.setColumn(1));
				viewer.refresh();
			}
		});

		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setText("Path");
		tableColumn2.setWidth(280);

		tableColumn2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				table.setSortColumn(tableColumn2);
				table.setSortDirection(sorter.setColumn(2));
				viewer.refresh();
			}
		});
	}

	/**
	 * Nothing to set up, because the constructor already loads the working copy.
	 */
	public void init(IWorkbench workbench) {}

	@Override
	public boolean performOk() {
		try {
			sdkPreference.save();
			FDTCorePlugin.getDefault().setSdkPreferenceDirty();
			RefreshUtil.checkSdkChangesAndBuildProjectsDependingOn();
		} catch( CoreException e) {
			FDTUIPlugin.log(e);
		}
		return super.performOk();
	}

}
