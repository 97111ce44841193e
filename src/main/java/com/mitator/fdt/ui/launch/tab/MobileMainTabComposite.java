/*
 * Builds the SWT controls for a mobile launch tab: a project field and main-class field, each with
 * a Browse button, a target-platform combo, a launch-method group (desktop preset or custom size,
 * or on-device), and a clear-data checkbox. All widgets are created once, in the constructor,
 * through initGUI and exposed as public or protected fields. This class attaches no listeners and
 * does no reading or saving. Two StackLayout composites hold Android and iOS variants of the
 * on-device panel and of the clear-data area. Other code switches between them by changing each
 * layout's topControl. The isDebug flag, fixed at construction, decides which on-device widgets
 * exist, so some fields stay null.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class MobileMainTabComposite extends Composite {
	
	protected static final String DIMENSION_URL_ANDROID = "http://help.adobe.com/en_US/flex/mobileapps/WSa8161994b114d624-33657d5912b7ab2d73b-7fdf.html";
	protected static final String DIMENSION_URL_IOS = "http://help.adobe.com/en_US/flex/mobileapps/WSa8161994b114d624-33657d5912b7ab2d73b-7fe3.html#WSe4e4b720da9dedb5-7f7483ed12ee0faf40f-7fff";
	protected static final String DEVICE_CONNECTION_URL = "http://help.adobe.com/en_US/air/build/WSfffb011ac560372f-6fa6d7e0128cca93d31-8000.html";
	
	/**
	 * Match the order in which platformCombo receives its items: Android is added first (index 0)
	 * and iOS second (index 1).
	 */
	protected static final int iOS_INDEX = 1;
	protected static final int ANDOID_INDEX = 0;
	
	protected static final String LEARN_MORE_URL = "http://docs.example/docs/Building_Mobile_Applications_With_FDT";
	
	public Text fProjectText;
	public Button fProjectBrowseBtn;
	public Text fMainClassText;
	public Button fMainClassBrowseBtn;
	
	
	public Group taskListGroup;
	public Group mainClassGroup;
	public Composite composite1;
	public Composite composite3;
	public Group launchMethodGroup;
	public Button resetCompilerBtn;
	public Button copyToClipboard;
	public Composite composite4;
	public Text outputFileText;
	public Button outputFileBtn;

	/**
	 * Read while initGUI runs: when true, debugCombo and debugInstallBtn are created and
	 * deviceConnectorLink stays null; when false, it is the other way round.
	 */
	private final boolean isDebug;
	
	public Link dimensionLink;
	public Combo platformCombo;
	public Link deviceConnectorLink;
	public Composite composite4Stack;
	protected StackLayout compo4StackLayout;
	protected Composite iOsStack;
	protected Composite androidStack;
	
	protected StackLayout clearBtnStackLayout;
	protected Composite withoutBtnIOs;
	protected Composite withBtnAndroid;
	protected Composite clearBtnComp;
	
	protected Combo debugCombo;
	protected Button debugInstallBtn;
	
	protected Button onDevice;
	protected Button onDesktop;
	protected Button package1Btn;
	protected Button package2Btn;
	protected Combo deviceCombo;
	protected Button customRadio;
	protected Button mobileRadio;
	protected Spinner customHeight;
	protected Spinner customWidth;
	protected Button clearApplicationDataButton;
	protected Link helpLink;
	protected Link configureSettingsIosLink;
	protected Link configureSettingsAndroidLink;
	protected Composite linkCompositeIos;
	protected Label linkIosLabel;
	protected Composite linkCompositeAndroid;
	protected Label linkAndroidLabel;

	/**
	 * The project argument is not read here; every widget exists once this constructor returns.
	 */
	public MobileMainTabComposite(Composite parent, int style, boolean isDebug, IProject project) {
		super(parent, style);
		this.isDebug = isDebug;
		initGUI();
	}

	private void initGUI() {
		try {
			// The composite uses a one-column GridLayout, so each top-level block below (project
			// group, main class group, platform label and combo, launch method group, clear-data
			// stack) takes its own row, in creation order.
			setLayout(new GridLayout());
			this.setSize(169, 155);
			{
				taskListGroup = new Group(this, SWT.NONE);
				GridLayout taskListLayout = new GridLayout();
				taskListGroup.setLayout(taskListLayout);
				{
					GridData projectTextLData = new GridData();
					projectTextLData.verticalAlignment = SWT.FILL;
					projectTextLData.grabExcessHorizontalSpace = true;
					projectTextLData.horizontalAlignment = SWT.FILL;
					projectTextLData.widthHint = 200;
					fProjectText = new Text(taskListGroup, SWT.BORDER);
					fProjectText.setLayoutData(projectTextLData);
					// Read-only, so the project name can only be set through code, for example by
					// a Browse handler attached elsewhere.
					fProjectText.setEditable(false);
				}
				{
					fProjectBrowseBtn = new Button(taskListGroup, SWT.PUSH
							| SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.verticalAlignment = SWT.FILL;
					button1LData.horizontalAlignment = SWT.FILL;
					fProjectBrowseBtn.setText("Browse...");
					fProjectBrowseBtn.setLayoutData(button1LData);
				}
				// Two columns put the project text and its Browse button on one row; the text
				// grabs the spare width.
				taskListLayout.numColumns = 2;
				taskListLayout.marginWidth = 10;
				GridData taskListLData = new GridData();
				taskListLData.grabExcessHorizontalSpace = true;
				taskListLData.verticalAlignment = SWT.FILL;
				taskListLData.horizontalAlignment = SWT.FILL;
				taskListGroup.setLayoutData(taskListLData);
				taskListGroup.setText("Project");
			}
			{
				mainClassGroup = new Group(this, SWT.NONE);
				GridLayout group1Layout = new GridLayout();
				group1Layout.numColumns = 2;
				GridData group1LData = new GridData();
				group1LData.verticalAlignment = SWT.FILL;
				group1LData.horizontalAlignment = SWT.FILL;
				group1LData.grabExcessHorizontalSpace = true;
				mainClassGroup.setLayout(group1Layout);
				mainClassGroup.setText("Main Class");
				mainClassGroup.setLayoutData(group1LData);
				{
					composite1 = new Composite(mainClassGroup, SWT.NONE);
					GridLayout composite1Layout = new GridLayout();
					composite1Layout.numColumns = 2;
					GridData composite1LData = new GridData();
					composite1LData.horizontalAlignment = SWT.FILL;
					composite1LData.grabExcessHorizontalSpace = true;
					composite1.setLayoutData(composite1LData);
					composite1.setLayout(composite1Layout);
					{
						fMainClassText = new Text(composite1, SWT.BORDER);
						GridData text1LData = new GridData();
						text1LData.verticalAlignment = SWT.FILL;
						text1LData.horizontalAlignment = SWT.FILL;
						text1LData.grabExcessHorizontalSpace = true;
						text1LData.widthHint = 200;
						fMainClassText.setLayoutData(text1LData);
					}
					{
						fMainClassBrowseBtn = new Button(composite1,
								SWT.PUSH | SWT.CENTER);
						GridData button2LData = new GridData();
						button2LData.verticalAlignment = SWT.FILL;
						button2LData.horizontalAlignment = SWT.FILL;
						fMainClassBrowseBtn.setText("Browse...");
						fMainClassBrowseBtn.setLayoutData(button2LData);
					}
				}
			}

			{
				Label platformLabel = new Label(this, SWT.NONE);
				platformLabel.setText("Target Platform");
				platformCombo = new Combo(this, SWT.READ_ONLY);
				GridData platformLayoutData = new GridData();
				platformLayoutData.widthHint = 400;
				platformLayoutData.horizontalIndent = 5;
				platformCombo.setLayoutData(platformLayoutData);
				platformCombo.add("Google " + MobileUtil.MobileDeviceType.Android.toString());
				platformCombo.add("Apple " + MobileUtil.MobileDeviceType.iOS.toString());
				// Starts on Android (index 0).
				platformCombo.select(0);
				
			}
			
			{
				launchMethodGroup = new Group(this, SWT.NONE);
				GridLayout group2Layout = new GridLayout();
				group2Layout.numColumns = 2;
				GridData group2LData = new GridData();
				group2LData.verticalAlignment = SWT.FILL;
				group2LData.horizontalAlignment = SWT.FILL;
				group2LData.grabExcessHorizontalSpace = true;
				launchMethodGroup.setLayout(group2Layout);
				launchMethodGroup.setText("Launch Method");
				launchMethodGroup.setLayoutData(group2LData);
				{
					Composite composite2 = new Composite(launchMethodGroup,
							SWT.NONE);
					GridLayout composite2Layout = new GridLayout();
					// Three columns but only two children (the desktop radio and the dimensions
					// link), so the third cell stays empty.
					composite2Layout.numColumns = 3;
					composite2Layout.horizontalSpacing = 20;
					GridData composite2LData = new GridData();
					composite2LData.horizontalAlignment = SWT.FILL;
					composite2LData.grabExcessHorizontalSpace = true;
					composite2LData.horizontalSpan = 2;
					composite2.setLayoutData(composite2LData);
					composite2.setLayout(composite2Layout);
					{
						onDesktop = new Button(composite2, SWT.RADIO);
						onDesktop.setText("On desktop");
					}
					// The <A> tags make only the enclosed text a hyperlink; no selection listener
					// is attached here.
					dimensionLink = new Link(composite2, SWT.NONE);
					dimensionLink
							.setText("<A>Find your device's dimensions</A> ");
					dimensionLink.setToolTipText("Read help");
				}
				{
					composite3 = new Composite(launchMethodGroup, SWT.NONE);
					GridLayout composite3Layout = new GridLayout();
					composite3Layout.numColumns = 5;
					composite3Layout.horizontalSpacing = 20;
					composite3Layout.marginLeft = 20;
					GridData composite3LData = new GridData();
					composite3LData.horizontalAlignment = SWT.FILL;
					composite3LData.grabExcessHorizontalSpace = true;
					composite3LData.horizontalSpan = 2;
					composite3.setLayoutData(composite3LData);
					composite3.setLayout(composite3Layout);
					{
						mobileRadio = new Button(composite3, SWT.RADIO);
						mobileRadio.setText("Mobile Preset");
						
					}
					{
						// Spans four columns so that, together with the Mobile Preset radio, it
						// fills the first row of the five-column composite3; the next row holds
						// the Custom size radio, the Width label and spinner, and the Height label
						// and spinner.
						GridData layoutComboData = new GridData(SWT.FILL, SWT.NONE, false, false, 4, 1);
						deviceCombo = new Combo(composite3, SWT.NONE);
						deviceCombo.setLayoutData(layoutComboData);
					}
					{
						customRadio = new Button(composite3, SWT.RADIO);
						customRadio.setText("Custom size");
						
					}
					{
						Label wLabel = new Label(composite3, SWT.NONE);
						wLabel.setText("Width:");
						customWidth = new Spinner(composite3, SWT.BORDER);
					}
					{
						Label hLabel = new Label(composite3, SWT.NONE);
						hLabel.setText("Height:");
						customHeight = new Spinner(composite3, SWT.BORDER);
					}
					
					// The maximum is raised before the selection is set, because a Spinner's
					// default maximum would otherwise clamp 550 down; both sizes are limited to
					// 0..4096.
					customWidth.setMaximum(4096);
					customWidth.setMinimum(0);
					customWidth.setSelection(550);
					customHeight.setMaximum(4096);
					customHeight.setMinimum(0);
					customHeight.setSelection(400);
				}
				{
					Composite compositeCarrier = new Composite(launchMethodGroup, SWT.NONE);
					GridLayout carrierLayout = new GridLayout(2, false);
					carrierLayout.marginLeft = 0;
					compositeCarrier.setLayout(carrierLayout);
					{
						onDevice = new Button(compositeCarrier, SWT.RADIO | SWT.TOP);
						// Spans four rows and is top-aligned so the radio stays level with the
						// first line of the stacked panel to its right.
						onDevice.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 4));
						onDevice.setText("On Device");
					}
					{
						composite4Stack = new Composite(compositeCarrier, SWT.NONE);
						compo4StackLayout = new StackLayout();
						GridData composite4LData = new GridData();
						composite4Stack.setLayoutData(composite4LData);
						composite4Stack.setLayout(compo4StackLayout);

						// compositeData and compoLayout are set on both androidStack and iOsStack,
						// so changing either object affects both panels.
						androidStack = new Composite(composite4Stack, SWT.NONE);
						GridLayout compoLayout = new GridLayout();
						compoLayout.marginHeight = 0;
						GridData compositeData = new GridData();
						compositeData.horizontalAlignment = SWT.FILL;
						compositeData.grabExcessHorizontalSpace = true;
						compositeData.horizontalSpan = 1;
						androidStack.setLayoutData(compositeData);
						androidStack.setLayout(compoLayout);
						// androidStack
						if (!isDebug) {
							// device connection link for non debug
							deviceConnectorLink = new Link(androidStack,
									SWT.NONE);
							deviceConnectorLink.setText("<A>Device connection help</A> ");
							deviceConnectorLink.setToolTipText(DEVICE_CONNECTION_URL);
						} else {
							// debug combo for debug
							debugCombo = new Combo(androidStack, SWT.READ_ONLY);
							debugCombo.add("Debug via USB (recommended)");
							debugCombo.add("Debug via network");
							debugCombo.select(0);
							
							// debug install btn (debug only)
							debugInstallBtn = new Button(androidStack, SWT.CHECK);
							debugInstallBtn.setText("Install the application via USB");
							debugInstallBtn.setSelection(true);
							// Checked but disabled: the option is shown as always on and cannot be
							// turned off by the user.
							debugInstallBtn.setEnabled(false);
						}
						
						// Vertical indent of 10 separates the settings-link row from the widgets
						// above it; widthHint 500 sets its preferred width.
						GridData layoutDataLinks = new GridData();
						layoutDataLinks.verticalIndent = 10;
						layoutDataLinks.horizontalIndent = 0;
						// layout is shared by the Android and iOS link composites, so changing it
						// affects both. The iOS link composite gets its own matching GridData.
						layoutDataLinks.widthHint = 500;
						
						GridLayout layout = new GridLayout(2, false);
						layout.marginWidth = 0;
						layout.marginLeft = 0;
						// configure settings
						linkCompositeAndroid = new Composite(androidStack, SWT.NONE);
						linkCompositeAndroid.setLayout(layout);
						linkCompositeAndroid.setLayoutData(layoutDataLinks);
						// Created with no text as the first of the two columns; the link sits in
						// the second.
						linkAndroidLabel = new Label(linkCompositeAndroid, SWT.NONE);
						configureSettingsAndroidLink = new Link(linkCompositeAndroid,
								SWT.NONE);
						configureSettingsAndroidLink
								.setText("<A>Configure project properties</A>");
						{
							iOsStack = new Composite(composite4Stack, SWT.NONE);
							iOsStack.setLayoutData(compositeData);
							iOsStack.setLayout(compoLayout);
							// package method
							Label packageLabel = new Label(iOsStack, SWT.NONE);
							packageLabel.setText("Package Method:");
							package1Btn = new Button(iOsStack, SWT.RADIO);
							// In SWT button text a single & marks a mnemonic, so && is needed to
							// show one literal ampersand.
							package1Btn.setText("Standard (packaging takes longer && application performance is similar to deploy build)");
							package2Btn = new Button(iOsStack, SWT.RADIO);
							package2Btn.setText("Fast (packaging is quick && runs slower than a deploy build)");
							
							// help link
							helpLink = new Link(iOsStack, SWT.NONE);
							// Both branches use the same tooltip; the debug text adds a line
							// saying the debug session begins only once the app runs on the
							// device.
							if(!isDebug) {
								helpLink.setText("For Apple iOS, you will need to manually install and launch " +
										"the application.  <A>Learn more.</A> ");
								helpLink.setToolTipText(LEARN_MORE_URL);
							} else {
								helpLink.setText("For Apple iOS, you will need to manually install and launch " +
										"the application.\nFDT's debugging session will begin once the application has been started\n" +
										"on the device.  <A>Learn more.</A> ");
								helpLink.setToolTipText(LEARN_MORE_URL);
							}
							// iOS settings link
							{
								linkCompositeIos = new Composite(iOsStack, SWT.NONE);
								linkCompositeIos.setLayout(layout);
								GridData layoutDataLinksIos = new GridData();
								// Copies the Android link GridData field by field so each
								// composite owns its own layout data object.
								layoutDataLinksIos.verticalIndent = layoutDataLinks.verticalIndent;
								layoutDataLinksIos.horizontalIndent = layoutDataLinks.horizontalIndent;
								layoutDataLinksIos.widthHint = layoutDataLinks.widthHint;
								linkCompositeIos.setLayoutData(layoutDataLinksIos);
								linkIosLabel = new Label(linkCompositeIos, SWT.NONE);
								configureSettingsIosLink = new Link(linkCompositeIos,
										SWT.NONE);
								configureSettingsIosLink
										.setText("<A>Configure project properties</A>");
							}
							
						}
						// The iOS panel is shown first even though the platform combo selects
						// Android; nothing in this class changes topControl afterwards.
						compo4StackLayout.topControl = iOsStack;
					}
				}
			}
			{
				clearBtnComp = new Composite(this, SWT.NONE);
				clearBtnStackLayout = new StackLayout();
				clearBtnComp.setLayout(clearBtnStackLayout);
				{
					// clear application data button
					withBtnAndroid = new Composite(clearBtnComp, SWT.NONE);
					GridLayout compoLayout = new GridLayout();
					compoLayout.marginHeight = 0;
					withBtnAndroid.setLayout(compoLayout);
					clearApplicationDataButton = new Button(withBtnAndroid,
							SWT.CHECK);
					clearApplicationDataButton.setText("Clear application data on each launch");
				}
				{
					withoutBtnIOs = new Composite(clearBtnComp, SWT.NONE);
					GridLayout compoLayout = new GridLayout();
					compoLayout.marginHeight = 0;
					withoutBtnIOs.setLayout(compoLayout);
				}
				// Starts on the empty iOS variant, in the same way as the on-device stack.
				clearBtnStackLayout.topControl = withoutBtnIOs;
			}
			// Lays out the composite now that all children exist, so the initial topControl
			// settings apply.
			this.layout();
		} catch (Exception e) {
			// Any exception is printed and logged, and construction continues; widgets created
			// before the failure remain, and later fields stay null.
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	}
	
	public Text getProjectText() {
		return fProjectText;
	}
}
