/*
 * Shows a popup tree of the elements that depend on the type declared in the active editor.
 * createTreeViewer wires a single-selection tree with a name filter, a decorated
 * TypeDependencyLabelProvider and a TypeDependencyContentProvider for the editor's project.
 * setInput resolves the master model of the editor's compilation unit, wraps its declaration
 * binding in a BindingRoot as the viewer input and selects the root node. Choosing an entry opens
 * its source and closes the popup, and disposal ends the status line progress monitor.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractInformationControl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class TypeDependencyInformationControl extends AbstractInformationControl {
	
    private NamePatternFilter fNameFilter;
	private TypeDependencyLabelProvider labelProvider;
	
    public TypeDependencyInformationControl(Shell parent, int shellStyle,
			int treeStyle, String commandId, IFDTEditor editor) {
		super(parent, shellStyle, treeStyle, commandId, false, editor);
	}

	/**
	 * The status line's progress monitor is marked done before the inherited dispose handling
	 * runs.
	 */
	public void widgetDisposed(DisposeEvent event) {
		IStatusLineManager manager = fEditor.getEditorSite().getActionBars().getStatusLineManager();
		IProgressMonitor monitor = manager.getProgressMonitor();
		monitor.done();
		super.widgetDisposed(event);
	}

    protected String getId() {
        return FDTUIPlugin.ID_PLUGIN + ".text.QuickTypeDependency"; //$NON-NLS-1$
    }
    
	protected boolean hasHeader() {
		return true;
	}

	protected TreeViewer createTreeViewer(Composite parent, int style) {
	        // The MULTI bit is cleared from the given style so the tree always allows single
	        // selection only, which gotoSelectedElement relies on when it casts the one selected
	        // element.
	        Tree tree= new Tree(parent, SWT.SINGLE | (style & ~SWT.MULTI));
	        GridData gd= new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
	        tree.setLayoutData(gd);
	
	        TreeViewer treeViewer= new TreeViewer(tree);
	        fNameFilter= new NamePatternFilter(this);
	        treeViewer.addFilter(fNameFilter);
			labelProvider = new TypeDependencyLabelProvider();
			treeViewer.setLabelProvider(new DecoratingLabelProvider(labelProvider, FDTUIPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
			// Full auto-expansion makes the content provider expand the whole tree at once; its
			// visited set keeps that expansion finite.
			treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
			treeViewer.setContentProvider(new TypeDependencyContentProvider(fEditor.getProject()));
	        return treeViewer;
	    }
	
	/**
	 * The information argument is ignored; the input is always taken from the editor.
	 */
	public void setInput(Object information) {
        IMasterModel master = FDTModel2.getInstance().getModelForRecource(fEditor.getEditorFile());
        ICompilationUnit compilationUnit = fEditor.getCompilationUnit();
        // Without a compilation unit nothing can be resolved, so the existing tree is only
        // collapsed.
        if (compilationUnit == null) {
        	getTreeViewer().collapseAll();
        	return;
        }
        // Stored in the inherited buildContext field before the master model is looked up.
        buildContext = compilationUnit.getBuildContext();
        // When the resource has no model registered, the master model is taken from the
        // compilation unit's parsed root instead.
        if (master == null) {
			CommonRoot ast = compilationUnit.getAST();
			if (ast != null) {
				IRoot root = (IRoot) ast;
				master = root.getMasterModel();
			}
        }

        if (master != null) {	
			// Redraw is off while input and selection change, and is turned back on only after
			// both.
			getTreeViewer().getTree().setRedraw(false);
			BindingRoot root = new BindingRoot(master.getDeclarationBinding(), fEditor.getCompilationUnit().getBuildContext());
			getTreeViewer().setInput(root);
			setTitleText("Type Dependency of '" + master.getQualifiedName() + "'");
			getTreeViewer().setSelection(new StructuredSelection(root.getRoot()));
			getTreeViewer().getTree().setRedraw(true);

        } else {
        	getTreeViewer().collapseAll();
			}		
	}
	
	/**
	 * The selection is assumed to be a BindingNode; the popup is disposed even when the binding
	 * resolves to no target.
	 */
	protected void gotoSelectedElement(IBuildContext buildContext) {
		BindingNode bindingNode = (BindingNode) this.getSelectedElement();
		Binding binding = bindingNode.getBinding();
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target != null)
			target.performActionOnSource(UIActions.OPEN_EDITOR, buildContext);
		dispose();
	}
}
