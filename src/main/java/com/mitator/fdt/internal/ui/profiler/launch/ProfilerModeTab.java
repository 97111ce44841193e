/*
 * Provides the launch configuration tab where the user picks memory or performance profiling and
 * sets package, action and native filters. The tab moves those choices to and from launch
 * configuration attributes. createControl must run first to build the widgets. initializeFrom then
 * fills them from stored attributes and takes the project from the shared main tab, and
 * performApply writes them back under the same keys. The included and excluded package lists are
 * each held as a mutable List set as a table viewer's input, changed in place by the Add and
 * Remove buttons and joined with commas on save. Each widget change goes through handleSelection,
 * which updates enablement and refreshes the dialog.
 */
package com.mitator.fdt.internal.ui.profiler.launch;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.tab.MxmlcMainTab;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;
import com.mitator.fdt.ui.profiler.views.provider.PackageListContentProvider;
import com.mitator.fdt.ui.wizards.PackageBrowseComposite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class ProfilerModeTab extends AbstractLaunchConfigurationTab {
    private Button memButton;
    private Button performanceButton;
    private Button stackCheckbox;
    private Spinner clearDataSpinner;
    private Button clearDataCheckBox;
    private Button filterInternalPackagesCheckbox;
    private Button filterInternalActionsCheckbox;
    private Button filterNativesCheckbox;
    private TableViewer includedList;
    private TableViewer excludedList;
    private Composite mainComp;
    private String projectName;
    /**
     * The main compile tab shared through the tab group. initializeFrom asks it for the currently
     * selected project.
     */
    private MxmlcMainTab mxmlMainTab;
    /**
     * The project whose packages the browser offers. It is set in initializeFrom and is null when
     * the main tab has none selected; in that case both Add buttons are disabled.
     */
    private IProject project;
    /**
     * The Add buttons for the included list (slot 0) and the excluded list (slot 1). They are kept
     * here so initializeFrom can enable or disable both together.
     */
    private Button[] addButtons = new Button[2];
    /**
     * Created lazily by getImage and released in dispose.
     */
    private Image image;

    public ProfilerModeTab(MxmlcMainTab mxmlcMainTab) {
        this.mxmlMainTab = mxmlcMainTab;
    }

    /**
     * @see ILaunchConfigurationTab#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // Kept in a field because openPackageBrowser takes its dialog's parent shell from this
        // composite.
        mainComp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        mainComp.setLayout(layout);
        mainComp.setFont(parent.getFont());

        // The type group is created before the filter group, so it sits above it in the
        // single-column layout.
        createTypeGroup(mainComp);
        createFilterGroup(mainComp);
        setControl(mainComp);
    }

    private void createFilterGroup(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        GridLayout groupLayout = new GridLayout();
        groupLayout.marginWidth = 10;
        group.setLayout(groupLayout);
        group.setText("Filter");
        GridData groupData = new GridData();
        groupData.grabExcessHorizontalSpace = true;
        groupData.grabExcessVerticalSpace = true;
        groupData.verticalAlignment = GridData.FILL;
        groupData.horizontalAlignment = GridData.FILL;
        group.setLayoutData(groupData);

        Composite listComp = new Composite(group, 4);
        FillLayout fillLayout = new FillLayout();
        // The vertical fill layout stacks the included and excluded list panels and gives each the
        // same share of the height.
        fillLayout.type = SWT.VERTICAL;
        fillLayout.spacing = 0;
        listComp.setLayout(fillLayout);
        GridData listData = new GridData();
        listData.grabExcessVerticalSpace = true;
        listData.grabExcessHorizontalSpace = true;
        listData.verticalAlignment = GridData.FILL;
        listData.horizontalAlignment = GridData.FILL;
        listComp.setLayoutData(listData);

        // The third argument picks the addButtons slot that receives this list's Add button.
        this.includedList = addPackageList(listComp, "Included Packages:", 0);
        this.excludedList = addPackageList(listComp, "Excluded Packages:", 1);

        // One GridData object is shared by all three filter checkboxes below.
        GridData internalData = new GridData();
        internalData.horizontalAlignment = GridData.FILL;
        this.filterInternalPackagesCheckbox = createCheckButton(group, "Filter internal packages (mx.*, fl.*, flash.*)");
        this.filterInternalPackagesCheckbox.setLayoutData(internalData);
        // Every filter checkbox routes through handleSelection, so toggling one refreshes the
        // dialog and lets the change be applied.
        this.filterInternalPackagesCheckbox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleSelection();
            }
        });

        this.filterInternalActionsCheckbox = createCheckButton(group, "Filter internal AVM actions ([render] etc.)");
        this.filterInternalActionsCheckbox.setLayoutData(internalData);
        this.filterInternalActionsCheckbox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleSelection();
            }
        });

        this.filterNativesCheckbox = createCheckButton(group, "Filter native objects (int, uint, String, Array etc.)");
        this.filterNativesCheckbox.setLayoutData(internalData);
        this.filterNativesCheckbox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleSelection();
            }
        });
    }

    /**
     * Builds a titled panel holding a multi-select table and Add and Remove buttons in a
     * four-column grid. The title spans all four columns, the table spans three columns and five
     * rows, and the buttons stack in the fourth column. The viewer's input must be a mutable List
     * of package name strings, because both buttons edit that list directly.
     */
    private TableViewer addPackageList(Composite composite, String titleString, int index) {
        Composite parent = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 4;
        gridLayout.makeColumnsEqualWidth = false;
        parent.setLayout(gridLayout);

        Label title = new Label(parent, SWT.NONE);
        title.setText(titleString);
        GridData titleData = new GridData();
        titleData.horizontalSpan = 4;
        title.setLayoutData(titleData);

        final TableViewer list = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        list.setLabelProvider(new PackageBrowseComposite.PackageLabelProvider());
        list.setContentProvider(new PackageListContentProvider());
        GridData listData = new GridData();
        listData.horizontalSpan = 3;
        listData.grabExcessHorizontalSpace = true;
        listData.grabExcessVerticalSpace = true;
        listData.verticalSpan = 5;
        listData.horizontalAlignment = GridData.FILL;
        listData.verticalAlignment = GridData.FILL;
        listData.heightHint = 100;
        listData.widthHint = 250;
        list.getTable().setLayoutData(listData);

        // Add opens the package browser for this list and then refreshes the dialog so the new
        // entries can be applied.
        Button addBtn = createPushButton(parent, "Add", null);
        this.addButtons[index] = addBtn;
        addBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                openPackageBrowser(list);
                updateLaunchConfigurationDialog();
            }
        });
        final Button removeBtn = createPushButton(parent, "Remove", null);
        // Remove stays disabled until the table reports a selected row; the table listener below
        // toggles it.
        removeBtn.setEnabled(false);
        removeBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Removes the selected names from the backing list itself, then sets the same list
                // as input again so the viewer redraws. For example, input [a, b, c] with b
                // selected becomes [a, c].
                IStructuredSelection selection = (IStructuredSelection) list.getSelection();
                List input = (List) list.getInput();
                input.removeAll(selection.toList());
                list.setInput(input);
                updateLaunchConfigurationDialog();
            }
        });
        // Enables Remove only while at least one row is selected.
        list.getTable().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                removeBtn.setEnabled(list.getTable().getSelectionCount() > 0);
            }
        });

        return list;
    }

    /**
     * Lets the user pick more packages from the project model and appends them to the list's
     * input. If the project is not built, it asks for a build and returns without a dialog if the
     * project is still not built afterwards. Only packages not already in the list are offered.
     * The list is sorted and set again after the dialog closes, whether or not OK was pressed.
     */
    @SuppressWarnings("unchecked")
    private void openPackageBrowser(TableViewer list) {
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(
                mainComp.getShell(), new PackageBrowseComposite.PackageLabelProvider());
        dialog.setMultipleSelection(true);
        dialog.setTitle("Package");
        dialog.setMessage("Select a package.");
        IProject p = this.project;
        IFlashProject flashProject = p.getAdapter(IFlashProject.class);
        if (!flashProject.isBuild()) {
            // After requesting the build, the adapter is fetched again to check whether the build
            // now reports as done.
            FDTUIPlugin.ifProjectIsUnbuildBuildComplete(p, null);
            flashProject = p.getAdapter(IFlashProject.class);
            if (!flashProject.isBuild()) {
                return;
            }
        }
        // The TreeSet drops duplicate package names and keeps them in alphabetical order for the
        // dialog.
        Set<String> packages = new TreeSet<String>();
        ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(p);
        // With no project model the set stays empty, so the dialog opens with nothing to choose.
        if (projectModel != null) {
            Set<PackageModel> packageModels = projectModel.getAllPackages();
            for (PackageModel pm : packageModels) {
                packages.add(pm.getPackageName());
            }
        }
        // The list's own input is used, so names already listed are removed from the choices and
        // cannot be added twice.
        List<String> inputElements = (List) list.getInput();
        for (String contained : inputElements) {
            packages.remove(contained);
        }
        dialog.setElements(packages.toArray(new String[packages.size()]));
        if (dialog.open() == Window.OK) {

            Object[] res = dialog.getResult();
            if (res.length > 0) {
                // Chosen names are appended to the same list object the viewer already holds.
                for (Object string : res) {
                    inputElements.add((String) string);
                }
            }
        }
        // Sorting after appending keeps the list ordered; for example, [b] plus a chosen a gives
        // [a, b].
        Collections.sort(inputElements);
        list.setInput(inputElements);
    }

    /**
     * Builds the four-column profiling type group. The first row holds the memory radio and the
     * stack checkbox spanning three columns. The second row holds the performance radio, the
     * clear-data checkbox, the seconds spinner and its label.
     */
    private void createTypeGroup(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        GridLayout groupLayout = new GridLayout();
        groupLayout.marginWidth = 10;
        groupLayout.numColumns = 4;
        group.setLayout(groupLayout);
        group.setText("Profiling type");
        GridData groupData = new GridData();
        groupData.horizontalAlignment = GridData.FILL;
        groupData.grabExcessHorizontalSpace = true;
        group.setLayoutData(groupData);

        GridData memBtnData = new GridData();
        this.memButton = createRadioButton(group, "Memory Profiling");
        this.memButton.setLayoutData(memBtnData);

        GridData stackData = new GridData();
        stackData.horizontalSpan = 3;
        this.stackCheckbox = createCheckButton(group, "Collect Stack Data");
        this.stackCheckbox.setLayoutData(stackData);
        this.stackCheckbox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleSelection();
            }
        });

        this.performanceButton = createRadioButton(group, "Performance Profiling");
        // Choosing the memory radio deselects this one, and SWT reports that deselection as a
        // selection event, so this one listener handles a switch in either direction.
        this.performanceButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleSelection();
            }
        });

        this.clearDataCheckBox = createCheckButton(group, "Clear startup data after");
        this.clearDataCheckBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleSelection();
            }
        });
        this.clearDataSpinner = new Spinner(group, SWT.BORDER);
        // The clear-data delay is limited to 1 to 30 seconds; the spinner clamps any value set
        // outside that range.
        this.clearDataSpinner.setMinimum(1);
        this.clearDataSpinner.setMaximum(30);
        this.clearDataSpinner.setIncrement(1);
        this.clearDataSpinner.pack();
        // The modify listener also fires on typed text, so editing the number refreshes the
        // dialog.
        this.clearDataSpinner.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handleSelection();
            }
        });
        Label secLabel = new Label(group, SWT.LEFT);
        secLabel.setText("seconds.");

    }

    /**
     * Keeps dependent controls consistent. Stack data is enabled only with memory profiling,
     * clear-data only with performance profiling, and the spinner only when both performance and
     * clear-data are on. For example, performance selected with clear-data unchecked leaves the
     * spinner disabled. Disabled controls keep their values, so performApply still stores them.
     */
    protected void handleSelection() {
        this.stackCheckbox.setEnabled(this.memButton.getSelection());
        this.clearDataCheckBox.setEnabled(this.performanceButton.getSelection());
        this.clearDataSpinner.setEnabled(this.performanceButton.getSelection() && clearDataCheckBox.getSelection());

        updateLaunchConfigurationDialog();
    }

    /**
     * @see ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return "Profiling";
    }

    /**
     * @see ILaunchConfigurationTab#getImage()
     */
    public Image getImage() {
        // Created on first request and reused until dispose.
        if (this.image == null) {
            this.image = ProfilerUIPlugin.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler", "icons/profile_obj.gif").createImage();
        }
        return this.image;
    }

    /**
     * @see ILaunchConfigurationTab#dispose()
     */
    public void dispose() {
        // The tab owns this image, so it is disposed here. The field is reset so that a later
        // getImage would create a new one.
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }
        super.dispose();
    }

    /**
     * @see ILaunchConfigurationTab#initializeFrom(ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration configuration) {
        // Each attribute falls back to the value setDefaults writes, so a configuration missing a
        // key shows that default.
        try {
            this.memButton.setSelection(configuration.getAttribute("MEMORY_PROFILING", true));
            this.stackCheckbox.setSelection(configuration.getAttribute("MEMORY_PROFILING_STACKDATA", true));
            this.performanceButton.setSelection(configuration.getAttribute("PERFORMANCE_PROFILING", false));
            this.clearDataCheckBox.setSelection(configuration.getAttribute("PERFORMANCE_PROFILING_CLEAR_DATA", false));
            this.clearDataSpinner.setSelection(configuration.getAttribute("PERFORMANCE_PROFILING_CLEAR_DATA_TIME", 3));
            this.filterInternalActionsCheckbox.setSelection(configuration.getAttribute("PROFILER_FILTER_INTERNAL_ACTIONS", false));
            this.filterInternalPackagesCheckbox.setSelection(configuration.getAttribute("FILTER_INTERNAL_PACKAGES", true));
            this.filterNativesCheckbox.setSelection(configuration.getAttribute("PROFILER_FILTER_NATIVES", false));

            // Package lists are stored as comma-separated strings; an empty or missing value gives
            // an empty list.
            String includedListString = configuration.getAttribute("INCLUDED_PACKAGES_LIST", "");
            initialListFill(includedListString, this.includedList);
            String excludedListString = configuration.getAttribute("EXCLUDED_PACKAGES_LIST", "");
            initialListFill(excludedListString, this.excludedList);
            // The project is read from the main tab at this moment, so it reflects that tab's
            // selection when this tab is initialized.
            project = mxmlMainTab.getSelectedProject();
            for (Button btn : addButtons) {
                btn.setEnabled(this.project != null);
            }

        } catch (CoreException e) {
            // If an attribute cannot be read, the widgets set before it keep their loaded values
            // and the rest keep their current state.
            e.printStackTrace();
        }
        // Runs after the widgets are filled so that enablement matches the loaded values; it also
        // refreshes the dialog.
        handleSelection();
    }

    /**
     * Splits on commas, trims each part and drops empty parts; for example, " a.b, ,c " gives
     * [a.b, c]. A new ArrayList is used so that the Add and Remove handlers can change it in
     * place.
     */
    private void initialListFill(String listString, TableViewer list) {
        List<String> initialInput = new ArrayList<String>();
        for (String input : listString.split(",")) {
            String trimmed = input.trim();
            if (trimmed.length() > 0) {
                initialInput.add(trimmed);
            }
        }
        list.setInput(initialInput);
    }

    /**
     * @see ILaunchConfigurationTab#performApply(ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        // Writes the same keys initializeFrom reads, including the values of controls that are
        // currently disabled.
        configuration.setAttribute("MEMORY_PROFILING", this.memButton.getSelection());
        configuration.setAttribute("MEMORY_PROFILING_STACKDATA", this.stackCheckbox.getSelection());
        configuration.setAttribute("PERFORMANCE_PROFILING", this.performanceButton.getSelection());
        configuration.setAttribute("PERFORMANCE_PROFILING_CLEAR_DATA", this.clearDataCheckBox.getSelection());
        // The spinner's selection holds a whole number from 1 to 30, e.g. 3.
        configuration.setAttribute("PERFORMANCE_PROFILING_CLEAR_DATA_TIME", this.clearDataSpinner.getSelection());
        configuration.setAttribute("PROFILER_FILTER_INTERNAL_ACTIONS", this.filterInternalActionsCheckbox.getSelection());
        configuration.setAttribute("FILTER_INTERNAL_PACKAGES", this.filterInternalPackagesCheckbox.getSelection());
        configuration.setAttribute("PROFILER_FILTER_NATIVES", this.filterNativesCheckbox.getSelection());
        // Each list is joined back into the comma-separated form that initialListFill parses.
        configuration.setAttribute("INCLUDED_PACKAGES_LIST", convertListToString(this.includedList));
        configuration.setAttribute("EXCLUDED_PACKAGES_LIST", convertListToString(this.excludedList));

    }

    /**
     * Joins the viewer's list with commas and no spaces, skipping null entries. The separator is
     * empty until the first item is written, so [a, b] gives "a,b" and an empty list gives an
     * empty string.
     */
    @SuppressWarnings("unchecked")
    private String convertListToString(TableViewer list) {
        String content = "";
        String separator = "";
        List<String> packages = (List) list.getInput();
        for (String item : packages) {
            if (item != null) {
                content += separator + item;
                separator = ",";
            }
        }
        return content;
    }

    /**
     * @see ILaunchConfigurationTab#setDefaults(ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        // The defaults select memory profiling with stack data, filter internal packages, set a
        // 3-second clear-data delay and leave both package lists empty.
        configuration.setAttribute("MEMORY_PROFILING", true);
        configuration.setAttribute("MEMORY_PROFILING_STACKDATA", true);
        configuration.setAttribute("PERFORMANCE_PROFILING", false);
        configuration.setAttribute("PERFORMANCE_PROFILING_CLEAR_DATA", false);
        configuration.setAttribute("PERFORMANCE_PROFILING_CLEAR_DATA_TIME", 3);
        configuration.setAttribute("PROFILER_FILTER_INTERNAL_ACTIONS", false);
        configuration.setAttribute("FILTER_INTERNAL_PACKAGES", true);
        configuration.setAttribute("PROFILER_FILTER_NATIVES", false);
        configuration.setAttribute("INCLUDED_PACKAGES_LIST", "");
        configuration.setAttribute("EXCLUDED_PACKAGES_LIST", "");
    }

}
