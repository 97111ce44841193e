/*
 * Shows the controller's core libraries in a checkbox table where checking an entry picks it as
 * the selected library, with buttons to fast-add, add, edit and remove entries. The constructor
 * builds the widgets and then copies the controller's libraries into a local working list, so the
 * table works only on that list until performOK hands the list and the checked entry back to the
 * controller. Each table selection or list change enables or disables Edit and Remove and reports
 * a valid, error-free state to the registered status listeners. performDefaults asks the
 * controller to reset and then rebuilds the table from it.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.CoreLibraryEntry;
import com.mitator.fdt.core.resources.ICoreLibraryEntry;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class CoreLibraryComposite extends Composite
{

    /**
     * Supplies the starting library list and selected library in fillTable, and receives the
     * results in performOK and performDefaults.
     */
    private ICoreLibraryController controller;

    private CheckboxTableViewer fCheckTableViewer;

    private Table fTable;

    private TableColumn tableColumn1;

    private TableColumn tableColumn2;

    private TableColumn tableColumn3;

    private Composite composite1;

    private Label label1;

    private Button fastAddLibraryBtn;

    private Button addLibraryBtn;

    private Button removeLibraryBtn;

    private Button editLibraryBtn;

    /**
     * Last selection applied to the check marks; setSelection compares against it to skip repeated
     * updates, and fillTable seeds it with the controller's selected library.
     */
    private StructuredSelection fPrevSelection;

    /**
     * Receive error and validity updates from updateState and performOK.
     */
    private List<IStatusListener> listeners = new ArrayList<IStatusListener>();

    /**
     * Working list shown in the table, in reverse of the controller's order; add, edit and remove
     * change only this list until performOK.
     */
    private ArrayList<ICoreLibraryEntry> fLibs;

    /**
     * Name of the controller's selected library, used to find the matching entry among the new
     * objects built in fillTable.
     */
    private String fSelectedLibName;

    /**
     * Adds a third Type column and is passed on to both library dialogs.
     */
    private final boolean showTypeColumn;

    private final CoreLibraryPathVariableGroup pathVariablesGroup;

    /**
     * Ignores the viewer input and reads fLibs directly, so code that changes fLibs only needs a
     * refresh, not a new setInput.
     */
    class LibsContentProvider implements IStructuredContentProvider
    {

        public Object[] getElements(Object input)
        {
            return fLibs.toArray();
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

        public void dispose()
        {
        }
    }

    class LibsLabelProvider extends LabelProvider implements
            ITableLabelProvider
    {

        /**
         * Column 0 shows the name, 1 the path as text and 2 the type; elements that are not
         * library entries, and any other index, fall back to toString.
         */
        public String getColumnText(Object element, int columnIndex)
        {
            if (element instanceof ICoreLibraryEntry)
            {
                ICoreLibraryEntry entry = (ICoreLibraryEntry) element;
                switch (columnIndex)
                {
                    case 0:
                        return entry.getName();
                    case 1:
                        return entry.getPath().toString();
                    case 2:
                        return entry.getType();
                }
            }
            return element.toString();
        }

        /**
         * Both branches return null, so no column shows an image.
         */
        public Image getColumnImage(Object element, int columnIndex)
        {
            if (columnIndex == 0)
            {
                return null;
            }
            else
            {
                return null;
            }
        }
    }

    public CoreLibraryComposite(Composite parent,
            ICoreLibraryController controller, boolean showTypeColumn,
            int style, CoreLibraryPathVariableGroup pathVariablesGroup)
    {
        super(parent, style);
        this.showTypeColumn = showTypeColumn;
        this.controller = controller;
        this.pathVariablesGroup = pathVariablesGroup;
        // initGUI must run first, because fillTable sets the input on the viewer that initGUI
        // creates.
        initGUI();
        fillTable();
    }

    /**
     * Builds a two-column grid: a label across both columns, the table filling the left cell and a
     * column of buttons on the right. Any exception while building is printed rather than
     * rethrown, so the constructor still finishes.
     */
    private void initGUI()
    {
        try
        {
            GridLayout thisLayout = new GridLayout();
            this.setLayout(thisLayout);
            thisLayout.horizontalSpacing = 0;
            thisLayout.marginHeight = 0;
            thisLayout.marginWidth = 0;
            thisLayout.verticalSpacing = 0;
            thisLayout.numColumns = 2;
            this.setSize(437, 327);
            {
                label1 = new Label(this, SWT.NONE);
                GridData label1LData = new GridData();
                label1LData.horizontalSpan = 2;
                label1.setLayoutData(label1LData);
                label1.setText("Installed Core Libraries / Std Classes:");
            }
            {
                GridData list1LData = new GridData();
                list1LData.grabExcessHorizontalSpace = true;
                list1LData.grabExcessVerticalSpace = true;
                list1LData.horizontalAlignment = GridData.FILL;
                list1LData.verticalAlignment = GridData.FILL;
                // A zero width hint means the table's column widths do not set its preferred
                // width; grabbing and filling then give it the width the parent has left over.
                list1LData.widthHint = 0;
                fTable = new Table(this, SWT.SINGLE | SWT.H_SCROLL
                        | SWT.V_SCROLL | SWT.BORDER | SWT.CHECK
                        | SWT.FULL_SELECTION);
                fTable.setLayoutData(list1LData);
                fTable.setHeaderVisible(true);
                fTable.setLinesVisible(true);
                tableColumn1 = new TableColumn(fTable, SWT.NONE);
                tableColumn1.setText("Name");
                tableColumn1.setWidth(110);
                tableColumn2 = new TableColumn(fTable, SWT.NONE);
                tableColumn2.setText("Path Variable");
                tableColumn2.setWidth(110);
                // Without this third column, index 2 is never asked for by the label provider.
                if (showTypeColumn)
                {
                    tableColumn3 = new TableColumn(fTable, SWT.NONE);
                    tableColumn3.setText("Type");
                    tableColumn3.setWidth(110);
                }
                // Keeps Edit and Remove enabled only while a row is selected.
                fTable.addSelectionListener(new SelectionListener() {

                    public void widgetSelected(SelectionEvent e)
                    {
                        updateState();
                    }

                    public void widgetDefaultSelected(SelectionEvent e)
                    {

                    }

                });
                fCheckTableViewer = new CheckboxTableViewer(fTable);
                fCheckTableViewer.setContentProvider(new LibsContentProvider());
                fCheckTableViewer.setLabelProvider(new LibsLabelProvider());
                // Routes every check change through setChecked, so checking one entry leaves only
                // that entry checked and unchecking clears all marks.
                fCheckTableViewer.addCheckStateListener(new ICheckStateListener() {
                    public void checkStateChanged(CheckStateChangedEvent event)
                    {
                        if (event.getChecked())
                        {
                            setChecked((ICoreLibraryEntry) event.getElement());
                        }
                        else
                        {
                            setChecked(null);
                        }
                    }
                });
            }
            {
                composite1 = new Composite(this, SWT.NONE);
                GridLayout composite1Layout = new GridLayout();
                composite1Layout.makeColumnsEqualWidth = true;
                GridData composite1LData = new GridData();
                composite1LData.grabExcessVerticalSpace = true;
                composite1LData.horizontalAlignment = GridData.FILL;
                composite1LData.verticalAlignment = GridData.FILL;
                composite1.setLayoutData(composite1LData);
                composite1.setLayout(composite1Layout);
                {
                    fastAddLibraryBtn = new Button(composite1, SWT.PUSH
                            | SWT.CENTER);
                    GridData button1LData = new GridData();
                    button1LData.horizontalAlignment = GridData.FILL;
                    fastAddLibraryBtn.setLayoutData(button1LData);
                    fastAddLibraryBtn.setText("Fast Add...");
                    fastAddLibraryBtn.addSelectionListener(new SelectionListener() {
                        public void widgetSelected(SelectionEvent e)
                        {
                            fastAddLibrary();
                        }

                        public void widgetDefaultSelected(SelectionEvent e)
                        {
                        }
                    });
                }
                {
                    addLibraryBtn = new Button(composite1, SWT.PUSH
                            | SWT.CENTER);
                    GridData button1LData = new GridData();
                    button1LData.horizontalAlignment = GridData.FILL;
                    addLibraryBtn.setLayoutData(button1LData);
                    addLibraryBtn.setText("Add...");
                    addLibraryBtn.addSelectionListener(new SelectionListener() {
                        public void widgetSelected(SelectionEvent e)
                        {
                            addLibrary();
                        }

                        public void widgetDefaultSelected(SelectionEvent e)
                        {
                        }
                    });
                }
                {
                    editLibraryBtn = new Button(composite1, SWT.PUSH
                            | SWT.CENTER);
                    GridData button2LData = new GridData();
                    button2LData.horizontalAlignment = GridData.FILL;
                    editLibraryBtn.setLayoutData(button2LData);
                    editLibraryBtn.setText("Edit...");
                    editLibraryBtn.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e)
                        {
                            editSelectedLibrary();
                        }
                    });
                }
                {
                    removeLibraryBtn = new Button(composite1, SWT.PUSH
                            | SWT.CENTER);
                    GridData button3LData = new GridData();
                    button3LData.horizontalAlignment = GridData.FILL;
                    removeLibraryBtn.setLayoutData(button3LData);
                    removeLibraryBtn.setText("   Remove   ");
                    removeLibraryBtn.addSelectionListener(new SelectionAdapter() {

                        public void widgetSelected(SelectionEvent e)
                        {
                            removeSelectedLibrary();
                        }
                    });
                }
            }
            layout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the fast dialog on a fresh entry; when it returns a path, the entry gets a generated
     * unique name, a workspace path variable of that name is set to the chosen path, and the
     * entry's own path becomes the variable name.
     */
    private void fastAddLibrary()
    {
        // Create Dialog
        FastCoreLibraryDialog d = new FastCoreLibraryDialog(showTypeColumn,
                getShell(), SWT.NULL);
        d.setInput(new CoreLibraryEntry());

        // Open Dialog
        d.open();

        // Add Library

        IPath path = d.getLib().getPath();
        if (path != null)
        {

            ICoreLibraryEntry lib = d.getLib();

            // Rename
            String type = lib.getType();
            String name = null;
            if (type != null)
            {
                name = type;
            }
            else
            {
                name = "Core";
            }
            name = name.replace(" ", "_");
            name = name.replace("(", "");
            name = name.replace(")", "");
            name = name.replace("[", "");
            name = name.replace("]", "");
            name = name.replace("{", "");
            name = name.replace("}", "");

            // Appends the first free "_n" counting from 0, checked only against names in fLibs:
            // "Flex_3_AIR_0", or "Flex_3_AIR_1" if _0 is already listed.
            int number = 0;
            while (true)
            {
                boolean exist = existName(name + "_" + number);
                if (!exist)
                {
                    break;
                }
                number++;
            }
            name = name + "_" + number;
            lib.setName(name);
            // The entry's path is the one-segment path holding the variable name, so the Path
            // Variable column shows that name rather than the location.
            lib.setPath(new Path(name));
            IPathVariableManager pathVariableManager = FDTCorePlugin
                    .getWorkspace().getPathVariableManager();
            try
            {
                // The variable is written to the workspace right away rather than in performOK; if
                // this throws, the entry is not added and the error is logged.
                pathVariableManager.setValue(name, path);
                fLibs.add(lib);
                fCheckTableViewer.refresh();
                updateState();
            }
            catch (CoreException e)
            {
                FDTUIPlugin.log(e);
            }
        }
        
    }

    /**
     * Linear scan with exact, case-sensitive comparison of names.
     */
    private boolean existName(String name)
    {
        for (Iterator iterator = fLibs.iterator(); iterator.hasNext();)
        {
            ICoreLibraryEntry e = (ICoreLibraryEntry) iterator.next();
            if (e.getName().equals(name))
                return true;
        }
        return false;
    }

    /**
     * Adds the dialog's entry only when it has both a path and a name; no check for duplicate
     * names is made here.
     */
    private void addLibrary()
    {
        // Create Dialog
        CoreLibraryDialog d = new CoreLibraryDialog(showTypeColumn,
                getShell(), SWT.NULL, pathVariablesGroup);
        d.setInput(new CoreLibraryEntry());

        // Open Dialog
        d.open();

        // Add Library
        if (d.getLib().getPath() != null && d.getLib().getName() != null)
        {
            fLibs.add(d.getLib());
            fCheckTableViewer.refresh();
            updateState();
        }
    }

    /**
     * The dialog edits a new entry built from the selected one, so its changes reach the table
     * only when it ends with a path and a name.
     */
    private void editSelectedLibrary()
    {
        StructuredSelection selection = (StructuredSelection) this.fCheckTableViewer
                .getSelection();
        final ICoreLibraryEntry selectedLib = (ICoreLibraryEntry) selection
                .getFirstElement();
        if (selectedLib == null) return;

        // Create Dialog
        CoreLibraryDialog d = new CoreLibraryDialog(showTypeColumn,
                getShell(), SWT.NULL, pathVariablesGroup);
        ICoreLibraryEntry lib = new CoreLibraryEntry(selectedLib);
        d.setInput(lib);

        // Open Dialog
        d.open();

        // Edit Library
        if (d.getLib().getPath() != null && d.getLib().getName() != null)
        {
            // Copying the fields back onto the same object keeps its place in fLibs and its check
            // mark, which both refer to that object.
            selectedLib.setPath(d.getLib().getPath());
            selectedLib.setName(d.getLib().getName());
            selectedLib.setType(d.getLib().getType());

            fCheckTableViewer.refresh();
            updateState();
        }
    }

    /**
     * The table allows single selection only, so the first element is the only selected one.
     */
    private void removeSelectedLibrary()
    {
        StructuredSelection selection = (StructuredSelection) this.fCheckTableViewer
                .getSelection();

        final ICoreLibraryEntry selectedLib = (ICoreLibraryEntry) selection
                .getFirstElement();
        if (selectedLib != null)
        {
            fLibs.remove(selectedLib);
            fCheckTableViewer.refresh();
            updateState();
        }
    }

    /**
     * null maps to an empty selection, which clears every check mark.
     */
    private void setChecked(ICoreLibraryEntry lib)
    {
        if (lib == null)
        {
            this.setSelection(new StructuredSelection());
        }
        else
        {
            this.setSelection(new StructuredSelection(lib));
        }
    }

    /**
     * When the selection differs from the previous one, it is stored and only its first element is
     * checked, which unchecks everything else; with A checked, checking B gives {B}, which differs
     * from {A}, so only B stays checked.
     */
    private void setSelection(StructuredSelection selection)
    {
        if (!selection.equals(fPrevSelection))
        {
            fPrevSelection = selection;
            Object element = ((IStructuredSelection) selection)
                    .getFirstElement();
            if (element == null)
            {
                this.fCheckTableViewer.setCheckedElements(new Object[0]);
            }
            else
            {
                this.fCheckTableViewer.setCheckedElements(new Object[]
                { element });
            }
        }
    }

    /**
     * Fills fLibs with a new CoreLibraryEntry built from each controller entry, so later edits
     * change these objects and not the controller's, and checks the one named like the
     * controller's selected library.
     */
    private void fillTable()
    {
        ICoreLibraryEntry selectedLib = controller.getSelectedLib();
        if (selectedLib != null)
            fSelectedLibName = selectedLib.getName();
        else
            fSelectedLibName = null;
        fLibs = new ArrayList<ICoreLibraryEntry>();
        List<ICoreLibraryEntry> allLibs = controller.getAllLibs();
        fPrevSelection = new StructuredSelection();
        for (ICoreLibraryEntry e : allLibs)
        {
            ICoreLibraryEntry lib = new CoreLibraryEntry(e);            
            fLibs.add(lib);
            // If several entries share that name, the last one in controller order wins, which
            // after the reversal is the first one shown.
            if (fSelectedLibName != null
                    && fSelectedLibName.equals(lib.getName()))
            {
                fPrevSelection = new StructuredSelection(lib);
            }
        }
        // Reverses the list, so the controller's last entry is shown at the top.
        Collections.reverse(fLibs);
        fCheckTableViewer.setInput(fLibs);
        // fPrevSelection was set just above, so this test always passes.
        if (fPrevSelection != null)
        {
            Object lib = ((IStructuredSelection) fPrevSelection)
                    .getFirstElement();
            if (lib == null)
            {
                fCheckTableViewer.setCheckedElements(new Object[0]);
            }
            else
            {
                fCheckTableViewer.setCheckedElements(new Object[]
                { lib });
                // Scrolls the table so that the checked entry is visible.
                fCheckTableViewer.reveal(lib);
            }
        }
    }

    /**
     * Besides the button state, this always reports a null message with valid set to true, which
     * clears any error performOK sent earlier.
     */
    private void updateState()
    {
        if (fTable.getSelectionCount() == 0)
        {
            editLibraryBtn.setEnabled(false);
            removeLibraryBtn.setEnabled(false);
        }
        else
        {
            editLibraryBtn.setEnabled(true);
            removeLibraryBtn.setEnabled(true);
        }
        this.fireSetErrorMessage(null, true);
    }

    /**
     * Calls updateState right away so that the new listener gets the current state at once.
     */
    public void addErrorListener(IStatusListener listener)
    {
        this.listeners.add(listener);
        updateState();
    }

    public void removeErrorListener(IStatusListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Sends the message without a validity flag; performOK uses this one for its error.
     */
    private void fireSetErrorMessage(String message)
    {
        for (IStatusListener listener : this.listeners)
        {
            listener.setError(message);
        }
    }

    private void fireSetErrorMessage(String message, boolean valid)
    {
        for (IStatusListener listener : this.listeners)
        {
            listener.setError(message, valid);
        }
    }

    /**
     * @return true if ok to proceed
     */
    public boolean performOK()
    {
        // Only the first checked entry counts; with none checked, selected stays null and is
        // passed to the controller that way.
        Object[] checkedElements = this.fCheckTableViewer.getCheckedElements();
        ICoreLibraryEntry selected = null;
        if (checkedElements != null && checkedElements.length > 0)
        {
            selected = (ICoreLibraryEntry) this.fCheckTableViewer
                    .getCheckedElements()[0];
            // A checked entry with a null or empty name stops the save: listeners get the error,
            // false is returned and the controller is not called.
            if (selected.getName() == null || selected.getName().length() == 0)
            {
                this.fireSetErrorMessage("Selected library has no name.");
                return false;
            }
        }
        this.controller.performOK(this.fLibs, selected);
        // Refreshes the Flash Explorer views after the controller has taken the new list.
        FlashExplorer.refreshAll();
        return true;
    }

    public void performDefaults()
    {
        // The controller resets before fillTable re-reads it, so the table shows the defaults and
        // any unsaved local changes are dropped.
        this.controller.performDefaults();
        this.fillTable();
        this.updateState();
    }

}
