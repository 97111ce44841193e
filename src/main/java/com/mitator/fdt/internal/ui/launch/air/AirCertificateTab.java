/*
 * Provides the Certificate tab of an AIR release launch configuration, where the user either picks
 * an existing certificate file or creates a new one inside the project. The widgets live in
 * AirCertificateTabComposite, and createEvents wires them so edits mark the tab dirty and ask the
 * dialog to refresh. initializeFrom copies configuration attributes into the widgets, and
 * performApply writes them back and then runs validate to set or clear the error message. Project
 * details come from the first AirReleaseMainTab among the dialog's tabs, so this tab depends on
 * that tab being in the same dialog.
 */
package com.mitator.fdt.internal.ui.launch.air;

import com.mitator.fdt.core.launch.air.AirCertificateBuilder;
import com.mitator.fdt.core.launch.air.AirCertificatePasswords;
import com.mitator.fdt.core.util.KeyUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.tab.AbstractFDTLaunchConfigurationTab;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class AirCertificateTab extends AbstractFDTLaunchConfigurationTab {
	private AirCertificateTabComposite compo;
	private ScrolledComposite scrolledComposite;
	private AirCertificateBuilder cerBuilder;
	/**
	 * Project location recorded by validCertificateCreationParametersAndGetProject once a project
	 * location is known; it seeds the save dialog and decides whether the browse dialog gets a
	 * starting folder.
	 */
	private String proPath;
	
	@Override
	public void createControl(Composite parent) {
		this.scrolledComposite = new ScrolledComposite(parent, 768);
		this.compo = new AirCertificateTabComposite(this.scrolledComposite, 0);
		this.scrolledComposite.setContent(this.compo);
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.setExpandVertical(true);
		// The content's size for a 300 by 400 hint becomes the minimum, below which the scrolled
		// composite scrolls instead of squeezing the widgets.
		this.scrolledComposite.setMinSize(this.compo.computeSize(300, 400));
		// Listeners are attached only after the composite exists, because they reference its
		// widgets directly.
		this.createEvents();
		setControl(this.scrolledComposite);
	}

	private void createEvents() {
		compo.showPasswordB.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkShowPassword();
			}
		});
		compo.createB.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				createCertificat();
			}
		});
		
		// Each text field and the key type combo get a listener that marks the tab dirty and asks
		// the dialog to refresh.
		compo.nameT.addModifyListener(defaultModifyListener());
		compo.o_nameT.addModifyListener(defaultModifyListener());
		compo.o_unitT.addModifyListener(defaultModifyListener());
		compo.countryT.addModifyListener(defaultModifyListener());
		compo.keyTypeC.addModifyListener(defaultModifyListener());
		compo.passwordT.addModifyListener(defaultModifyListener());
		
		compo.pathT.addModifyListener(defaultModifyListener());
		compo.pwT.addModifyListener(defaultModifyListener());
		// Both radio buttons run the same handler, so the path widgets follow whichever button
		// ends up selected.
		compo.noCertificateB.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				checkShowPathChooser();
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkShowPathChooser();
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		});
		compo.chooseCertificateB.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				checkShowPathChooser();
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkShowPathChooser();
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		});
		compo.pathBrowseB.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				onPathBrowse();
				
			}
		});
		compo.noTimeStampB.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		});
	}

	/**
	 * A new listener instance is returned per call; checkShowPassword also calls this for each
	 * password field it recreates.
	 */
	private ModifyListener defaultModifyListener() {
		return new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		};
	}
	
	/**
	 * Validates the input, asks where to save the .p12 file, builds the certificate with
	 * AirCertificateBuilder and shows the builder's returned text as the tab message. A cancelled
	 * save dialog returns null and ends the method before anything is built.
	 */
	protected void createCertificat() {
		IProject project = validCertificateCreationParametersAndGetProject(); 
		if(project != null) {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setFilterExtensions(new String[] {"*.p12"});
			dialog.setFilterPath(proPath);
			// Proposes the certificate name as the file name, e.g. the name "myapp" gives
			// "myapp.p12".
			dialog.setFileName(compo.nameT.getText() + ".p12");
			String certificatePath = dialog.open();
			if(certificatePath == null) {
				return;
			}
			this.cerBuilder = new AirCertificateBuilder();
			this.cerBuilder.setCertname(compo.nameT.getText());
			this.cerBuilder.setOrg_name(compo.o_nameT.getText());
			this.cerBuilder.setOrg_unit(compo.o_unitT.getText());
			this.cerBuilder.setCountry(compo.countryT.getText());
			// The combo's items were added in KeyType.values() order, so its selection index picks
			// the matching enum constant.
			this.cerBuilder.setKeyType(KeyUtil.KeyType.values()[compo.keyTypeC.getSelectionIndex()]);
			this.cerBuilder.setPassword(compo.passwordT.getText());
			this.cerBuilder.setPath(certificatePath);
			// A wait cursor shows while createCertificate runs on the UI thread, and the previous
			// cursor is put back afterwards.
			Cursor waitCursor = new Cursor(getShell().getDisplay(), SWT.CURSOR_WAIT);
			Cursor oldCursor = getShell().getCursor();
			getShell().setCursor(waitCursor);
			setMessage(this.cerBuilder.createCertificate(project));
			waitCursor.dispose();
			getShell().setCursor(oldCursor);
			this.updateLaunchConfigurationDialog();
			// Refreshing the project lets the workspace see a certificate file written inside it.
			try {
				FDTUIPlugin.getWorkspace().getRoot().getProject(
						this.getProjectName()).refreshLocal(
								IResource.DEPTH_INFINITE, null);

			} catch (CoreException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	/**
	 * Runs the checks in order (name, password, project location, open project, Flash nature) and
	 * stops at the first failure with an error box and null. A CoreException while reading the
	 * nature also returns null, but shows no message.
	 */
	private IProject validCertificateCreationParametersAndGetProject() {
		if(compo.nameT.getText().length() == 0) {
			MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK );
			box.setText("Can't create Certificate");
			box.setMessage("Please enter the name!");
			box.open();
			return null;
		}
		if(compo.passwordT.getText().length() == 0) {
			MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK );
			box.setText("Can't create Certificate");
			box.setMessage("Please enter the password!");
			box.open();
			return null;
		}
		IProject project = getProject();
		String proP = project != null ? project.getLocation().toOSString() : null;
		if(proP == null || proP.length() == 0) {
			MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK );
			box.setText("Can't create Certificate");
			box.setMessage("Please enter the project in Main tab!");
			box.open();
			return null;
		}
		// proPath is recorded as soon as a location exists, even if a later check then fails.
		this.proPath = proP;
		if(!project.isOpen()) {
			MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK );
			box.setText("Can't create Certificate");
			box.setMessage("Please open the project " + project.getName());
			box.open();
			return null;
		}
		try {
			if(!project.hasNature("com.mitator.fdt.core.FlashNature")) {
				MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR|SWT.OK );
				box.setText("Can't create Certificate");
				box.setMessage("Project " + project.getName() + " has no flash nature.");
				box.open();
				return null;
			}
		} catch (CoreException e) {
			return null;
		}
		
		return project;
	}

	/**
	 * Password masking is a style bit given at creation, so toggling visibility disposes the field
	 * and builds a new one in passwordTWrapper, carrying over its text and layout data.
	 */
	protected void checkShowPassword() {
		String text;
		GridData gd;
		if(compo.showPasswordB.getSelection()) {
			text = compo.passwordT.getText();
			gd = (GridData) compo.passwordT.getLayoutData();
			compo.passwordT.dispose();
			// The replacement is stored back into the composite's field so later reads of
			// passwordT reach the new widget.
			compo.passwordT = new Text(compo.passwordTWrapper, SWT.BORDER );
			compo.passwordT.setText(text);
			// The disposed field's listener went with it, so the new field needs its own to keep
			// marking the tab dirty.
			compo.passwordT.addModifyListener(defaultModifyListener());
			compo.passwordT.setLayoutData(gd);
			// Re-lays the wrapper so the new control takes the old one's place.
			compo.passwordTWrapper.layout(true);
		} else {
			text = compo.passwordT.getText();
			gd = (GridData) compo.passwordT.getLayoutData();
			compo.passwordT.dispose();
			compo.passwordT = new Text(compo.passwordTWrapper, SWT.PASSWORD | SWT.BORDER);
			compo.passwordT.setText(text);
			compo.passwordT.addModifyListener(defaultModifyListener());
			compo.passwordT.setLayoutData(gd);
			compo.passwordTWrapper.layout(true);
		}
	}

	
	@Override
	public String getName() {
		return "Certificate";
	}

	/**
	 * Missing attributes fall back to empty text, key type index 0, time stamping enabled and the
	 * no-certificate option.
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try{
			compo.nameT.setText(configuration.getAttribute("CERTIFICATE_NAME", ""));
			compo.o_nameT.setText(configuration.getAttribute("CERTIFICATE_O_NAME", ""));
			compo.o_unitT.setText(configuration.getAttribute("CERTIFICATE_O_UNIT", ""));
			compo.countryT.setText(configuration.getAttribute("CERTIFICATE_COUNTRY", ""));
			// The key type is stored as the decimal string of the combo index, e.g. "2" selects
			// the third key type.
			compo.keyTypeC.select(new Integer(configuration.getAttribute("CERTIFICATE_KEY_TYPE", "0")));

			// Both passwords are read and written through AirCertificatePasswords rather than as
			// plain attributes.
			compo.passwordT.setText(AirCertificatePasswords.get(configuration, "CERTIFICATE_PASSWORD", ""));

			compo.pwT.setText(AirCertificatePasswords.get(configuration, "CERTIFICATE_STORE_PASSWORD", ""));

			compo.pathT.setText(configuration.getAttribute("CERTIFICATE_PATH", ""));
			
			compo.noTimeStampB.setSelection(configuration.getAttribute("CERTIFICATE_DISABLE_TIMESTAMP", false));
			
			String selected = configuration.getAttribute("CERTIFICATE_CHOOSEN", "0");
			// Any stored value other than "0" selects the choose-certificate option.
			if(selected.equals("0")) {
				compo.noCertificateB.setSelection(true);
				compo.chooseCertificateB.setSelection(false);
			} else {
				compo.noCertificateB.setSelection(false);
				compo.chooseCertificateB.setSelection(true);
			}
			// Enables or disables the path widgets to match the radio buttons just set.
			checkShowPathChooser();
		
			// The setText calls above fired the modify listeners, which marked the tab dirty; this
			// resets that for a freshly loaded configuration.
			setDirty(false);
		}catch (CoreException e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("CERTIFICATE_NAME", compo.nameT.getText());
		configuration.setAttribute("CERTIFICATE_O_NAME", compo.o_nameT.getText());
		configuration.setAttribute("CERTIFICATE_O_UNIT", compo.o_unitT.getText());
		configuration.setAttribute("CERTIFICATE_COUNTRY", compo.countryT.getText());
		// Written as the index string that initializeFrom parses back.
		configuration.setAttribute("CERTIFICATE_KEY_TYPE", new Integer(compo.keyTypeC.getSelectionIndex()).toString());
		try {
			AirCertificatePasswords.set(configuration, "CERTIFICATE_PASSWORD", compo.passwordT.getText());
			AirCertificatePasswords.set(configuration, "CERTIFICATE_STORE_PASSWORD", compo.pwT.getText());
		} catch (CoreException e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
		// The path is passed through stripProjectLocation with the main tab's project name before
		// it is stored.
		configuration.setAttribute("CERTIFICATE_PATH", stripProjectLocation(compo.pathT.getText(), this.getProjectName()));
		configuration.setAttribute("CERTIFICATE_DISABLE_TIMESTAMP", compo.noTimeStampB.getSelection());
		if(compo.chooseCertificateB.getSelection()) {
			configuration.setAttribute("CERTIFICATE_CHOOSEN", "1");
		} else {
			configuration.setAttribute("CERTIFICATE_CHOOSEN", "0");
		}
		// validate reads the values just written to the working copy, so it must come after them.
		validate(configuration);
	}
	
	/**
	 * Checks the certificate path only when the choose option is on, and clears the error message
	 * when the checks pass. An empty or missing project name returns before the error message is
	 * touched.
	 */
	private void validate(ILaunchConfigurationWorkingCopy configuration) {
		try {

			String projectName = getProjectName();
			if (projectName == null || "".equals(projectName)) {
				return;
			}

			String path = configuration.getAttribute(
					"CERTIFICATE_PATH", "");
			String selected = configuration.getAttribute(
					"CERTIFICATE_CHOOSEN", "0");
			if (!selected.equals("0")) {

				// The path counts as existing if it exists as given or after getAbsolutePath
				// resolves it against the project, e.g. "certs/app.p12" inside the project passes
				// the second test.
				if (!new File(path).exists()
						&& !getAbsolutePath(path, projectName).toFile()
								.exists()) {
					setErrorMessage("The certificate file must exist!");
					return;
				}

				// The extension check is case-sensitive, so "app.P12" is rejected.
				if (!(path.endsWith(".p12") || path.endsWith(".pfx"))) {
					setErrorMessage("The certificate file have to be of type \".p12\" or \".pfx\"!");
					return;
				}
			}
			setErrorMessage(null);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Nothing is written here; the fallback values in initializeFrom act as the defaults.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	
	/**
	 * Like getProject and getProjectName, this asks the first AirReleaseMainTab in the dialog and
	 * returns null when there is none.
	 */
	private String getProjectPath() {
		for(ILaunchConfigurationTab tab : this.getLaunchConfigurationDialog().getTabs()) {
			if(tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab)tab;
				return airMainTab.getProjectPath();
			}
		}
		return null;

	}

	private IProject getProject() {
		for(ILaunchConfigurationTab tab : this.getLaunchConfigurationDialog().getTabs()) {
			if(tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab)tab;
				return airMainTab.getProject();
			}
		}
		return null;

	}
	
	/**
	 * Opens a file dialog filtered to .p12 and .pfx files, and the chosen path passes through
	 * stripProjectLocation before it fills pathT.
	 */
	protected void onPathBrowse() {
		FileDialog dialog = new FileDialog(this.compo.getShell());
		dialog.setFilterExtensions(new String[] {"*.p12", "*.pfx"});
		// A starting folder is set only once proPath has been recorded, and it then comes from the
		// main tab's project path.
		if(this.proPath != null) {
			dialog.setFilterPath(this.getProjectPath());
		}
		String result = dialog.open();
		
		result = this.stripProjectLocation(result, getProjectName());
		
		// Only a non-null result updates the field and marks the tab dirty.
		if(result != null) {
			
			compo.pathT.setText(result);
			setDirty(true);
			updateLaunchConfigurationDialog();
		}

	}
	/**
	 * The path field, browse button and time stamp option are enabled only while no-certificate is
	 * not selected; the certificate password field is made read-only instead of disabled.
	 */
	private void checkShowPathChooser() {
		compo.pathBrowseB.setEnabled(!compo.noCertificateB.getSelection());
		compo.pathT.setEnabled(!compo.noCertificateB.getSelection());
		compo.pwT.setEditable(!compo.noCertificateB.getSelection());
		compo.noTimeStampB.setEnabled(!compo.noCertificateB.getSelection());
	}

	private String getProjectName() {
		for(ILaunchConfigurationTab tab : this.getLaunchConfigurationDialog().getTabs()) {
			if(tab instanceof AirReleaseMainTab) {
				AirReleaseMainTab airMainTab = (AirReleaseMainTab)tab;
				return airMainTab.getProjectName();
			}
		}
		return null;
	}
}
