/*
 * Builds the SWT widget tree that AirDescriptorTab fills from an AIR application descriptor: a
 * path row with a browse button, above an editor group holding a four-page tab folder and a save
 * button. initialize sets a one-column grid, builds the path group first and then the editor, and
 * finally lays the composite out. Each page builder creates its own composite inside the tab
 * folder and stores the widgets AirDescriptorTab needs in package-visible fields. These fields
 * stay null until the builders have run, so AirDescriptorTab only touches them after the composite
 * is constructed.
 */
package com.mitator.fdt.internal.ui.launch.air;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Widget tree for the descriptor tab: a path group with a browse button, plus a tabbed editor.
 * Fields without "private" are package-visible so AirDescriptorTab can read and fill them
 * directly.
 */
public class AirDescriptorTabComposite extends AbstractDefaultComposite {

	/**
	 * Two-column container for the path text and the browse button.
	 */
	private Group pathGroup;

	/**
	 * Holds either a project-relative or an absolute path; AirDescriptorTab writes it from the
	 * file dialog and from the saved configuration, and reads it back in performApply and
	 * updateXML.
	 */
	Text xmlPathT;

	/**
	 * Its selection listener in AirDescriptorTab opens an XML file dialog and writes the chosen
	 * path into xmlPathT.
	 */
	Button pathBrowseB;

	/**
	 * Parent of the tab folder and the save button; it is created hidden.
	 */
	private Group editorGroup;

	private TabFolder editorTabFolder;

	/**
	 * Initial window fields. loadXML writes the provider's values straight into them as text, so
	 * width, height, x, y and the sizes are not parsed as numbers here.
	 */
	Text mainSwfT;
	Text titleT;
	Combo chromeC;
	Button transparentB;
	Button visibleB;
	Button minB;
	Button maxB;
	Button resB;
	Text xt;
	Text yt;
	Text heightT;
	Text widthT;
	Text minSizeT;
	Text maxSizeT;

	/**
	 * One path text per icon size, filled from the provider's 16, 32, 48 and 128 pixel image
	 * getters.
	 */
	Text filePath16T;
	Text filePath32T;
	Text filePath48T;
	Text filePath128T;

	/**
	 * Installer fields; loadXML sets each one from the matching provider getter.
	 */
	Text fNameT;
	Text iNameT;
	Text versionT;
	Text folderT;
	Text menuFolderT;
	Text descrT;
	Text copyrightT;
	/**
	 * Main page fields: the application id, plus two checkboxes whose selection loadXML sets from
	 * the provider's boolean getters.
	 */
	Text idT;
	Button customUpdateUIB;
	Button allowBrowserInvoceB;

	private Button saveB;

	/**
	 * Hands parent and style on to AbstractDefaultComposite.
	 */
	public AirDescriptorTabComposite(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * The path group is created before the editor, so it sits above it in the single-column grid.
	 */
	protected void initialize() {
		// A default GridLayout has one column, so each child group gets a row of its own.
		setLayout(new GridLayout());

		getPathGroup();
		getEditor();

		// Runs after all children exist, so the first layout pass sizes the complete tree.
		layout();
	}

	/**
	 * Builds the hidden editor group and adds the pages in the order Main, Installer, Initial
	 * window, Icons. Each page composite takes the tab folder as its parent, because SWT requires
	 * a TabItem's control to be a child of its folder.
	 */
	private void getEditor() {
		editorGroup = new Group(this, SWT.NONE);
		// The editor group is created hidden. loadXML still fills its fields whatever the
		// visibility.
		editorGroup.setVisible(false);
		editorGroup.setText("Application descriptor editor");
		editorGroup.setLayout(new GridLayout(1, false));
		editorGroup.setLayoutData(getDefaultFillGridData());

		editorTabFolder = new TabFolder(editorGroup, SWT.NONE);
		editorTabFolder.setLayoutData(getDefaultFillGridData());

		TabItem mainTab = new TabItem(editorTabFolder, SWT.NONE);
		mainTab.setText("Main");
		mainTab.setControl(getMainTab(editorTabFolder));

		TabItem installerTab = new TabItem(editorTabFolder, SWT.NONE);
		installerTab.setText("Installer");
		installerTab.setControl(getInstallerTab(editorTabFolder));

		TabItem initilaWindowTab = new TabItem(editorTabFolder, SWT.NONE);
		initilaWindowTab.setText("Initial window");
		initilaWindowTab.setControl(getInitialWindowTab(editorTabFolder));

		TabItem iconsTab = new TabItem(editorTabFolder, SWT.NONE);
		iconsTab.setText("Icons");
		iconsTab.setControl(getIconsTab(editorTabFolder));

		// The save button is right-aligned below the tab folder.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.END;
		saveB = new Button(editorGroup, SWT.NONE);
		saveB.setText("Save descriptor");
		saveB.setLayoutData(gridData);

	}

	/**
	 * Two-column grid of label and field pairs; the Window and Bounds groups span both columns
	 * below those pairs.
	 */
	private Control getInitialWindowTab(TabFolder parent) {
		Composite mainCom = new Composite(parent, SWT.NONE);
		mainCom.setLayout(new GridLayout(2, false));
		mainCom.setLayoutData(getDefaultGridData());

		Label mainSwfL = new Label(mainCom, SWT.NONE);
		mainSwfL.setText("Main SWF*:");
		mainSwfT = new Text(mainCom, SWT.BORDER);
		mainSwfT.setLayoutData(getDefaultGridData());

		Label titleL = new Label(mainCom, SWT.NONE);
		titleL.setText("Titel:");
		titleT = new Text(mainCom, SWT.BORDER);
		titleT.setLayoutData(getDefaultGridData());

		Label chromeL = new Label(mainCom, SWT.NONE);
		chromeL.setText("System chrome:");
		// READ_ONLY limits the combo to the listed items. These match the chrome strings loadXML
		// compares against, and index 0 ("standard") is the default.
		chromeC = new Combo(mainCom, SWT.NONE | SWT.READ_ONLY);
		chromeC.add("standard");
		chromeC.add("none");
		chromeC.select(0);
		chromeC.setLayoutData(getDefaultGridData());

		// A span of 2 lets the Window group cover both the label column and the field column.
		GridData gdForGroup = getDefaultGridData();
		gdForGroup.horizontalSpan = 2;
		Group windowGroup = new Group(mainCom, SWT.NONE);
		windowGroup.setText("Window");
		// Five equal columns put all five window checkboxes on one row.
		windowGroup.setLayout(new GridLayout(5, true));
		windowGroup.setLayoutData(gdForGroup);

		transparentB = new Button(windowGroup, SWT.CHECK);
		transparentB.setText("transparent");
		transparentB.setLayoutData(getDefaultFillGridData());

		visibleB = new Button(windowGroup, SWT.CHECK);
		visibleB.setText("visible");
		visibleB.setLayoutData(getDefaultFillGridData());

		minB = new Button(windowGroup, SWT.CHECK);
		minB.setText("minimizable");
		minB.setLayoutData(getDefaultFillGridData());

		maxB = new Button(windowGroup, SWT.CHECK);
		maxB.setText("maximizable");
		maxB.setLayoutData(getDefaultFillGridData());

		resB = new Button(windowGroup, SWT.CHECK);
		resB.setText("resizable");
		resB.setLayoutData(getDefaultFillGridData());

		// The Bounds group gets a new GridData rather than reusing gdForGroup, because SWT layout
		// data must not be shared between controls.
		GridData gdForGroup1 = getDefaultGridData();

		gdForGroup1.horizontalSpan = 2;
		Group bounds = new Group(mainCom, SWT.NONE);
		bounds.setText("Bounds");
		// Four columns hold two label/text pairs per row: X and Y, then Height and Width, then the
		// minimal and maximal size.
		bounds.setLayout(new GridLayout(4, false));
		bounds.setLayoutData(gdForGroup1);

		Label xL = new Label(bounds, SWT.NONE);
		xL.setText("X:");
		xt = new Text(bounds, SWT.BORDER);
		xt.setLayoutData(getDefaultGridData());

		Label yL = new Label(bounds, SWT.NONE);
		yL.setText("Y:");
		yt = new Text(bounds, SWT.BORDER);
		yt.setLayoutData(getDefaultFillGridData());

		Label heightL = new Label(bounds, SWT.NONE);
		heightL.setText("Height:");
		heightT = new Text(bounds, SWT.BORDER);
		heightT.setLayoutData(getDefaultGridData());

		Label widthL = new Label(bounds, SWT.NONE);
		widthL.setText("Width:");
		widthT = new Text(bounds, SWT.BORDER);
		widthT.setLayoutData(getDefaultFillGridData());

		Label minSizeL = new Label(bounds, SWT.NONE);
		minSizeL.setText("Minimal size:");
		minSizeT = new Text(bounds, SWT.BORDER);
		minSizeT.setLayoutData(getDefaultGridData());

		Label maxSizeL = new Label(bounds, SWT.NONE);
		maxSizeL.setText("Maximal size:");
		maxSizeT = new Text(bounds, SWT.BORDER);
		maxSizeT.setLayoutData(getDefaultGridData());

		return mainCom;
	}

	/**
	 * Four label and text rows, one for each icon size, in the same order as the image getters
	 * loadXML reads.
	 */
	private Control getIconsTab(TabFolder parent) {
		Composite mainCom = new Composite(parent, SWT.NONE);
		mainCom.setLayout(new GridLayout(2, false));
		mainCom.setLayoutData(getDefaultGridData());

		Label size16L = new Label(mainCom, SWT.NONE);
		size16L.setText("16x16");
		filePath16T = new Text(mainCom, SWT.BORDER);
		filePath16T.setLayoutData(getDefaultGridData());

		Label size32L = new Label(mainCom, SWT.NONE);
		size32L.setText("32x32");
		filePath32T = new Text(mainCom, SWT.BORDER);
		filePath32T.setLayoutData(getDefaultGridData());

		Label size48L = new Label(mainCom, SWT.NONE);
		size48L.setText("48x48");
		filePath48T = new Text(mainCom, SWT.BORDER);
		filePath48T.setLayoutData(getDefaultGridData());

		Label size128L = new Label(mainCom, SWT.NONE);
		size128L.setText("128x128");
		filePath128T = new Text(mainCom, SWT.BORDER);
		filePath128T.setLayoutData(getDefaultGridData());

		return mainCom;
	}

	/**
	 * Splits the page into two equal-width columns: the left column holds five single-line
	 * installer fields as label and text pairs, and the right column holds the two multi-line
	 * texts.
	 */
	private Control getInstallerTab(TabFolder parent) {
		Composite mainCom = new Composite(parent, SWT.NONE);
		mainCom.setLayout(new GridLayout(2, true));
		mainCom.setLayoutData(getDefaultGridData());

		Composite leftcomp = new Composite(mainCom, SWT.NONE);
		leftcomp.setLayout(new GridLayout(2, false));
		leftcomp.setLayoutData(getDefaultGridData());

		Label fNameL = new Label(leftcomp, SWT.NONE);
		fNameL.setText("File name*:");
		fNameT = new Text(leftcomp, SWT.BORDER);
		fNameT.setLayoutData(getDefaultGridData());

		Label iNameL = new Label(leftcomp, SWT.NONE);
		iNameL.setText("Installation name:");
		iNameT = new Text(leftcomp, SWT.BORDER);
		iNameT.setLayoutData(getDefaultGridData());

		Label versionL = new Label(leftcomp, SWT.NONE);
		versionL.setText("Version*:");
		versionT = new Text(leftcomp, SWT.BORDER);
		versionT.setLayoutData(getDefaultGridData());

		Label iFolderL = new Label(leftcomp, SWT.NONE);
		iFolderL.setText("Installation folder:");
		folderT = new Text(leftcomp, SWT.BORDER);
		folderT.setLayoutData(getDefaultGridData());

		Label pMenuFolderL = new Label(leftcomp, SWT.NONE);
		pMenuFolderL.setText("Programm menu folder:");
		menuFolderT = new Text(leftcomp, SWT.BORDER);
		menuFolderT.setLayoutData(getDefaultGridData());

		Composite rightcomp = new Composite(mainCom, SWT.NONE);
		rightcomp.setLayout(new GridLayout(2, false));
		// Letting the right column take the spare vertical space gives the multi-line texts room
		// to grow.
		GridData gridData = getDefaultFillGridData();
		gridData.grabExcessVerticalSpace = true;
		rightcomp.setLayoutData(gridData);

		GridData gdForMultiText = getDefaultFillGridData();
		// The multi-line texts keep at least 30 pixels of height and take the spare vertical
		// space.
		gdForMultiText.minimumHeight = 30;
		gdForMultiText.grabExcessVerticalSpace = true;

		GridData gdForLabel = new GridData();
		gdForLabel.grabExcessHorizontalSpace = true;
		gdForLabel.verticalAlignment = SWT.TOP;

		Label descrL = new Label(rightcomp, SWT.NONE);
		descrL.setText("Description:");
		descrL.setLayoutData(getDefaultFillGridData());
		descrT = new Text(rightcomp, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		descrT.setLayoutData(gdForMultiText);

		Label copyrightL = new Label(rightcomp, SWT.NONE);
		copyrightL.setText("Copyright:");
		copyrightL.setLayoutData(getDefaultFillGridData());
		copyrightT = new Text(rightcomp, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER);
		GridData gdForCopyrightText = getDefaultFillGridData();
		gdForCopyrightText.minimumHeight = 30;
		gdForCopyrightText.grabExcessVerticalSpace = true;
		copyrightT.setLayoutData(gdForCopyrightText);

		return mainCom;
	}

	/**
	 * Two-column grid: the id label and its text share the first row, and each checkbox fills a
	 * row below it.
	 */
	private Control getMainTab(Composite parent) {
		Composite mainCom = new Composite(parent, SWT.NONE);
		mainCom.setLayout(new GridLayout(2, false));
		mainCom.setLayoutData(getDefaultFillGridData());

		Label idL = new Label(mainCom, SWT.NONE);
		idL.setText("Application Id*:");

		idT = new Text(mainCom, SWT.BORDER);
		idT.setLayoutData(getDefaultFillGridData());

		GridData gdForCheckB = getDefaultGridData();
		// Each checkbox spans both columns, so it gets a row of its own under the id field.
		gdForCheckB.horizontalSpan = 2;
		// The checkbox rows keep their natural height instead of taking the spare vertical space.
		gdForCheckB.grabExcessVerticalSpace = false;

		customUpdateUIB = new Button(mainCom, SWT.CHECK);
		customUpdateUIB.setText("Custom update UI");
		customUpdateUIB.setLayoutData(gdForCheckB);

		allowBrowserInvoceB = new Button(mainCom, SWT.CHECK);
		allowBrowserInvoceB.setText("Allow browser invocation");
		// This is a second GridData with the same settings as gdForCheckB, because SWT layout data
		// must not be shared between controls.
		GridData gdForCheckB2 = getDefaultGridData();
		gdForCheckB2.horizontalSpan = 2;
		gdForCheckB2.grabExcessVerticalSpace = false;
		allowBrowserInvoceB.setLayoutData(gdForCheckB2);

		return mainCom;
	}

	/**
	 * Two-column grid that puts the path text and the browse button on one row, with the text
	 * first.
	 */
	private void getPathGroup() {
		pathGroup = new Group(this, SWT.NONE);
		pathGroup.setText("Application descriptor file");
		pathGroup.setLayout(new GridLayout(2, false));
		pathGroup.setLayoutData(getDefaultFillGridData());

		// Changes to this field trigger a reparse in AirDescriptorTab.
		xmlPathT = new Text(pathGroup, SWT.BORDER);
		// The text's layout data comes from the base class default, while the button keeps SWT's
		// default layout.
		xmlPathT.setLayoutData(getDefaultGridData());

		pathBrowseB = new Button(pathGroup, SWT.NONE);
		pathBrowseB.setText("Browse...");
	}
}
