/*
 * Lets the user choose the application descriptor file and the SWF name stored in it, writing both
 * into the mobile properties accessor as they are typed or browsed. Each change is checked against
 * two mutually exclusive message groups, one for the SWF and one for the descriptor. The
 * descriptor is also compared with the opposite platform's descriptor, and that platform's open
 * building tab is checked again in turn. After a change the package contents tab is refreshed, and
 * the page reloads when the descriptor file changes. The settingDescriptor flag and the cached
 * currentDescriptorPath stop repeated or nested updates of the same path.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.MobileUtil.MobileDeviceType;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.internal.ui.launch.properties.Tabs;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessage;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BuildingTabComposite extends AbstractFdtBaseTabComposite {

	/**
	 * Project-relative descriptor path last applied. The opposite platform's building tab reads it
	 * to spot a shared descriptor.
	 */
	IPath currentDescriptorPath;

	private Button descriptorBrowseButton;

	private Button createButton;

	private Text descriptorFileText;

	private Text swfFileText;

	/**
	 * True while setDescriptorFile runs, so nested calls, such as one fired by the text field's
	 * modify listener, do nothing.
	 */
	protected boolean settingDescriptor = false;

	private IDialogPageMessage swfMessage0;

	private IDialogPageMessage swfMessage1;
	private IDialogPageMessage swfMessage2;
	private IDialogPageMessage swfMessage3;

	private IDialogPageMessage desMessage0;
	private IDialogPageMessage desMessage1;
	private IDialogPageMessage desMessage2;
	private IDialogPageMessage desMessage3;
	
	private IDialogPageMessage descriptorSameMessage;


	private AbstractFdtBaseTabComposite packageTab;

	/**
	 * Absolute form of currentDescriptorPath. Its folder is the base for the SWF directory check,
	 * and its file is the target of Create.
	 */
	private File currentDescriptorFile;

	private MobilePropertiesAccessor mobilePropertyAccessor;

	public BuildingTabComposite(Composite parent,
			AbstractMobilePropertyPage mobilePropertyPage) {
		super(parent, mobilePropertyPage);
		mobilePropertyAccessor = getMobilePropertyAccessor();
		initGui();
	}

	@Override
	protected void initGui() {
		// Four columns: the first row holds a label, the path field and two buttons, and the SWF
		// label and field wrap onto the second row.
		setLayout(new GridLayout(4, false));
		setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		Label firstLabel = createLabel("Application Descriptor:");

		// This first layout gives the descriptor label a real size, which adjustWidth then copies
		// to the SWF label so both labels line up.
		layout();

		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() == createButton) {
					createDescriptor();
				} else if (e.getSource() == descriptorBrowseButton) {
					browseDescriptor();
				}
			}
		};

		descriptorFileText = createText();
		descriptorFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDescriptorFile(new Path(descriptorFileText.getText()));
			}
		});
		descriptorBrowseButton = createButton("Browse...", listener);

		createButton = createButton("Create", listener);

		Label label = createLabel("SWF File Name:");
		adjustWidth(label, firstLabel.getSize());
		swfFileText = createText();
		swfFileText.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// do nothing
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Typed separators are rejected so the SWF name stays a bare file name. Text set
				// in code is not filtered, so setSwfFileMessage still checks for separators.
				if (e.character == '/' || e.character == '\\') {
					e.doit = false;
				}
			}
		});

		swfFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setSwfFile(new Path(swfFileText.getText()));
			}
		});

		// Controls are enabled only when this tab's name matches MobileUtil.BUILDING, ignoring
		// case.
		for (Control c : getChildren()) {
			c.setEnabled(MobileUtil.BUILDING.toLowerCase().equals(
					tab.name().toLowerCase()));
		}

		// SWF messages
		swfMessage0 = createNoMessage();
		swfMessage1 = createGeneralMessage("SWF Name '%1$s' must not contain path separators", IMessageProvider.ERROR, 85);
		swfMessage2 = createTabMessage("SWF is not set", IMessageProvider.WARNING, 19);
		swfMessage3 = createTabMessage("SWF '%1$s' is a directory", IMessageProvider.WARNING, 18);
		// Each group is mutually exclusive; message 0 in each group is the "no problem" state.
		mutualExclusive(swfMessage0, swfMessage1, swfMessage2, swfMessage3);
		// DES messages
		desMessage0 = createNoMessage();
		desMessage1 = createGeneralMessage("Descriptor '%1$s' does not exist", IMessageProvider.ERROR, 100);
		desMessage2 = createGeneralMessage("Descriptor in not set", IMessageProvider.ERROR, 99);
		desMessage3 = createGeneralMessage("Descriptor '%1$s' is a directory", IMessageProvider.ERROR, 98);
		descriptorSameMessage = createGeneralMessage("Using same Descriptor file for iOS and Android might cause configuration problems", IMessageProvider.WARNING, 88);
		mutualExclusive(desMessage0, desMessage1, desMessage2, desMessage3, descriptorSameMessage);
		
		layout();
	}

	protected void setSwfFile(IPath proRelativePath) {
		if (mobilePropertyAccessor.hasDescriptorFile()) {
			// A name with no dot gets a swf extension, so main becomes main.swf while main.v2 is
			// left as it is. An empty name stays empty, which triggers the "not set" warning.
			if (!proRelativePath.isEmpty()
					&& !proRelativePath.lastSegment().contains(".")) {
				proRelativePath = proRelativePath.addFileExtension("swf");
			}
			mobilePropertyAccessor.setDescriptorValue("SWFFILE",
					proRelativePath.toString());
			setSwfFileMessage(proRelativePath);
			callPackageContentTabUpdateValues();
		}
	}

	private void setSwfFileMessage(IPath proRelativePath) {
		// The checks run in priority order: separators first, then empty, then a folder of that
		// name beside the descriptor, and otherwise no message.
		if (proRelativePath.toString().contains("/")
				|| proRelativePath.toString().contains("\\")) {
			swfMessage1.enableWithArgs(proRelativePath.toString());
		} else if (proRelativePath.isEmpty()) {
			swfMessage2.enable();
		} else if (currentDescriptorFile != null
				&& new File(currentDescriptorFile.getParentFile(),
						proRelativePath.toString()).isDirectory()) {
			swfMessage3.enableWithArgs(proRelativePath.toString());
		} else {
			swfMessage0.enable();
		}
	}

	/**
	 * crossCall is true only when the opposite platform's tab calls in. That stops the two tabs
	 * from endlessly re-checking each other.
	 */
	private void setDesFileMessage(IPath proRelativePath, boolean crossCall) {
		IPath apath = translateProjectRelativeToAbsolute(proRelativePath);
		if (apath.isEmpty()) {
			desMessage2.enable();
		} else {
			if (apath.toFile().isDirectory()) {
				desMessage3.enableWithArgs(proRelativePath.toString());
			} else {
				boolean isIos = getMobilePropertyPage().getMobilePlatformType().equals(MobileDeviceType.iOS);
				// check for same property pages, i.e. if other type is on the same descriptor path
				AbstractMobilePropertyPage oppositeDevicePage;
				MobilePropertiesAccessor oppositeDeviceMpa = null;
				if (isIos) {
					oppositeDevicePage = getMobilePropertyPage().getPropertyPage(MobileDeviceType.Android);
					oppositeDeviceMpa = LaunchCorePlugin.getDefault().getMobilePropertiesAccessor(mobilePropertyAccessor.getProject(), MobileDeviceType.Android);
				} else {
					oppositeDevicePage = getMobilePropertyPage().getPropertyPage(MobileDeviceType.iOS);
					oppositeDeviceMpa = LaunchCorePlugin.getDefault().getMobilePropertiesAccessor(mobilePropertyAccessor.getProject(), MobileDeviceType.iOS);
				}
				BuildingTabComposite oppositeDeviceBuildingTab = null;
				if (oppositeDevicePage != null) {
					// While the opposite page is open, its tab's live currentDescriptorPath is
					// compared. The shared-descriptor warning needs this platform active and that
					// page enabled.
					oppositeDeviceBuildingTab = (BuildingTabComposite)oppositeDevicePage.getMobileControl().getTab(Tabs.BUILDING);
					if (currentDescriptorPath.equals(oppositeDeviceBuildingTab.currentDescriptorPath) && mobilePropertyAccessor.getValue(MobileProperty.ACTIVE, Boolean.class) && oppositeDevicePage.isEnabled()) {
						descriptorSameMessage.enable();
					} else {
						if (apath.toFile().isFile()) {
							desMessage0.enable();
						} else {
							desMessage1.enableWithArgs(proRelativePath.toString());
						}
					}
				} else if (descriptorFileText.getText().trim().equals(oppositeDeviceMpa.getDescriptorFileProperty().toString()) && mobilePropertyAccessor.getValue(MobileProperty.ACTIVE, Boolean.class) && oppositeDeviceMpa.getValue(MobileProperty.ACTIVE, Boolean.class)) {
					descriptorSameMessage.enable();
				} else {
					if (apath.toFile().isFile()) {
						desMessage0.enable();
					} else {
						desMessage1.enableWithArgs(proRelativePath.toString());
					}					
				}
				// Re-checks the other platform's descriptor message once so that a shared-path
				// warning can appear or clear there too.
				if (!crossCall && oppositeDeviceBuildingTab != null && !oppositeDeviceBuildingTab.isDisposed()) {
					oppositeDeviceBuildingTab.setDesFileMessage(oppositeDeviceMpa.getDescriptorFileProperty(), true);
				}
			}
		}
	}

	protected IPath getSwfFile() {
		if (mobilePropertyAccessor.hasDescriptorFile()) {
			// Reads the SWF name stored in the descriptor under SWFFILE; this can be invalid.
			IPath path = new Path(mobilePropertyAccessor
					.getDescriptorValue("SWFFILE", String.class));
			return path;
		}
		return new Path("");
	}

	protected void browseDescriptor() {
		// only called by button
		IPath path = mobilePropertyAccessor.getDescriptorFileProperty();
		IPath proRelativePath = browseProjectRelative(path); // already project
		// relative
		if (proRelativePath != null) {
			setDescriptorFile(proRelativePath);
		}
	}

	protected synchronized void setDescriptorFile(IPath proRelativePath) {
		// The equality check skips a path already applied, so repeated modify events for the same
		// text cost nothing.
		if (!settingDescriptor && !proRelativePath.equals(currentDescriptorPath)) {
			settingDescriptor = true;
			currentDescriptorPath = proRelativePath;
			// The message check runs before the property is stored, and it uses the new
			// currentDescriptorPath set just above.
			setDesFileMessage(proRelativePath, false);
			mobilePropertyAccessor.setDescriptorFileProperty(proRelativePath);
			File file = translateProjectRelativeToAbsolute(proRelativePath)
					.toFile();
			currentDescriptorFile = file;
			// The page is refreshed only when the accessor reports that the descriptor file
			// actually changed.
			boolean updated = mobilePropertyAccessor.setDescriptorFile(file);
			if (updated) {
				getMobilePropertyPage().updateValues(true);
			}
			callPackageContentTabUpdateValues();
			settingDescriptor = false;
		}
	}

	private void callPackageContentTabUpdateValues() {
		if (packageTab == null) {
			// The sibling tab is found once and then cached for later calls.
			packageTab = getTab(Tabs.PACKAGE_CONTENTS);
		}
		packageTab.updateValues(true);
	}

	protected void createDescriptor() {
		try {
			// An existing file is replaced only if the user agrees; declining returns without
			// writing anything.
			if (currentDescriptorFile.isFile()
					&& !MessageDialog.openQuestion(
							getShell(),
							"Descriptor already exists",
							"The file '"
									+ currentDescriptorFile
									+ "' already exists. "
									+ "Do you want to replace the existing file?")) {
				return;
			}
			mobilePropertyAccessor.createNewDescriptor(currentDescriptorFile);
			// Hack to update descriptor and dir
			IPath path = currentDescriptorPath;
			// Clearing the cached path makes setDescriptorFile treat the same path as new, so the
			// freshly written file is loaded.
			currentDescriptorPath = null;
			setDescriptorFile(path);
		} catch (Exception e) {
			FDTUIPlugin.log(e);
		}
	}

	private void updateLocalGui() {
		// Targets to update:
		// 1. create
		// 2. FQ descriptor path
		// 3. swf file name

		// 1. create
		MobilePropertiesAccessor accessor = mobilePropertyAccessor;
		boolean hasDescriptorFile = accessor.hasDescriptorFile();
		File file = currentDescriptorFile;
		// Create is enabled when the target's folder exists and the target is not itself a folder,
		// for example src/new-app.xml with an existing src folder.
		createButton
				.setEnabled(file != null && file.getParentFile() != null
						&& file.getParentFile().exists() && !file.isDirectory());

		// 2. FQ descriptor path
		String string = accessor.getDescriptorFileProperty().toString();
		String text = descriptorFileText.getText();
		// The field is rewritten only when it differs, which avoids firing its modify listener for
		// no reason.
		if (!string.equals(text)) {
			descriptorFileText.setText(string);
		}

		setDesFileMessage(new Path(string), false);
		// 3. swf file name
		IPath swfPath = getSwfFile(); // get from xml, may be invalid
		IPath path = new Path(string);
		// An empty stored name, or one starting with "..", is replaced by a name derived from the
		// descriptor: main-app.xml becomes main.xml and then main.swf.
		if (swfPath.isEmpty() || swfPath.toString().startsWith("..")) {
			if (hasDescriptorFile) {
				// create from xml name
				swfFileText
						.setText(path.lastSegment().replace(
								"-app.", ".").replace(".xml",
								".swf")); // TODO
				// move
				// swf
				// name
				// creation
				// into
				// MPA -> getSwfFileProperty
			} else {
				swfFileText.setText("");
			}
		} else {
			if (hasDescriptorFile) {
				swfFileText.setText(swfPath.toString());
			} else {
				swfFileText.setText("");
			}
		}
		// Without a descriptor there is nowhere to store the SWF name, so the field is locked.
		swfFileText.setEditable(hasDescriptorFile);
		swfFileText.setEnabled(hasDescriptorFile);
	}

	@Override
	public void updateValues(boolean active) {
		// Reapplies the stored descriptor path; this does nothing if it equals the cached one.
		setDescriptorFile(mobilePropertyAccessor.getDescriptorFileProperty());
		updateLocalGui();
		// When the tab is not active, both groups drop back to their "no problem" message.
		if (!active) {
			resetWarnings();
		}
	}

	private void resetWarnings() {
		swfMessage0.enable();
		desMessage0.enable();
	}
	
	@Override
	public void performDefaults() {
		// Defaults here mean reloading the current stored values rather than resetting them to
		// fixed values.
		updateValues(true);
	}
}
