/*
 * Builds the "Source Folders" group that lists project-relative folder paths and lets the user add
 * and remove them. The srcPaths list is the model and is also the TableViewer input, so the Add
 * and Remove handlers change the list and the viewer together, then fire PROP_SRC_PATHS.
 * setSrcPaths replaces the list with a copy and rebinds the viewer, setControlsEnabled and
 * selection changes drive button enablement, and validateInitialConfig checks the list against the
 * project. createControl must run before setControlsEnabled, which uses the widgets directly.
 */
package com.mitator.fdt.haxe.ui.parts;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SourceFoldersPart
{
    public static final String PROP_SRC_PATHS = "srcPaths";

    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    /**
     * Shared with the viewer as its input; getSrcPaths returns this same list, not a copy.
     */
    private List<IPath> srcPaths = new ArrayList<IPath>();

    private boolean handlingEvent = false;
    /**
     * Remembered so that selection changes, which re-run updateControlEnablement, keep honouring a
     * disable request.
     */
    private boolean enableControls = true;
    
    private Group group;
    private TableViewer viewer;
    private Button btnAdd;
    private Button btnRemove;
    
    /**
     * May be null when the project does not exist yet; browsing is then refused and validation
     * checks only that the list is not empty.
     */
    private final IProject project;
    
    
    public SourceFoldersPart(IProject project)
    {
        this.project = project;
    }
    
    
    public Control createControl(Composite parent)
    {
        group = new Group(parent, SWT.NONE);
        group.setText("Source Folders:");

        Table table = new Table(group, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        viewer = new TableViewer(table);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // Binds the current list, which may already hold values passed to setSrcPaths before the
        // control existed.
        viewer.setInput(srcPaths);

        btnAdd = new Button(group, SWT.PUSH);
        btnAdd.setText("Add");

        btnRemove = new Button(group, SWT.PUSH);
        btnRemove.setText("Remove");
        // Starts disabled because nothing is selected yet; updateControlEnablement turns it on
        // once a row is selected.
        btnRemove.setEnabled(false);

        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event)
            {
                updateControlEnablement();
            }
        });

        btnAdd.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The browse dialog needs a project as its root, so without one only a warning is
                // shown.
                if (project == null)
                {
                    MessageDialog.openWarning(
                            btnAdd.getShell(),
                            "Browse",
                            "Cannot browse for source folders because the project has not yet been created.");
                    
                    return;
                }
                
                ElementTreeSelectionDialog dialog =
                        new ElementTreeSelectionDialog(
                                btnAdd.getShell(),
                                new WorkbenchLabelProvider(),
                                new WorkbenchContentProvider());
                
                dialog.setInput(project);
                
                // Only folders are offered, so the first result can be cast to IFolder below.
                dialog.addFilter(new ViewerFilter() {
                    
                    @Override
                    public boolean select(Viewer viewer, Object parentElement, Object element)
                    {
                        return (element instanceof IFolder);
                    }
                });

                if (dialog.open() == Window.OK && dialog.getFirstResult() != null)
                {
                    IFolder folder = (IFolder)dialog.getFirstResult();
                    IPath newPath = folder.getProjectRelativePath();
                    
                    // The model list and the viewer are updated separately; a folder already in
                    // the list is appended again, since nothing checks for duplicates.
                    srcPaths.add(newPath);
                    viewer.add(newPath);

                    // The old value is null so the event always fires, even though the same list
                    // object is passed as the new value.
                    propSupport.firePropertyChange(PROP_SRC_PATHS, null, srcPaths);
                }
            }
        });

        btnRemove.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                IStructuredSelection sel = (IStructuredSelection)viewer.getSelection();
                
                Object firstElement = sel.getFirstElement();
                
                if (firstElement != null)
                {
                    // List.remove(Object) drops the first path equal to the selected one.
                    srcPaths.remove(firstElement);
                    viewer.remove(firstElement);
                    
                    propSupport.firePropertyChange(PROP_SRC_PATHS, null, srcPaths);
                }
            }
        });

        // layout everything
        
        GridLayout layout = new GridLayout(2, false);
        group.setLayout(layout);
                       
        GridData gd;

        gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
        table.setLayoutData(gd);

        gd = new GridData(SWT.FILL, SWT.TOP, false, false);
        btnAdd.setLayoutData(gd);

        gd = new GridData(SWT.FILL, SWT.TOP, false, false);
        btnRemove.setLayoutData(gd);

        return group;
    }


    public void setSrcPaths(List<IPath> srcPaths)
    {
        List<IPath> old = this.srcPaths;
        // Copies the caller's list, so later Add and Remove edits do not touch it; null becomes an
        // empty list.
        this.srcPaths = (srcPaths != null) ? new ArrayList<IPath>(srcPaths) : new ArrayList<IPath>();

        // sync up the GUI
        if (! handlingEvent)
        {
            // If the control is not built yet or is disposed, the new list is bound later by
            // createControl.
            if (viewer != null && ! viewer.getControl().isDisposed())
            {
                viewer.setInput(this.srcPaths);
            }
        }

        // Old and new are different list objects, but PropertyChangeSupport compares them with
        // equals, so a list with the same paths in the same order fires nothing.
        propSupport.firePropertyChange(PROP_SRC_PATHS, old, this.srcPaths);
    }


    public List<IPath> getSrcPaths()
    {
        return srcPaths;
    }

    
    public void setControlsEnabled(boolean enable)
    {
        enableControls = enable;
        updateControlEnablement();
    }


    /**
     * Remove stays disabled while the part is disabled or no row is selected, even when controls
     * are enabled.
     */
    private void updateControlEnablement()
    {
        viewer.getControl().setEnabled(enableControls);
        btnAdd.setEnabled(enableControls);
        btnRemove.setEnabled(enableControls && ! viewer.getSelection().isEmpty());
    }

    
    /**
     * Returns null when valid. Paths are resolved relative to the project and the first missing
     * one is reported; with [src, lib] and no lib folder, the result is "Source folder does not
     * exist: lib".
     */
    public String validateInitialConfig()
    {
        String error = null;
        
        if (srcPaths == null || srcPaths.isEmpty())
        {
            error = "At least one source folder must be specified.";
        }
        else if (project != null)
        {
            // check that they all exist
            for (IPath path : srcPaths)
            {
                IFolder folder = project.getFolder(path);

                if (folder == null || ! folder.exists())
                {
                    error = "Source folder does not exist: " + path.toString();
                    break;
                }
            }
        }
        
        return error;
    }


    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.removePropertyChangeListener(listener);
    }
    

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propSupport.addPropertyChangeListener(propertyName, listener);
    }


    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propSupport.removePropertyChangeListener(propertyName, listener);        
    }

}
