/*
 * Lets the user choose an installation directory by typing it, browsing for it, or picking it from
 * a list of previously used and plugin-declared directories. All three routes lead to setPath.
 * setPath stores the path and, when the installation preferences accept it as an install
 * directory, adds it to the shared previousPaths list and persists that list. It then updates the
 * text field and table and fires PROP_PATH. The list is filled from the preferences only in
 * createControl, and the table viewer displays that same list object.
 */
package com.mitator.fdt.haxe.ui.parts;

import com.mitator.fdt.haxe.core.sdkprefs.AbstractInstallationPreferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class InstallDirPart {
    public static final String PROP_PATH = "path"; //$NON-NLS-1$

    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    private final AbstractInstallationPreferences installPrefs;

    private final String title;

    private String path;

    /**
     * Ordered and free of duplicates. It is the table viewer's input, so elements added here must
     * also be added to the viewer to appear.
     */
    private List<String> previousPaths = new ArrayList<String>();

    private Text txtPath;

    /**
     * True while setPath writes into the text field, so the field's modify listener does not call
     * setPath again.
     */
    private boolean suppressEvents = false;

    private Table table;

    private TableViewer tableViewer;

    public InstallDirPart(AbstractInstallationPreferences installPrefs, String title) {
        this.installPrefs = installPrefs;
        this.title = title;
    }

    public Control createControl(final Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        Label label = new Label(group, SWT.NONE);
        label.setText("Path:");
        // Empty labels fill the second column of the two-column grid so the next widget starts a
        // new row. The rows are: the label, the text field with Browse, the second label, then the
        // table spanning both columns.
        new Label(group, SWT.NONE);

        txtPath = new Text(group, SWT.BORDER);
        txtPath.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Every keystroke calls setPath, so each partial path is checked. Only strings the
                // preferences validate as install directories are remembered.
                if (!suppressEvents) {
                    setPath(txtPath.getText());
                }
            }
        });

        Button btnSdkPathBrowse = new Button(group, SWT.PUSH);
        btnSdkPathBrowse.setText("Browse");
        btnSdkPathBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doBrowse(parent.getShell());
            }
        });

        Label lblPreviouslyUsed = new Label(group, SWT.NONE);
        lblPreviouslyUsed.setText("Previously Used:");

        new Label(group, SWT.NONE);

        table = new Table(group, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(false);
        table.setLinesVisible(false);

        tableViewer = new TableViewer(table);
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
                String path = (String) selection.getFirstElement();
                if (path != null) {
                    setPath(path);
                }
            }
        });

        loadPreviouslyUsedPaths();
        tableViewer.setInput(previousPaths);
        if (path != null) {
            txtPath.setText(path);
        }

        GridLayout layout = new GridLayout(2, false);

        group.setLayout(layout);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtPath.setLayoutData(gd);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 2;
        gd.horizontalSpan = 2;
        gd.heightHint = 100;
        gd.widthHint = 300;
        table.setLayoutData(gd);
        return group;
    }

    /**
     * Rebuilds the list from saved paths first, then from plugin-declared URLs converted to file
     * paths, keeping first-seen order and skipping duplicates. A URL that cannot be turned into a
     * URI is reported on standard error and left out.
     */
    private void loadPreviouslyUsedPaths() {
        previousPaths.clear();
        List<String> previous = installPrefs.loadPreviouslyUsedPaths();
        for (String path : previous) {
            if (!previousPaths.contains(path)) {
                previousPaths.add(path);
            }
        }
        List<URL> declaredPaths = installPrefs.findPluginDeclaredPaths();
        for (URL url : declaredPaths) {
            try {
                String path = new File(url.toURI()).toString();
                if (!previousPaths.contains(path)) {
                    previousPaths.add(path);
                }
            }
            catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * DirectoryDialog.open returns null when cancelled, which leaves the path unchanged.
     */
    void doBrowse(Shell parentShell) {
        DirectoryDialog dialog = new DirectoryDialog(parentShell);
        String dir = dialog.open();
        if (dir != null) {
            setPath(dir);
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Order matters: the list is updated and saved before any widget is touched, and the table
     * gets the new element only if it was actually added. The text is rewritten only when it
     * differs, with the caret moved to the end, so echoing a value that came from typing changes
     * nothing. A null path is stored and announced but leaves the text and the list unchanged.
     */
    public void setPath(String path) {
        String old = this.path;
        this.path = path;
        boolean addedPrevious = false;
        if (path != null) {
            if (!previousPaths.contains(path)) {
                if (installPrefs.validateInstallDir(new File(path))) {
                    previousPaths.add(path);
                    addedPrevious = true;
                    // Saves the whole list, including the plugin-declared entries merged in at
                    // load time.
                    installPrefs.savePreviouslyUsedPaths(previousPaths);
                }
            }
        }
        try {
            suppressEvents = true;
            if (this.txtPath != null && !this.txtPath.isDisposed()) {
                if (path != null && !path.equals(this.txtPath.getText())) {
                    this.txtPath.setText(path);
                    this.txtPath.setSelection(path.length());
                }
            }
            if (addedPrevious) {
                if (table != null && !table.isDisposed()) {
                    tableViewer.add(path);
                }
            }
        }
        finally {
            suppressEvents = false;
        }
        propSupport.firePropertyChange(PROP_PATH, old, path);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(propertyName, listener);
    }

}
