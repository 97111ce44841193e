/*
 * Quick-outline popup for the current editor, shown as a filterable single-selection tree. Content
 * and labels come from the ActionScript outline provider when the editor is an ASEditor and from
 * the MXML outline provider otherwise, both set to show parents. setInput gives the editor itself
 * to the viewer and expands the file's top declaration, and gotoSelectedElement resolves the
 * selected item to its declaration target and opens it using the build context taken from the
 * compilation unit.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.ASEditor;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractInformationControl;
import com.mitator.fdt.ui.mxml.views.outline.MXMLContentOutlineProvider;
import com.mitator.fdt.ui.views.outline.ASContentOutlineConfigurationImpl;
import com.mitator.fdt.ui.views.outline.ASContentOutlineProvider;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class OutlineInformationControl extends AbstractInformationControl {

    private NamePatternFilter fNameFiler;
    
	public OutlineInformationControl(Shell parent, int shellStyle, int treeStyle, String constraint, IFDTEditor editor) {
		super(parent, shellStyle, treeStyle, constraint, false, editor);
	}

    protected String getId() {
		return FDTUIPlugin.ID_PLUGIN + ".text.QuickOutline";
	}

	protected TreeViewer createTreeViewer(Composite parent, int style) {
		// Forces single selection by clearing MULTI from the given style and adding SINGLE.
		Tree tree= new Tree(parent, SWT.SINGLE | (style & ~SWT.MULTI));
		GridData gd= new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gd);

        TreeViewer treeViewer= new TreeViewer(tree);        
        fNameFiler = new NamePatternFilter(this);
        treeViewer.addFilter(fNameFiler);

        ASContentOutlineConfigurationImpl outlineConfiguration = ASContentOutlineConfigurationImpl.getInstance();

        // The inherited buildContext is taken from the compilation unit when there is one and left
        // as it was otherwise.
        ICompilationUnit cu = fEditor.getCompilationUnit();
        if (cu != null)
        	buildContext = cu.getBuildContext();
        ILabelProvider labelProvider;
        Object outlineProvider;
        // An ASEditor gets the FDT label provider and the ActionScript outline provider; any other
        // editor gets the outer-model label provider and the MXML outline provider.
        if (fEditor instanceof ASEditor) 
        {
	        labelProvider = new FDTLabelProvider();
	        outlineProvider = new ASContentOutlineProvider(fEditor, outlineConfiguration);
			((ASContentOutlineProvider)outlineProvider).setShowParentsFlag(true);
        }
        else 
        {
	        labelProvider = new OuterModelLabelProvider();
	        outlineProvider = new MXMLContentOutlineProvider(fEditor, outlineConfiguration);
			((MXMLContentOutlineProvider)outlineProvider).setShowParentsFlag(true);
        }
	    treeViewer.setLabelProvider(new DecoratingLabelProvider(labelProvider,
				FDTUIPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
        // The provider was held as Object so both branches could share one variable; here it is
        // cast back to IContentProvider.
        treeViewer.setContentProvider((IContentProvider) outlineProvider);
       
        return treeViewer;
	}

	/**
	 * The information argument is unused; the editor itself is the viewer input.
	 */
	public void setInput(Object information) {
		ICompilationUnit cu = fEditor.getCompilationUnit();
		if(cu != null) {
			// Refreshed each time the popup is filled so it matches the unit's current build
			// context.
			buildContext = cu.getBuildContext();
			
			TreeViewer treeViewer= getTreeViewer();
			// Redraw is switched off while the input is replaced and elements are expanded, then
			// turned back on.
			treeViewer.getTree().setRedraw(false);  
			
			treeViewer.setInput(fEditor);
			
			// For ActionScript editors the AST root's master declaration is expanded, and a null
			// AST skips expansion; other editors expand the model FDTModel2 holds for the editor
			// file.
			if(fEditor instanceof ASEditor){
				IRoot iRoot = (IRoot)cu.getAST();
				if(iRoot != null){
					treeViewer.setExpandedElements(new Object[]{iRoot.getMasterDeclaration()});
				}
			}else
				treeViewer.setExpandedElements(new Object[]{FDTModel2.getInstance().getModelForRecource(fEditor.getEditorFile())});
			treeViewer.getTree().setRedraw(true);
		} else {
			// Without a compilation unit the input is left as it was and the tree is only
			// collapsed.
			getTreeViewer().collapseAll();
		}
	}

	/**
	 * Bindable items are first resolved to their declaration target in the given build context;
	 * only outer model elements are opened, other selections are ignored, and the popup is
	 * disposed in every case.
	 */
	protected void gotoSelectedElement(IBuildContext buildContext) {
        Object selected= getSelectedElement();        
        if (selected instanceof IDeclarationBindable) {
			selected = ((IDeclarationBindable)selected).getDeclarationTarget(buildContext);
		}
        if (selected instanceof IOuterModelElement) {
        	IOuterModelElement node = (IOuterModelElement) selected;
        	node.performActionOnSource(UIActions.OPEN_EDITOR, buildContext);
		}
        this.dispose();
	}

}
