/*
 * Quick-view popup that lists project models and their types in a filterable tree and opens the
 * chosen type in an editor. createTreeViewer sets up a name filter, a label provider that unwraps
 * FullBindings, a sorter and an OpenTypeContentProvider for the editor's project. setInput then
 * gives the viewer a Boolean root, and gotoSelectedElement opens the selection with a build
 * context and disposes the popup.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractInformationControl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class OpenTypeInformationControl extends AbstractInformationControl {
	
    private NamePatternFilter fNameFilter;
    private ILabelProvider labelProvider;
    
	public OpenTypeInformationControl(Shell parent, int shellStyle, int treeStyle, String constraint, IFDTEditor editor) {
		super(parent, shellStyle, treeStyle, constraint, false, editor);
	}
	@Override
	public void widgetDisposed(DisposeEvent event) {
        // On disposal, the editor status line's progress monitor is marked done before the
        // superclass cleanup runs.
        IStatusLineManager statusLineManager= fEditor.getEditorSite().getActionBars().getStatusLineManager();
        IProgressMonitor progressMonitor= statusLineManager.getProgressMonitor();
        progressMonitor.done();
		super.widgetDisposed(event);
	}

    protected String getId() {
		return FDTUIPlugin.ID_PLUGIN + ".text.QuickOpenType";
	}

	protected boolean hasHeader() {
		return true;
	}

	protected TreeViewer createTreeViewer(Composite parent, int style) {
		// Forces single selection: MULTI is cleared from the caller's style and SINGLE added, so
		// SWT.MULTI | SWT.BORDER becomes SWT.SINGLE | SWT.BORDER.
		Tree tree= new Tree(parent, SWT.SINGLE | (style & ~SWT.MULTI));
		GridData gd= new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gd);


        TreeViewer treeViewer= new TreeViewer(tree);
        
        fNameFilter= new NamePatternFilter(this);
        treeViewer.addFilter(fNameFilter);
        
        // Kept in a field and also wrapped with the workbench label decorator for display.
        labelProvider = new FullBindingLabelProvider(new OuterModelLabelProvider());
	    treeViewer.setLabelProvider(new DecoratingLabelProvider(labelProvider,
				FDTUIPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
		// Level 1 leaves the project models collapsed when the input is set.
		treeViewer.setAutoExpandLevel(1);
		// ViewerSorter orders siblings by their label text.
		treeViewer.setSorter(new ViewerSorter());
        treeViewer.setContentProvider(new OpenTypeContentProvider(fEditor.getProject()));
        return treeViewer;
	}

	/**
	 * The information argument is not used; the root is always the Boolean the content provider
	 * expects.
	 */
	public void setInput(Object information) {
        TreeViewer treeViewer= getTreeViewer();
        // Redraw is switched off while the input is replaced and turned back on afterwards, so the
        // tree is not repainted during the rebuild.
        treeViewer.getTree().setRedraw(false);
        treeViewer.setInput(new Boolean(true));
        setTitleText("Open Type");
		
		treeViewer.getTree().setRedraw(true);
	}

	/**
	 * A FullBinding is unwrapped to its target, which is opened in an editor with the given build
	 * context; the popup is disposed afterwards even when nothing is selected.
	 */
	protected void gotoSelectedElement(IBuildContext buildContext) {
        Object selected= getSelectedElement();        
        if (selected instanceof FullBinding) {
			selected = ((FullBinding)selected).getTarget();
		}
        IOuterModelElement node = (IOuterModelElement) selected;
        if (node != null) {
			node.performActionOnSource(UIActions.OPEN_EDITOR, buildContext);
		}
        this.dispose();
	}
}
