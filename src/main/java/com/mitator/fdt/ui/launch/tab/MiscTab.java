package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.properties.IMobileDevice;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.SWFLauncherFactory;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchConfigurationContext;
import com.mitator.fdt.ui.launch.swf.AdobeFlashPlayerLauncher;
import com.mitator.fdt.ui.launch.swf.InternalSWFViewLauncher;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Launch Configuration Tab.
 * 
 */
@SuppressWarnings("restriction")
public class MiscTab extends AbstractFDTLaunchConfigurationTab {

	/** Main Composite */
	private Composite mainComposite;
	/** Group with Checkbox, Textfield, Button */
	private Group uriGroup;
	/** Checkbox for start swf after compile */
	private Button openUriCheckbox;
	/** Textfield to enter swf file name */
	private Text fStartSWFLocation;
	/* viewer to select as combo */
	private Combo fPlayerCombo;
	/** Combo which shows available devices */
	private Combo presetCombo;
	/** Group for width/height/viewer */
	private Group viewerGroup;
	/** Spinner for viewer width size */
	private Spinner widthSpinner;
	/** Spinner for viewer height size */
	private Spinner heightSpinner;
	/** Label for height spinner */
	private Label label3;
	/** Application Arguments */
	private String appArgs = ""; 
	/** Text field for application arguments */
	private Text appArgT;
	/** Button to set an air descriptor file */
	private Button airDescriptorBtn;
	/** Text field for descriptor which represents the selected descriptor file */
	private Text airTextField;
	/** Air descriptor file */
	private String adFile = "";
	/** Button to open an air descriptor file */
	private Button airBrowseBtn;
	/** Arguments for air debug launcher */
	private String adlArgs = "";
	/** Text field for air debug launcher arguments */
	private Text adlArgT;
	/** Label for application arguments */
	private Label applicationArgsL;
	/** Label for air debug launcher arguments */
	private Label adlArgsL;
	/** Button to browse for a swf file */
	private Button fBrowseStartSWFBtn;
	/** Label for publisher id */
	private Label pubidLabel;
	/** Publisher id (Released air applications) */
	private String publisherId = "";
	/** Text field for publisher id */
	private Text publisherIdT;
	/** Group for additional air debug launcher settings */
	private Group airParamGroup;
	/** If selected then all previous external swf viewers will be closed */
	private Button killPreviousViewerButton;
	/** label for killPreviousViewerButton */
	private Label killLabel;
	/** Name of the project that is loading */
	public String projectName;
	/** Button to use the application descriptor size */ 
	private Button templateSizeBtn;
	/** Button to use the width/height spinner values */
	private Button customBtn;
	/** Button to select a mobile device from the device combo */
	private Button mobilePresetBtn;
	/** Button to generate an airdescriptor descriptor file from an existing swf */
	private Button useSwfBtn;
	/** if the current launcher is the air launcher */
	private boolean airLauncher;
	/** Label for the viewer combo */
	private Label viewer;
	/** Label that informs the user to use sdk4.5 to enable mobile preset functionality */
	private Label presetHint;
	/** Map with names and values for mobile devices */
	private Map<String, IMobileDevice> devicesMap;
	/** List with mobile device names */
	private List<String> devicesList;
	/** represents the current launch configuration*/
	private ILaunchConfiguration configuration;
	/** represents the current mode (debug,run) */
	private String mode;
	private List<ISWFLauncher> availableLauncher;
	/** container for width/height spinner settings */
	private Composite sizesComp;
	/** contains examples text */
	private Label examples;
	
	/**
	 * Creates the tab and loads the known mobile devices.
	 */
	public MiscTab() {
		// The list must exist before fillDevices, which clears it and then fills it.
		devicesList = new ArrayList<String>();
		fillDevices();
	}

	/**
	 * Loads the mobile device definitions into the device map and name list.
	 */
	private void fillDevices() {
		devicesList.clear();		
		devicesMap=LaunchCorePlugin.getDefault().getMobileDefinitionsManager().getMobileDeviceMap();
		// Device names follow the key order of the map returned by the mobile definitions manager.
		devicesList.addAll(devicesMap.keySet());
	}
	
	/**
	 * Initialize this launch configuration tab
	 * @param airLauncherSelected Indicates if this launch configuration is the air launcher
	 */
	private void initialize(boolean airLauncherSelected) {		
		createGroup(airLauncherSelected);
		createViewerGroup();
		if(airLauncherSelected)	createAirParamComp();
		
		// Gives the main composite an initial size of 437x222 before the grid layout takes over.
		mainComposite.setSize(new Point(437, 222));
		mainComposite.setLayout(new GridLayout());		
	}
	
	/**
	 * Check whether this is an air launcher or not.
	 * @return The launch configuration is an air launcher
	 */
	private boolean isAirLauncher() {
		IProject p = getProject(projectName);		
		Set<IProjectType.Player> players = null;
		if (p != null) {
			IFlashProject fp = p.getAdapter(IFlashProject.class);
			players = fp.getCompatiblePlayers();
			// Counts as an AIR launch only when ADL is the single compatible player. A project
			// that also supports other players gets the non-AIR layout.
			if(players.size()!=1) return false;
			return players.contains(IProjectType.Player.AIR_Debug_Launcher);
		}		
		return false;
	}
	
	/**
	 * Create group for uri specification.
	 */
	private void createGroup(boolean airLauncherSelected) {
		GridData uriGroupData = new GridData();
		uriGroupData.horizontalAlignment = GridData.FILL;
		uriGroupData.grabExcessHorizontalSpace = true;
		uriGroupData.verticalAlignment = GridData.CENTER;
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.widthHint = 150;
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		
		uriGroup = new Group(mainComposite, SWT.NONE);
		uriGroup.setText("Launch URI");
		uriGroup.setLayoutData(uriGroupData);
		uriGroup.setLayout(gridLayout);
		
		openUriCheckbox = new Button(uriGroup, SWT.CHECK);
		openUriCheckbox.setText("Open URI after compilation");
		if(airLauncherSelected){			
			// In the AIR layout the checkbox spans all three columns, so each radio starts its own
			// row as radio, text field, browse button. Otherwise the checkbox shares one row with
			// the text field and browse button.
			GridData spanData = new GridData();
			spanData.horizontalSpan = 3;
			openUriCheckbox.setLayoutData(spanData);
			
			 useSwfBtn = new Button(uriGroup, SWT.RADIO);
			 useSwfBtn.setText("Use SWF (descriptor will be generated)");
			 
			 fStartSWFLocation = new Text(uriGroup, SWT.BORDER);		
			 fStartSWFLocation.setLayoutData(gridData);		
			 
			 fBrowseStartSWFBtn = new Button(uriGroup, SWT.NONE);
			 fBrowseStartSWFBtn.setText("Browse...");
			 
			 
			 airDescriptorBtn = new Button(uriGroup, SWT.RADIO);
			 airDescriptorBtn.setText("Use Air Descriptor File");
			 
			 
			 airTextField = new Text(uriGroup, SWT.BORDER);		
			 airTextField.setLayoutData(gridData);
			 airTextField.setText(adFile);
			
			 airBrowseBtn = new Button(uriGroup, SWT.NONE);
			 airBrowseBtn.setText("Browse...");
			 airBrowseBtn.setEnabled(true);
			 
		}else{			
			GridData spanData = new GridData();
			spanData.horizontalSpan = 1;
			openUriCheckbox.setLayoutData(spanData);
			
			fStartSWFLocation = new Text(uriGroup, SWT.BORDER);		
			fStartSWFLocation.setLayoutData(gridData);		
			
			fBrowseStartSWFBtn = new Button(uriGroup, SWT.NONE);
			fBrowseStartSWFBtn.setText("Browse...");
		}		
		
		GridData labelGD=new GridData();
		labelGD.horizontalSpan=3;
		examples = new Label(uriGroup,SWT.NONE);
		examples.setLayoutData(labelGD);
		examples.setText("e.g. test.swf | test.swf?a=20&&b=30 | http://www.cuil.com/search?q=actionscript+ide+fdt");
		examples.setEnabled(false);
		GridData buttonData = new GridData(GridData.FILL, GridData.FILL, true, false);
		buttonData.horizontalSpan = 3;
	}

	/**
	 * Creates the viewer group
	 */
	private void createViewerGroup() {
		
		GridData viewerGroupData = new GridData();
		viewerGroupData.horizontalAlignment = GridData.FILL;
		viewerGroupData.grabExcessHorizontalSpace = true;
		viewerGroupData.verticalAlignment = GridData.CENTER;
		
		GridLayout viewerLayout=new GridLayout();
		viewerGroup = new Group(mainComposite, SWT.NONE);
		viewerGroup.setText("Viewer configuration");	
		viewerGroup.setLayoutData(viewerGroupData);

		
		if(!airLauncher){
			viewerLayout.numColumns=2;
			viewerGroup.setLayout(viewerLayout);	
			
			viewer = new Label(viewerGroup,SWT.NONE);
			viewer.setText("Viewer");
			
			GridData gridDataCombo = new GridData();
			gridDataCombo.horizontalAlignment = GridData.BEGINNING;
			gridDataCombo.grabExcessHorizontalSpace = true;
			gridDataCombo.verticalAlignment = GridData.CENTER;		
			fPlayerCombo = new Combo(viewerGroup,SWT.READ_ONLY);
			fPlayerCombo.setLayoutData(gridDataCombo);
	
			Label widthLabel = new Label(viewerGroup,SWT.NONE);
			widthLabel.setText("Width");
						
			widthSpinner = new Spinner(viewerGroup, SWT.NONE );
			// Width and height range from 1 to 2000. The defaults of 550x400 from setDefaults fall
			// inside this range, and SWT adjusts out-of-range values passed to setSelection to
			// fit.
			widthSpinner.setMaximum(2000);
			widthSpinner.setPageIncrement(100);
			widthSpinner.setMinimum(1);
			label3 = new Label(viewerGroup, SWT.NONE);
			label3.setText("Height");
			
			heightSpinner = new Spinner(viewerGroup, SWT.NONE);		
			heightSpinner.setMinimum(1);
			heightSpinner.setPageIncrement(100);		
			heightSpinner.setMaximum(2000);
					
			killLabel = new Label(viewerGroup, SWT.NONE);
			killLabel.setText("Close previous viewer");
			
			killPreviousViewerButton= new Button(viewerGroup, SWT.CHECK);
			killPreviousViewerButton.setSelection(true);
			
			 fPlayerCombo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						updateKillButtonState();
					}				
					public void widgetDefaultSelected(SelectionEvent e) {
						updateKillButtonState();
					}
				});
			
			
		}else{
			
			viewerLayout.numColumns=3;
			viewerGroup.setLayout(viewerLayout);	
			
			GridData customData = new GridData(SWT.LEFT, SWT.NONE, true, false);
			customData.horizontalSpan=3;
			customData.horizontalAlignment = GridData.FILL;
			customData.grabExcessHorizontalSpace = true;
			
			//View descriptor size btn
			templateSizeBtn = new Button(viewerGroup,SWT.RADIO);
			templateSizeBtn.setText("Use Application Descriptor Size");	
			templateSizeBtn.setLayoutData(customData);
			
			//Custom
			customBtn = new Button(viewerGroup,SWT.RADIO);
			customBtn.setText("Custom");
			customBtn.setLayoutData(customData);
			sizesComp = new Composite(viewerGroup,SWT.NONE);
			GridData sizesData = new GridData();
			sizesData.horizontalSpan=3;
			sizesData.horizontalIndent=50;
			sizesComp.setLayoutData(sizesData);
			sizesComp.setLayout(new GridLayout(2,false));
	
			
			Label widthLabel = new Label(sizesComp,SWT.NONE);
			widthLabel.setText("Width");
			
			widthSpinner = new Spinner(sizesComp, SWT.NONE );
			widthSpinner.setMaximum(2000);
			widthSpinner.setPageIncrement(100);
			widthSpinner.setMinimum(1);		
					
			label3 = new Label(sizesComp, SWT.NONE);
			label3.setText("Height");
			
			heightSpinner = new Spinner(sizesComp, SWT.NONE);				
			heightSpinner.setMinimum(1);
			heightSpinner.setPageIncrement(100);		
			heightSpinner.setMaximum(2000);
			
			//Mobile Preset
			mobilePresetBtn = new Button(viewerGroup,SWT.RADIO);
			mobilePresetBtn.setText("Mobile Preset");	
			mobilePresetBtn.setLayoutData(customData);
	
			GridData gridDataCombo = new GridData();
			gridDataCombo.horizontalAlignment = GridData.BEGINNING;		
			gridDataCombo.verticalAlignment = GridData.CENTER;
			gridDataCombo.horizontalIndent= 50;
			
			presetCombo = new Combo(viewerGroup,SWT.READ_ONLY);
			presetCombo.setLayoutData(gridDataCombo);
			
			presetHint=new Label(viewerGroup,SWT.NONE);
			presetHint.setText("Mobile Presets require at least SDK 4.5");
			// Computed once when the group is built, from the SDK of the current projectName. The
			// hint shows when no SDK is found or its version is below 4.5.
			presetHint.setVisible(!mobilePresetAllowed());
						
		}
	}	

	/**
	 * Creates the composite containing the fields for additional air debug launcher arguments
	 */
	void createAirParamComp(){
		airParamGroup = new Group(mainComposite,SWT.NONE);
		airParamGroup.setText("Launcher configuration");
		airParamGroup.setLayout(new GridLayout(3,false));
		GridData groupData=new GridData();
		groupData.grabExcessHorizontalSpace=true;			
		groupData.horizontalAlignment=GridData.FILL;
		airParamGroup.setLayoutData(groupData);
		
		GridData fieldData = new GridData();
		fieldData.horizontalAlignment = GridData.FILL;
		fieldData.grabExcessHorizontalSpace = true;
		fieldData.verticalAlignment = GridData.CENTER;
		fieldData.horizontalSpan = 2;
		
		adlArgsL=new Label(airParamGroup,SWT.NONE);
		adlArgsL.setText("Air Debug Launcher arguments");		
		adlArgT = new Text(airParamGroup, SWT.BORDER);
		adlArgT.setLayoutData(fieldData);
		adlArgT.setText(adlArgs);
		
		applicationArgsL=new Label(airParamGroup,SWT.NONE);
		applicationArgsL.setText("Application arguments");		
		appArgT = new Text(airParamGroup, SWT.BORDER);
		appArgT.setLayoutData(fieldData);
		appArgT.setText(appArgs);
		
	
		pubidLabel=new Label(airParamGroup, SWT.NONE);
		pubidLabel.setText("Publisher Id");		
		publisherIdT=new Text(airParamGroup,SWT.BORDER);		
		publisherIdT.setText(publisherId);
		publisherIdT.setLayoutData(fieldData);
		
		GridData linkData = new GridData();
		linkData.horizontalAlignment = GridData.END;
		linkData.grabExcessHorizontalSpace = true;
		linkData.verticalAlignment = GridData.CENTER;
		linkData.horizontalSpan=3;	
		
		Link dokuLink = new Link(airParamGroup,SWT.NONE);
		dokuLink.setLayoutData(linkData);
		dokuLink.setText("<a>Show Air Debug Launcher documentation...</a>");
		dokuLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {					
					// Exception also covers a null URL from getDokuUrl. The failure is logged and
					// no browser opens.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(getDokuUrl());					
				} catch (Exception ex) {
					FDTUIPlugin.log(ex);
				}
			}
		});
	}
	
	/**
	 * Return the url for the air debug launcher parameter documentation.
	 * @return the documentation url, or null if it is malformed
	 */
	protected URL getDokuUrl(){
		try {
			// Returns null when the configured link is not a valid URL.
			return new URL(FDTCorePlugin.getDefault().getSdkPreference().getDokuLinkFor(projectName).getAdlArgumentsLink());
		} catch (MalformedURLException e) {			
			return null;
		}		
	}
	
	/**
	 * Enable/Disabl the kill previous viewer button depending on the selected swf viewer.
	 */
	public void updateKillButtonState(){
		String text = fPlayerCombo.getText();
		boolean enabled = false;
		// Closing previous viewers is offered only for the launcher named "Adobe Flash Player";
		// for any other name, the option and its label are disabled.
		if (text.equals("Adobe Flash Player"))enabled = true;
		killPreviousViewerButton.setEnabled(enabled);
		killLabel.setEnabled(enabled);
	}
	
	/**
	 * Gets icon for tab
	 * @return Image
	 */
	public Image getImage() {				
		return FDTPluginImages.get("icons/full/elcl16/startswf.gif");
	}

	
	
	/**
	 * Creates controls.
	 * @param parent of controls
	 */
	public void createControl(Composite parent) {		

		mainComposite = new Composite(parent, SWT.NONE);
		// Only the container and the launcher list are prepared here. The widgets are created
		// later, when initializeFrom rebuilds the tab.
		List<SWFLauncherFactory> launcherFactories = LaunchCoreExtensionPoints.INSTANCE.getSWFLauncherFactories();
		availableLauncher = new ArrayList<ISWFLauncher>();
		for (SWFLauncherFactory f : launcherFactories) {
			availableLauncher.add(f.getLauncher());	
		}
		airLauncher=isAirLauncher();	
				
		setControl(mainComposite);

	}
	
	/**
	 * Fills the device combo with the mobile devices
	 */
	private void fillDevicesCombo() {
		presetCombo.removeAll();
		for (int i = 0; i < devicesList.size(); i++) {
			presetCombo.add(devicesList.get(i));
		}
	}

	
	/**
	 * Filling of launcher combo. 
	 * We do not show internal swf viewer if we launch in debug 
	 * and only list players compatible with the project.
	 * @param selected the launcher name to select, or null/empty for the default
	 * @return the selected launcher name
	 */
	private String fillLauncherCombo(String selected, String projectName) {
		
		// An empty name is treated like null, so the loop below picks a default launcher.
		if (selected != null && selected.length() == 0) {
			selected = null;
		}		
		IProject p = getProject(projectName);	
		Set<IProjectType.Player> players = null;
		IProjectType.Player defaultPlayer = null;
		
		if (p != null) {
			IFlashProject fp = p.getAdapter(IFlashProject.class);
			players = fp.getCompatiblePlayers();
			defaultPlayer = fp.getDefaultPlayer();
		}
		fPlayerCombo.setItems(new String[0]);
		
		for (ISWFLauncher l : availableLauncher) {
			
			// In debug mode the internal SWF view launcher is never offered.
			if ("debug".equalsIgnoreCase(mode) && l instanceof InternalSWFViewLauncher) {
				continue;
			}
			
			if(players!=null){
				if (!players.contains(l.getKind()))	continue;
			}			
			fPlayerCombo.add(l.getName());
			// select default when selected == null
			if (selected == null && (l.getKind().equals(defaultPlayer) || players==null)) {
				selected = l.getName();
			}
		}
		if (selected != null) {
			fPlayerCombo.setText(selected);
		}
		return selected;
	}
	
	/**
	 * Sets composite and it's children enabled/disabled
	 * @param enabled Enabled
	 */
	private void setSpinnerEnabled(boolean enabled) {
		// sizesComp exists only in the AIR layout. Disabling the composite alone would leave its
		// children looking enabled, so each child is set as well.
		sizesComp.setEnabled(enabled);
		for(Control c:sizesComp.getChildren()){
			c.setEnabled(enabled);
		}
	}
	

	
	/**
	 * Set all listeners needed for this tab
	 */
	private void setListeners(boolean airSelected) {
		fStartSWFLocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});

		openUriCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setEnabledEverythingExceptCheckbox(openUriCheckbox.getSelection());
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});
		

		fBrowseStartSWFBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onBrowseSWF();
			}
		});
		
		SelectionAdapter listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		};	
	
		widthSpinner.addSelectionListener(listener);
		heightSpinner.addSelectionListener(listener);
		if(airSelected){
			setListenersForAirComponents();
		}else{
			fPlayerCombo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					setDirty(true);
					updateLaunchConfigurationDialog();					
				}
			});
			killPreviousViewerButton.addSelectionListener(listener);
		}		
	}
	
	
	/**
	 * Set Listeners for components in the ui whick are only available for the air launcher
	 */
	private void setListenersForAirComponents(){
		
		useSwfBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fStartSWFLocation.setEnabled(true);
				fBrowseStartSWFBtn.setEnabled(true);
				airTextField.setEnabled(false);
				airBrowseBtn.setEnabled(false);
				
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});
		
		airDescriptorBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fStartSWFLocation.setEnabled(false);		
				fBrowseStartSWFBtn.setEnabled(false);
				airTextField.setEnabled(true);
				airBrowseBtn.setEnabled(true);
				setDirty(true);
				
			}
		});

		airBrowseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onBrowseAir();
			}
		});
		
		
		presetCombo.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();

			}
		});
		
		templateSizeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				templateSizeBtn.setSelection(true);
				customBtn.setSelection(false);
				mobilePresetBtn.setSelection(false);			
				setSpinnerEnabled(false);
				presetCombo.setEnabled(false);
				presetHint.setEnabled(false);			
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});
		
		customBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				templateSizeBtn.setSelection(false);
				customBtn.setSelection(true);
				mobilePresetBtn.setSelection(false);			
				setSpinnerEnabled(true);
				presetCombo.setEnabled(false);
				presetHint.setEnabled(false);			
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});
		
		mobilePresetBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mobilePresetBtn.setSelection(true);
				templateSizeBtn.setSelection(false);
				customBtn.setSelection(false);
				setSpinnerEnabled(false);
				presetCombo.setEnabled(true);
				presetHint.setEnabled(true);			
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		});		
		
		
		
		appArgT.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				appArgs = appArgT.getText();
				
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});
		
		adlArgT.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				adlArgs = adlArgT.getText();
				
				setDirty(true);
				updateLaunchConfigurationDialog();				
				
			}
		});
		
		
		airTextField.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				adFile = airTextField.getText();
				
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});
		
		publisherIdT.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				publisherId = publisherIdT.getText();				
				setDirty(true);
				updateLaunchConfigurationDialog();
				
			}
		});	
		
	}
	
	/**
	 * Checks if mobile preset usage is allowed for current sdk.
	 * @return true if the project sdk is at least version 4.5
	 */
	private boolean mobilePresetAllowed(){
		IProject p = getProject(projectName);			
		ISdk projectSdk = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(p);	
		if(projectSdk!=null){
			// Compares version strings with VersionTools. For example, "4.5" and "4.6" pass, while
			// "4.1" fails.
			return VersionTools.greaterOrEqual(projectSdk.getVersion(),"4.5");
		}
		return false;		
	}

	
	/**
	 * Reinit the contents of this tab in case the project type changed
	 * @param airLauncherSelected
	 */
	private void reInitializeTabAfterLauncherChange(boolean airLauncherSelected){
		//needed if the launcher changes 
		if(uriGroup!=null){
			// uriGroup is null only before the first build. viewerGroup is always created with it,
			// and airParamGroup exists only for AIR layouts.
			uriGroup.dispose();
			viewerGroup.dispose();
			if(airParamGroup!=null)airParamGroup.dispose();			
		}
		
		// Lays out once after disposal and again after the new groups are added, so the composite
		// reflects the new children.
		mainComposite.layout(true);
		initialize(airLauncherSelected);
		mainComposite.layout(true);
	}
		

	
	/**
	 * Enables/Disables all controls for this tab
	 */
	protected void updateLaunchSettingsChanges() {		
		boolean selection=openUriCheckbox.getSelection();
		fStartSWFLocation.setEnabled(selection);
		fBrowseStartSWFBtn.setEnabled(selection);
		// airTextField is null unless an AIR layout was built. The dispose check covers controls
		// left from a previous layout.
		if(airTextField!=null&&!airDescriptorBtn.isDisposed()){
			airTextField.setEnabled(airDescriptorBtn.getSelection());
			airBrowseBtn.setEnabled(airDescriptorBtn.getSelection());
		}	
		fPlayerCombo.setEnabled(selection);
		widthSpinner.setEnabled(selection);
		heightSpinner.setEnabled(selection);						
		setDirty(true);	
		updateLaunchConfigurationDialog();
	}
	
	
	/**
	 * Display FileDialog for browsing swf or html
	 */
	protected void onBrowseSWF() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		if(airLauncher){
			dialog.setFilterExtensions(new String[] { "*.swf", "*.*" });
		}else{
			dialog.setFilterExtensions(new String[] { "*.swf; *.htm; *.html", "*.*" });
		}	
		
		try {
			// Reads the project name from the configuration, which shadows the projectName field.
			String projectName = configuration.getAttribute("PROJECT_NAME", (String) null);
			IProject project = getProject(projectName);
			if (project != null) {				
				dialog.setFilterPath(project.getLocation().toString());
			}
			String file = dialog.open();
			if (file != null) {
				file = file.trim();									
				fStartSWFLocation.setText(stripProjectLocation(file,getProjectName()));			
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}
	
	/**
	 * Opens a dialog that enables the user to browse for an *.xml file i.e an air descriptor file
	 */
	protected void onBrowseAir() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });
		try {
			String projectName = configuration.getAttribute("PROJECT_NAME", (String) null);
			IProject project = getProject(projectName);
			if (project != null) {				
				dialog.setFilterPath(project.getLocation().toString());
			}
			String file = dialog.open();
			if (file != null) {
				file = file.trim();	
				airTextField.setText(file);
				airTextField.setText(stripProjectLocation(file,getProjectName()));				
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * @return the project name stored in the current launch configuration
	 * @throws CoreException
	 */
	private String getProjectName() throws CoreException {
		return configuration.getAttribute("PROJECT_NAME", (String) null);
	}

	/**
	 * Sets default values to launch configuration working copy.
	 * @param config The launch configuration working copy to use.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		
		this.configuration = config;
		LaunchConfigurationContext context = new LaunchConfigurationContext();


		// Opening the SWF is enabled by default only when a default SWF output is known.
		if (context.hasDefaultSWFOutput()) {
			config.setAttribute("START_SWF_LOCATION", context.getDefaultSWFOutput());
			config.setAttribute("START_SWF_ENABLED", true);
		} else {			
			config.setAttribute("START_SWF_LOCATION", "");			
			config.setAttribute("START_SWF_ENABLED", false);		
		}
		config.setAttribute("START_SWF_WITH", IProjectType.Player.External_SWF_Viewer.toString());
		config.setAttribute("PLAYER_WIDTH", 550);
		config.setAttribute("PLAYER_HEIGHT", 400);
		
		// 0 means the application descriptor size is used.
		config.setAttribute("AIR_VIEWER_CONF", 0);
		config.setAttribute("MOBILE_PRESET", "");
		config.setAttribute("APP_ARGUMENTS", "");
		config.setAttribute("ADL_ARGUMENTS", "");
		config.setAttribute("ADL_DESCRIPTOR_FILE", "");		
		config.setAttribute("PUBLISHER_ID", "");
		
		// Defaults alone do not count as a user change.
		setDirty(false);

	}

	/**
	 * Sets the initialization data to launch configuration working copy.
	 * @param config The launch configuration to initialize from.
	 */
	public void initializeFrom(ILaunchConfiguration config) {
		this.configuration = config;
		
		try {			
			//get projectName first to set airLauncher variable
			projectName = config.getAttribute("PROJECT_NAME", "");
	
			// airLauncher must be set before the rebuild, because createViewerGroup and
			// onBrowseSWF branch on this field, while createGroup only gets the flag as a
			// parameter.
			airLauncher=isAirLauncher();
			// Disposes the previous groups and builds the layout for the current launcher kind.
			// All widget fields are replaced here, so no widget reference may be cached across
			// calls to initializeFrom.
			reInitializeTabAfterLauncherChange(airLauncher);

			// A configuration without this key defaults to enabled, unlike setDefaults, which
			// writes false when no default SWF output is known.
			boolean startSwfEnabled = config.getAttribute("START_SWF_ENABLED", true);
			openUriCheckbox.setSelection(startSwfEnabled);
			
			if(airLauncher){
				boolean useSwfSelected=config.getAttribute("USE_SWF_SELECTED", true);
				useSwfBtn.setSelection(useSwfSelected);
				airDescriptorBtn.setSelection(!useSwfSelected);
				airTextField.setText(config.getAttribute("ADL_DESCRIPTOR_FILE", ""));
				int viewerConf=config.getAttribute("AIR_VIEWER_CONF", 0);
				templateSizeBtn.setSelection(viewerConf==0);
				customBtn.setSelection(viewerConf==1);
				mobilePresetBtn.setSelection(viewerConf==2);
				setSpinnerEnabled(viewerConf==1);	
				
				fillDevicesCombo();
				presetCombo.setEnabled(viewerConf==2);
				presetHint.setEnabled(viewerConf==2);	
				String mobilePresetString = config.getAttribute("MOBILE_PRESET", "");
				
				
				// An empty preset selects the first device. SWT ignores select with an index of
				// -1, so a name not in the list leaves the combo as it is.
				if(!mobilePresetString.equals("")){
					presetCombo.select(presetCombo.indexOf(mobilePresetString));
				}else{
					presetCombo.select(0);
				}
				
				adlArgT.setText(config.getAttribute("ADL_ARGUMENTS", ""));
				appArgT.setText(config.getAttribute("APP_ARGUMENTS", ""));				
				publisherIdT.setText(config.getAttribute("PUBLISHER_ID", ""));

			}else{				
				String startSwfWith = config.getAttribute("START_SWF_WITH", "");
				fillLauncherCombo(startSwfWith, getProjectName());
				// Looks up the stored name, not the name fillLauncherCombo returned. When the
				// stored name is not listed, the first entry is selected instead.
				int indexOfStartSwf = fPlayerCombo.indexOf(startSwfWith);
				if (indexOfStartSwf > -1) {
					fPlayerCombo.select(indexOfStartSwf);
				} else {
					fPlayerCombo.select(0);
				}								
				// The key spelled KILL_PREVIUOS_VIEWER is read first, and its value becomes the
				// default for KILL_PREVIOUS_VIEWER. A configuration holding only the first key
				// keeps its setting. performApply writes only KILL_PREVIOUS_VIEWER.
				boolean killPreviousViewer = config.getAttribute("KILL_PREVIUOS_VIEWER", true);
				killPreviousViewer = config.getAttribute("KILL_PREVIOUS_VIEWER", killPreviousViewer);
				killPreviousViewerButton.setSelection(killPreviousViewer);
				updateKillButtonState();			
			}
			// Runs after the radio selections are restored, because setUriGroupSettings and
			// setViewerGroupSettings read them to decide which fields stay enabled.
			setEnabledEverythingExceptCheckbox(startSwfEnabled);
			
			
			int width = config.getAttribute("PLAYER_WIDTH", 550);
			widthSpinner.setSelection(width);
			int height = config.getAttribute("PLAYER_HEIGHT", 400);		
			heightSpinner.setSelection(height);		
			fStartSWFLocation.setText(config.getAttribute("START_SWF_LOCATION", ""));
		
			
			// Listeners are attached only after every field has been filled, so the setText and
			// setSelection calls above do not mark the tab dirty. The widgets are rebuilt on every
			// initializeFrom, so each call attaches to fresh controls and listeners do not pile
			// up.
			setListeners(airLauncher);	
			setDirty(false);
			mainComposite.layout();			
					
		} catch (CoreException e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	
	}



	/**
	 * Enable or disable controls from this tab
	 * @param enabled if true then enable this controls.
	 */
	private void setEnabledEverythingExceptCheckbox(boolean enabled) {
		for(Control c:uriGroup.getChildren()){
			// The examples label stays disabled for good, and the checkbox must stay usable so the
			// group can be enabled again.
			if(c!=openUriCheckbox&&c!=examples){
				c.setEnabled(enabled);
			}
			
		}
		
		setCompositeEnabled(viewerGroup, enabled);
		if(airParamGroup!=null&&(!airParamGroup.isDisposed()))
			setCompositeEnabled(airParamGroup, enabled);
		
		// Disabling turns everything off. Enabling then re-applies the radio-dependent states, so
		// a field belonging to the unselected option does not stay enabled.
		if(enabled) {
			setUriGroupSettings();
			setViewerGroupSettings();
		}
	}
	
	/**
	 * Enables, Disables fields according to selected swf viewer or desriptor selection
	 */
	private void setViewerGroupSettings(){
		if(airLauncher){
			boolean mobileSelected=mobilePresetBtn.getSelection();
			presetCombo.setEnabled(mobileSelected);
			presetHint.setEnabled(mobileSelected);
			setSpinnerEnabled(customBtn.getSelection());
		}
	}
	
	
	/**
	 * Enable/Disable Textfield for AIR specific stuff.
	 */
	private void setUriGroupSettings(){
		if(airLauncher){
			boolean useSwf=useSwfBtn.getSelection();
			airTextField.setEnabled(!useSwf);
			airBrowseBtn.setEnabled(!useSwf);
			fStartSWFLocation.setEnabled(useSwf);
			fBrowseStartSWFBtn.setEnabled(useSwf);				
		}
	}
	
	
	/**
	 * enable or disable all children also composites and it's children.
	 * @param comp the parent composite component.
	 * @param enabled if true than enable all children of given composite else
	 * disable all children of given composite. 
	 */
	private void setCompositeEnabled(Composite comp, boolean enabled) {
		comp.setEnabled(enabled);
		for(Control c: comp.getChildren()) {
			// Recurses so nested containers such as sizesComp are switched along with their
			// children.
			if(c instanceof Composite) {
				setCompositeEnabled((Composite)c, enabled);
			}else {
				c.setEnabled(enabled);
			}
		}
	}

	/**
	 * Apply data from tab to launch configuraton working copy.
	 * @param config The launch configuration working copy to apply the data to.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute("START_SWF_LOCATION", fStartSWFLocation.getText());
		config.setAttribute("START_SWF_ENABLED", openUriCheckbox.getSelection());
		config.setAttribute("PLAYER_WIDTH", widthSpinner.getSelection());
		config.setAttribute("PLAYER_HEIGHT", heightSpinner.getSelection());
		
		if(airLauncher){
			config.setAttribute("APP_ARGUMENTS", appArgs);
			config.setAttribute("APP_ARGUMENTS", adlArgs);
			
			config.setAttribute("USE_SWF_SELECTED", useSwfBtn.getSelection());
			// AIR_VIEWER_CONF encoding, matching initializeFrom: 0 = descriptor size, 1 = custom
			// spinners, 2 = mobile preset. If neither template nor custom is selected, 2 is
			// stored.
			int confTemp=0;
			if(!templateSizeBtn.getSelection()){
				confTemp=customBtn.getSelection()?1:2;				
			}
			config.setAttribute("AIR_VIEWER_CONF", confTemp);			
			config.setAttribute("MOBILE_PRESET", presetCombo.getText());	
			config.setAttribute("APP_ARGUMENTS", appArgT.getText());
			config.setAttribute("ADL_ARGUMENTS", adlArgT.getText());
			config.setAttribute("ADL_DESCRIPTOR_FILE", airTextField.getText());
			// Device lookup is keyed by the combo text. The combo items come from the keys of
			// devicesMap, via fillDevices and fillDevicesCombo.
			IMobileDevice md = this.devicesMap.get(presetCombo.getText());					
			if(md!=null){
				Point norm = md.getNormalSize();
				Point fs = md.getFullScreenSize();		
				// Stored as "normalWxnormalH:fullWxfullH". For example, a device with normal size
				// 480x762 and full screen 480x800 gives "480x762:480x800".
				config.setAttribute("ADL_SCREENSIZE", norm.x+"x"+ norm.y +":" + fs.x+"x"+fs.y);
			}
			config.setAttribute("PUBLISHER_ID", publisherIdT.getText());
			// Stores the enum name with underscores replaced by spaces, so AIR_Debug_Launcher
			// becomes "AIR Debug Launcher".
			config.setAttribute("START_SWF_WITH", IProjectType.Player.AIR_Debug_Launcher.toString().replaceAll("_", " "));
		}else{
			config.setAttribute("START_SWF_WITH", fPlayerCombo.getItem(fPlayerCombo.getSelectionIndex()));
			config.setAttribute("KILL_PREVIOUS_VIEWER", killPreviousViewerButton.getSelection());	
		}		
		// Validation runs on every apply, and its first error is shown in the dialog.
		checkValid(config);
		
	}

	/**
	 * Sets first error message which occurs during validation of current launch configuration.
	 * @param config LaunchConfiguration to validate
	 */
	private void checkValid(ILaunchConfigurationWorkingCopy config) {
		
		try {
			
			// All checks are skipped when opening is disabled. Only the first failing check
			// reports, and passing all of them clears the message.
			if(config.getAttribute("START_SWF_ENABLED", false)){
				String startSWFLocation=config.getAttribute("START_SWF_LOCATION","");
				String startSWFWith=config.getAttribute("START_SWF_WITH","");
				
			
					
					if(startSWFLocation.length()==0) {
						setErrorMessage("You must choose a file to start!");
						return;
					}
					
					if(startSWFLocation.indexOf("http://")==-1&&startSWFLocation.indexOf("https://")==-1) {
						if(startSWFWith.equalsIgnoreCase((new AdobeFlashPlayerLauncher()).getName())) {
							if(startSWFLocation.indexOf("?")!=-1||startSWFLocation.indexOf("#")!=-1) {
								setErrorMessage("You can pass URL parameters to Flash Player only for webserver located swf file!");
								return;
							}
						}
						
					}		
					if(!config.getAttribute("USE_SWF_SELECTED", true)){
						// The descriptor path is taken from the text field and, unless absolute,
						// resolved against the project location. For a project at /ws/app and the
						// text "src/app.xml", this checks /ws/app/src/app.xml.
						File file=new File(airTextField.getText().trim());
						if(!file.isAbsolute())
							file=new File(getProject(projectName).getLocation().toOSString()+File.separator+airTextField.getText().trim());		
						if(!file.exists()||file.isDirectory()){
							setErrorMessage("Air descriptor file does not exist");
							return;
						}
					}
					
					if(config.getAttribute("AIR_VIEWER_CONF",0)==2){
						if(!mobilePresetAllowed()){
							setErrorMessage("Mobile Preset requires at least SDK 4.5 ProjectType");
							return;
						}
					}				
			}
			// No error found: clear any previous error message.
			setErrorMessage(null);
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			// Shows the CoreException message as the tab error.
			setErrorMessage(e.getMessage());
			return;
		}
	}
	
	/**
	 * a name for this launch configuration tab
	 */
	public String getName() {		
		return "Start";
	}

	/** 
	 * set the launch configuration mode
	 */
	public ILaunchConfigurationTab setMode(String mode) {
		// Returns this, so the call can be chained when building the tab.
		this.mode=mode;
		return this;
	}
}
