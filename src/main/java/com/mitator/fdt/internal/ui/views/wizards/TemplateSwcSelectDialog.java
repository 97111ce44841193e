/*
 * Makes the SWC selection dialog show SWC classpath entries for the project template picked in the
 * wizard, in place of the parent's content. The viewer shows the list given at construction,
 * filtered by TemplateSwcFilter against the new project's classpath, and the OK button tracks
 * whether anything is selected.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.internal.core.resources.NewProjectClasspath;
import com.mitator.fdt.internal.ui.dialogs.SWCSelectDialog;

import java.io.File;
import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;

public class TemplateSwcSelectDialog extends SWCSelectDialog
{
    private final NewProjectWizard wizard;
    private final NewProjectClasspath cp;
    /**
     * These are the entries shown, but only when the template folder contains a file named
     * project.
     */
    private final List<ClasspathEntry> originalSwcList;

    public TemplateSwcSelectDialog(Shell parent, int apiLevel, NewProjectWizard wizard, 
            NewProjectClasspath cp, List<ClasspathEntry> originalSwcList)
    {
        super(parent, apiLevel, cp);
        this.wizard = wizard;
        this.cp = cp;
        this.originalSwcList = originalSwcList;
    }

    @Override
    protected void configureAndFillViewer(IContentProvider contentProvider)
    {
        // The content provider passed in by the parent class is ignored and replaced with the
        // template-specific providers.
        viewer.setContentProvider(new TemplateSwcFileContentProvider());
        viewer.setLabelProvider(new TemplateSwcLabelProvider());
        // The input depends on a file named project inside the template's folder: if it exists,
        // the original entries are shown; if not, the input is an empty File array, so the list is
        // empty.
        File pfile = new File(wizard.getProjectTemplate().getFile(), "project");
        if (pfile.exists())
            viewer.setInput(originalSwcList.toArray());
        else
            viewer.setInput(new File[0]);
        viewer.setFilters(new ViewerFilter[]
        { new TemplateSwcFilter(cp) });

        viewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection) event
                        .getSelection();
                // An empty selection disables OK, so the dialog can only be confirmed with at
                // least one entry chosen.
                ok_btn.setEnabled(!selection.isEmpty());
            }
        });
    }

}
