/*
 * Preference page that rebuilds Flash help from a detected install or from a folder the user
 * picks. createContents builds the composite, asks the OS-specific detector for versions, fills
 * the combo and hooks the combo and buttons to handlers. Choosing a version copies its help path
 * into the text box. Both update buttons call performUpdateFlash, which runs a HelpBuilder on a
 * worker thread under a progress dialog and offers a restart on success. fVersionList and the
 * combo items share indexes.
 */
package com.mitator.fdt.doc.flash.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.doc.flash.FlashHelpPlugin;
import com.mitator.fdt.doc.flash.core.HelpBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class FlashHelpPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	private PreferencePageComposite fComposite;
	
	/**
	 * Index i holds the Version shown as combo item i.
	 */
	private List<Version> fVersionList = new ArrayList<Version>();

	public FlashHelpPreferencePage() {
		super();
		setPreferenceStore(FlashHelpPlugin.getDefault().getPreferenceStore());
		// Hides Restore Defaults and Apply; changes happen only through the update buttons.
		noDefaultAndApplyButton();
		

	}

	public void init(IWorkbench workbench) {

	}

	@Override
	protected Control createContents(Composite parent) {
		fComposite = new PreferencePageComposite(parent, SWT.NONE);
		
		final FlashDetector detector = FlashDetectorFactory.INSTANCE.getFlashDetector();
		try {
			fVersionList = detector.detectAllFlashVersions();
		} catch (Throwable t) {
			// detection of Flash Versions should never prevent
			// FDT to start
			FDTCorePlugin.log(t);
			fVersionList = new ArrayList<Version>();
		}
		
		// Filled before the listeners are attached, so nothing reacts to the first selection.
		addVersions();
		fComposite.versionSelection.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				changeVersion();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}

		});
		fComposite.applyVersionButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// -1 means no item, as when detection found nothing.
				int selected = fComposite.versionSelection.getSelectionIndex();
				if (selected != -1) {
					performUpdateFlash(fVersionList.get(selected));
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}

		});
		fComposite.browseHelpFolder
				.addSelectionListener(new SelectionListener() {

					public void widgetSelected(SelectionEvent e) {
						handleButtonSelected();
					}

					public void widgetDefaultSelected(SelectionEvent e) {

					}

				});
		fComposite.applyPathButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Uses the text box as it stands, whether filled from the combo, by Browse or by
				// hand.
				performUpdateFlash(fComposite.helpFolder.getText());

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		
		// Needed because select(0) does not fire a selection event, so the text box would
		// otherwise stay empty.
		changeVersion();
		return fComposite;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	private void addVersions() {
		// With no versions the combo stays empty and its selection index stays -1.
		if (fVersionList.size() > 0) {
			String[] labels = new String[fVersionList.size()];
			for (int i = 0; i < fVersionList.size(); i++) {
				Version version = fVersionList.get(i);
				labels[i] = version.getLabel();
			}
			fComposite.versionSelection.setItems(labels);

			fComposite.versionSelection.select(0);
		}
	}

	protected void changeVersion() {
		int selected = fComposite.versionSelection.getSelectionIndex();
		if(selected != -1){
			
			final Version version = fVersionList.get(selected);
			try {
				// Shows the canonical form of the help path and falls back to the plain path if
				// resolving it fails.
				fComposite.helpFolder.setText(new File(version.getHelpDir()
						.toString()).getCanonicalPath());
			} catch (IOException e) {
				fComposite.helpFolder.setText(version.getHelpDir().toString());
			}
		}

	}

	private void handleButtonSelected() {
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.OPEN);
		dialog.setText("Select Helpcontents");
		// open returns null on cancel, leaving the text box as it was.
		String path = dialog.open();
		if (path == null) {
			// no path selected
		} else {
			fComposite.helpFolder.setText(path);
		}
	}

	@Override
	protected void performApply() {
		super.performApply();
	}

	/**
	 * Updates the help from the help directory of the given version.
	 * 
	 * @param version
	 */
	private void performUpdateFlash(Version version) {
		performUpdateFlash(version.getHelpDir().getAbsolutePath());

	}
	
	private void performUpdateFlash(final String helpDir){
		final ProgressMonitorDialog d = new ProgressMonitorDialog(fComposite.help
				.getShell());
		d.open();
		try {
			// Read here on the UI thread, because the runnable runs on a worker thread where SWT
			// widget calls are not allowed.
			final Shell shell = getShell();
			final Display display = getShell().getDisplay();
			// fork true runs the builder off the UI thread; cancelable true offers a cancel
			// button.
			d.run(true, true, new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						HelpBuilder helpBuilder = new HelpBuilder();
						helpBuilder.setPaths(helpDir);

						try {
							helpBuilder.updateFlashHelp(monitor);
						} catch (Exception e) {
							monitor.setCanceled(true);
							throw new RuntimeException(e.getMessage(), e);
						}
						// The restart question is posted back to the UI thread, since the worker
						// cannot open dialogs.
						display.asyncExec(new Runnable() {
							@Override
							public void run() {
								if (MessageDialog
										.openQuestion(
												shell,
												"Flash Help",
												"Help was successfully added. You have to restart Eclipse to see the new help contents.\n\nDo you want to restart Eclipse?")) {
									PlatformUI.getWorkbench().restart();
								}
							}
						});
					} catch (Exception e) {
						monitor.setCanceled(true);
						// Carries the original message out of run to the catch below.
						throw new InvocationTargetException(e, e.getMessage());
					}
				}

			});

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// The wrapped builder error supplies the text when it has a message.
			MessageDialog.openError(getShell(), "Flash Help",
				getHelpBuilderErrorMessage(e));
			e.printStackTrace();
		}
	
	}
	
	private String getHelpBuilderErrorMessage(Exception e){
		// A null or empty message is replaced with a generic hint about the HelpPanel location.
		if(e.getMessage() == null || e.getMessage().length() == 0){
			return "Error creating help! Please check if HelpPanel location is correct.";
		}
		return e.getMessage();
	}

}
