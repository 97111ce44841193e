/*
 * Provides a launch-configuration tab where the user builds an ordered chain of launch
 * configurations to run. The shared list `configurations` holds ILaunchConfiguration entries and
 * String entries, and it is also the table's input. initializeFrom fills the list, the Add,
 * Remove, Up and Down buttons edit it, and performApply writes it back as newline-separated names
 * under LAUNCHER_DEPENDENCIES, with the edited configuration written as "[Self]". validate and the
 * Add handler both ask LaunchCoreUtil.checkForLoops about the chain, and Add is refused while a
 * loop exists. updateConfig keeps the edited configuration itself inside the list.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.LaunchUIPlugin;
import com.mitator.fdt.ui.launch.LaunchUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.DelegatingModelPresentation;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class LauncherDependeciesTab extends AbstractLaunchConfigurationTab {
	private Composite mainComp;
	private TableViewer configurationsList;

	/**
	 * Entries in execution order: ILaunchConfiguration objects or String names. The same list
	 * object is the table input, so edits only need a refresh to show.
	 */
	private List<Object> configurations = new ArrayList<Object>();
	/**
	 * Workspace adapted to INode. When it is null, createControl adds a title header and
	 * updateConfig disables every child of mainComp.
	 */
	private Object node = FDTCorePlugin.getWorkspace().getAdapter(INode.class);
	/**
	 * The configuration being edited, set by initializeFrom or updateConfig; null before either
	 * runs.
	 */
	private ILaunchConfiguration configuration;
	private Button addBtn;
	private Image image;

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Passing the field rather than the working copy puts the current configuration back into
		// its own list slot, or appends it, and leaves the field unchanged.
		updateConfig(this.configuration);
		// The default chain contains only the configuration itself, written with the same "[Self]"
		// token that performApply uses.
		configuration.setAttribute("LAUNCHER_DEPENDENCIES", "[Self]");

		// setDefaults can run when no table exists yet or after it is disposed, so refresh only a
		// live table.
		if (configurationsList != null && !configurationsList.getTable()
				.isDisposed()) {
			configurationsList.refresh();
		}
	}

	@Override
	public void createControl(Composite parent) {
		mainComp = new Composite(parent, SWT.NONE);
		mainComp.setLayout(new GridLayout());

		// The header is built only when the INode adapter is missing.
		if (node == null) {
			GridData imageData = new GridData(SWT.LEFT,
				SWT.CENTER, false, false);
			GridData textData = new GridData(SWT.NONE,
				SWT.CENTER, false, false);

			Composite titleComposite = new Composite(mainComp, SWT.NONE);
			titleComposite.setLayout(new GridLayout(2, false));
			GridData titleData = new GridData(SWT.NONE, SWT.NONE, false,
				false);
			titleData.horizontalSpan = 4;
			titleComposite.setLayoutData(titleData);

			Label imageLabel = new Label(titleComposite, SWT.NONE);
			imageLabel.setImage(FDTPluginImages.get(
				"icons/FDT5.png"));
			imageLabel.setLayoutData(imageData);

			Label textLabel = new Label(titleComposite, SWT.NONE);
			textLabel.setText(MobileUtil.LAUNCHER_LABEL);
			textLabel.setLayoutData(textData);

			titleComposite.layout();
		}

		Group group = new Group(mainComp, SWT.NONE);
		GridLayout groupLayout = new GridLayout();
		group.setLayout(groupLayout);
		group.setText("Configure launch configuration chain");
		GridData groupData = new GridData();
		groupData.grabExcessHorizontalSpace = true;
		groupData.grabExcessVerticalSpace = true;
		groupData.verticalAlignment = SWT.FILL;
		groupData.horizontalAlignment = SWT.FILL;
		group.setLayoutData(groupData);

		// addList returns its inner 4-column grid, so the button column sits beside the table and
		// the label sits below it.
		Composite listParent = addList(group);
		addButtons(listParent);
		addLabel(listParent);

		setControl(mainComp);
	}

	private void addButtons(Composite composite) {
		Composite parent = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);

		GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
		parent.setLayoutData(data);

		addBtn = createPushButton(parent, "Add", null);
		addBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Starts empty so that a CoreException while loading still leaves a list to filter
				// and show.
				List<ILaunchConfiguration> cfgs = new ArrayList<ILaunchConfiguration>();
				try {
					cfgs = LaunchUtil.getLaunchConfigurations();
				} catch (CoreException e1) {
					FDTUIPlugin.log(e1);
				}
				List<ILaunchConfiguration> toRemove = new ArrayList<ILaunchConfiguration>();
				// Drops every configuration sharing the edited one's name, as well as the edited
				// object itself, so the chain cannot be offered itself. For example, a working
				// copy named "App" also hides the stored "App".
				for (ILaunchConfiguration lc : cfgs) {
					if (lc.getName().equals(configuration.getName())) {
						toRemove.add(lc);
					}
				}
				cfgs.remove(configuration);
				cfgs.removeAll(toRemove);

				Shell activeShell = Display.getDefault().getActiveShell();
				ILaunchConfiguration[] array = cfgs.toArray(new ILaunchConfiguration[cfgs.size()]);

				// Sorts by name so the dialog shows a stable alphabetical list.
				Arrays.sort(array, new Comparator<ILaunchConfiguration>() {
					@Override
					public int compare(ILaunchConfiguration o1,
						ILaunchConfiguration o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});

				ListSelectionDialog dialog = new ListSelectionDialog(activeShell,
					array, ArrayContentProvider.getInstance(),
					DebugUITools.newDebugModelPresentation(),
					"Select Launch Configurations to add");
				dialog.setTitle("Launcher chain");
				dialog.open();
				if (dialog.getReturnCode() == ListSelectionDialog.OK) {
					Object[] results = dialog.getResult();
					Collection<?> resultList = Arrays.asList(results);
					List<ILaunchConfiguration> checkList = new ArrayList<ILaunchConfiguration>();
					// The candidate chain is the resolved entries already present plus the new
					// picks, minus the edited configuration. String entries are left out of the
					// loop check.
					checkList.addAll(filterStrings(configurations));
					checkList.addAll((Collection<? extends ILaunchConfiguration>)resultList);
					checkList.remove(configuration);
					List<ILaunchConfiguration> loopedConfigurations = LaunchCoreUtil.checkForLoops(configuration, checkList);
					// When a loop is found, none of the picks are added and the error dialog lists
					// the looped configurations.
					if (!loopedConfigurations.isEmpty()) {
						MessageDialog.openError(activeShell, "Loop detected",
							LaunchCoreUtil.getLoopDetectedMessage(loopedConfigurations));
					} else {
						configurations.addAll((Collection<? extends Object>)resultList);
					}
					configurationsList.setInput(configurations);
				}
				updateLaunchConfigurationDialog();
			}
		});
		Button removeBtn = createPushButton(parent, "Remove", null);
		removeBtn.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings({
					"unchecked", "rawtypes"
			})
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection sel = (IStructuredSelection)configurationsList.getSelection();
				// Copies the selection and removes the edited configuration from the copy, so that
				// entry can never be removed from its own chain.
				List list = new ArrayList(sel.toList());
				list.remove(configuration);
				configurations.removeAll(list);
				configurationsList.refresh();
				// Rechecks loops, because removing an entry can clear the error and re-enable Add.
				validate();
				updateLaunchConfigurationDialog();
			}
		});
		removeBtn.setLayoutData(new GridData(SWT.FILL,
			SWT.CENTER, false, false));

		Composite spacer = new Composite(parent, SWT.NONE);
		GridData spacerData = new GridData();
		spacerData.horizontalAlignment = SWT.FILL;
		spacerData.heightHint = 20;
		spacerData.grabExcessHorizontalSpace = true;
		spacer.setLayoutData(spacerData);



		Button upBtn = createPushButton(parent, "Up", null);
		upBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Moves follow the selection order returned by the viewer.
				handleMoveUp(((IStructuredSelection)configurationsList.getSelection()).toList());
				updateLaunchConfigurationDialog();
			}
		});
		Button downBtn = createPushButton(parent, "Down", null);
		downBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleMoveDown(((IStructuredSelection)configurationsList.getSelection()).toList());
				updateLaunchConfigurationDialog();
			}
		});

	}

	/**
	 * Returns only the ILaunchConfiguration entries, in list order, dropping String entries. The
	 * result is a new list, so callers can change it freely.
	 */
	private List<ILaunchConfiguration> filterStrings(List<Object> configurations) {
		List<ILaunchConfiguration> result = new ArrayList<ILaunchConfiguration>();
		for (Object o : configurations) {
			if(o instanceof ILaunchConfiguration){
				result.add((ILaunchConfiguration) o);
			}
		}
		return result;
	}

	/**
	 * Moves each selected entry one slot toward the front by removing it and reinserting it at
	 * index-1. For example, [A,B,C] with B,C selected becomes [B,A,C] and then [B,C,A]. If an
	 * entry is already first, or is not found (index -1), the method returns immediately, leaving
	 * later entries unmoved and skipping the refresh.
	 */
	private void handleMoveUp(List<Object> list) {
		for (Object c : list) {
			int indexOf = configurations.indexOf(c);

			if (indexOf <= 0) {
				return;
			}
			if (configurations.remove(c)) {
				configurations.add(indexOf - 1, c);
			}
		}
		configurationsList.refresh();
	}

/**
 * Walks the selection from its end so the lower entries move first. For example, [A,B,C] with A,B
 * selected becomes [A,C,B] and then [C,A,B]. An entry already last stops the walk the same way as
 * in handleMoveUp.
 */
private void handleMoveDown(List<Object> list) {
		// The size is read once; each remove-then-add pair keeps it unchanged.
		int size = configurations.size();
		for (int i = list.size()-1; i >= 0; i--) {
			Object c = list.get(i);
			int indexOf = configurations.indexOf(c);

			if (indexOf >= size-1) {
				return;
			}
			if (configurations.remove(c)) {
				configurations.add(indexOf + 1, c);
			}
		}
		configurationsList.refresh();
	}

	private Composite addList(Composite composite) {
		Composite listComp = new Composite(composite, SWT.SINGLE);
		FillLayout fillLayout = new FillLayout();
		fillLayout.type = SWT.VERTICAL;
		fillLayout.spacing = 0;
		listComp.setLayout(fillLayout);

		GridData listCompData = new GridData();
		listCompData.grabExcessVerticalSpace = true;
		listCompData.grabExcessHorizontalSpace = true;
		listCompData.verticalAlignment = SWT.FILL;
		listCompData.horizontalAlignment = SWT.FILL;
		listComp.setLayoutData(listCompData);

		Composite parent = new Composite(listComp, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = false;

		parent.setLayout(gridLayout);

		// MULTI selection lets Remove, Up and Down act on several rows. The table spans 3 of the 4
		// columns and 7 rows, leaving the fourth column for the buttons.
		configurationsList = new TableViewer(parent,
			SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData tableData = new GridData();
		tableData.horizontalSpan = 3;
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
		tableData.verticalSpan = 7;
		tableData.horizontalAlignment = SWT.FILL;
		tableData.verticalAlignment = SWT.FILL;
		tableData.heightHint = 150;
		tableData.widthHint = 250;
		configurationsList.getTable().setLayoutData(tableData);
		configurationsList.setContentProvider(new LaunchConfigurationsContentProvider());

		// Icon for String entries, so they stand out from resolved configurations.
		final Image errorImage = FDTPluginImages.get(
			"icons/full/elcl16/errorBig.gif");
		configurationsList.setLabelProvider(new DelegatingModelPresentation() {
			@Override
			public String getText(Object item) {
				boolean isString = item instanceof String;
				// Identity comparison, so only the object currently held as the edited
				// configuration gets the suffix.
				if (item == configuration) {
					return super.getText(item) + " [Current Configuration]";
				}
				return super.getText(item);
			}

			@Override
			public Image getImage(Object item) {

				if (item instanceof String) {
					return errorImage;
				}
				return super.getImage(item);
			}
		});
		// Binds the live list, so later edits appear after a refresh.
		configurationsList.setInput(configurations);
		configurationsList.refresh();

		return parent;
	}

	private void addLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(
			"Launch configurations will be executed in the order defined above.");
		GridData labelData = new GridData();
		labelData.horizontalSpan = 3;
		labelData.grabExcessHorizontalSpace = false;
		labelData.grabExcessVerticalSpace = false;
		labelData.horizontalAlignment = SWT.FILL;
		labelData.verticalAlignment = SWT.FILL;
		label.setLayoutData(labelData);
	}

	@Override
	public String getName() {
		return "Launcher Chain";
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// Rebuilds the list from the stored chain each time the dialog selects a configuration.
		configurations.clear();
		configurations.addAll(LaunchCoreUtil.getConfigurationsWithMissing(configuration, configuration));

		// Set before validate, because the loop check is rooted at this configuration.
		this.configuration = configuration;
		validate();

		if (configurationsList != null && !configurationsList.getTable()
				.isDisposed()) {
			configurationsList.refresh();
		}
	}

	/**
	 * Runs the same loop check as Add, on the list as it stands, and sets or clears the tab error.
	 * addBtn must already exist, so this needs createControl to have run first.
	 */
	private void validate() {
		List<ILaunchConfiguration> checkList = new ArrayList<ILaunchConfiguration>(filterStrings(configurations));
		checkList.remove(configuration);
		List<ILaunchConfiguration> checkForLoops = LaunchCoreUtil.checkForLoops(configuration, checkList);
		boolean isValid = checkForLoops.isEmpty();
		if(!isValid){
			setErrorMessage("The launcher chain contains a loop.");
		}else{
			setErrorMessage(null);
		}
		addBtn.setEnabled(isValid);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Swaps the working copy into the edited slot, so the name comparison below matches it.
		updateConfig(configuration);

		String arguments = "";
		String sep = "";
		// For example, [Build, working copy "App", "Old"] is written as "Build\n[Self]\nOld".
		// String entries are written unchanged, and an empty list gives "".
		for (Object arg : configurations) {
			String name ;
			if(arg instanceof ILaunchConfiguration){
				name = ((ILaunchConfiguration) arg).getName();
			} else {
				name = (String)arg;
			}
			if (name.equals(configuration.getName())) {
				name = "[Self]";
			}
			arguments += sep + name;
			sep = "\n";
		}
		configuration.setAttribute("LAUNCHER_DEPENDENCIES", arguments);

		if (configurationsList != null && !configurationsList.getTable()
				.isDisposed()) {
			configurationsList.refresh();
		}
	}

	/**
	 * Re-applies the enablement rule for the INode adapter. It then replaces the previous edited
	 * configuration in the list, matched through indexOf/equals, with original, or appends
	 * original when none is found.
	 */
	private void updateConfig(ILaunchConfiguration original) {

		if (mainComp != null) {
			for (Control c : mainComp.getChildren()) {
				c.setEnabled(node != null);
			}
		}

		if (configurations != null) {
			int i = configurations.indexOf(configuration);
			if (i >= 0) {
				configurations.set(i, original);
			} else {
				configurations.add(original);
			}
		}

		// Must come after the list update, which looks up the previous value of this field.
		configuration = original;
	}

	@Override
	public Image getImage() {
		// The image is created once and owned by this tab, which releases it in dispose.
		if (image == null) {
			image = LaunchUIPlugin.imageDescriptorFromPlugin(
				"com.mitator.fdt.ui.launch", "icons/launcher_chain_16x16.gif").createImage();
		}
		return image;
	}

	@Override
	public void dispose() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		super.dispose();
	}

}
