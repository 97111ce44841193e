/*
 * Dialog that lets the user choose which SWCs of the project's SDK are on the classpath, shown as
 * a checkbox tree. SdkSwcTreeFactory builds the tree, SwcCheckStateVisitor keeps each node's state
 * as an Integer in its data (0 excluded, 1 partly, 2 included), and SwcCheckStateProvider turns
 * that state into check marks. Each click changes the data through the visitor, the visitor
 * recomputes the group states, and the viewer refreshes. Only OK writes the leaf states back into
 * the ClasspathWrap.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.internal.ui.preferences.sdk.SdkSwcTreeFactory;
import com.mitator.fdt.internal.ui.util.TreeNode;
import com.mitator.fdt.internal.ui.util.TreeNodeContentProvider;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class SdkSwcSelectDialog extends TitleAreaDialog {

	private CheckboxTreeViewer treeViewer;
	private String sdkName;
	private String shellTitle;
	/**
	 * Created in initTree and shared by the check listener and okPressed. It owns the tree root
	 * whose node data is the dialog's state.
	 */
	private SwcCheckStateVisitor swcCheckStateVisitor;

	private ClasspathWrap classpathWrap;

	public SdkSwcSelectDialog(Shell parentShell, ClasspathWrap classpathWrap) {
		super(parentShell);
		// The SDK name is read once here; initTree later uses it to fetch the SDK from the
		// preferences.
		this.sdkName = classpathWrap.getProjectSdkName();
		this.classpathWrap = classpathWrap;
		this.shellTitle = "Included SWCs";
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite parentComposite = (Composite) super.createDialogArea(parent);

		Composite top = new Composite(parentComposite, SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.numColumns = 2;
		grid.marginLeft = 10;
		grid.marginRight = 10;
		top.setLayout(grid);
		top.setLayoutData(new GridData(GridData.FILL_BOTH));

		// available SWCs tree
		addLabel(top, "SWCs:").setLayoutData(
				new GridData(SWT.LEFT, SWT.TOP, false, false));

		setTitle("Included SWCs from SDK");
		getShell().setText(shellTitle);

		// Added after the label so the tree fills the second column of the two-column grid.
		initTree(top);

		// buttons
		Composite btns = new Composite(top, SWT.NONE);
		GridData btnsData = new GridData(SWT.FILL, SWT.TOP,
				false, true);
		GridLayout btnsGrid = new GridLayout();
		btnsGrid.numColumns = 1;
		btnsGrid.marginWidth = 0;
		btnsGrid.marginHeight = 0;
		btns.setLayout(btnsGrid);

		btnsData.horizontalIndent = 0;
		btnsData.verticalIndent = 0;
		btnsData.verticalSpan = 10;
		btns.setLayoutData(btnsData);

		setTitleImage(FDTPluginImages.get("icons/full/wizban/newsdk_wiz.png"));

		return top;
	}

	private void initTree(Composite top) {
		GridData treeData = new GridData(GridData.FILL_BOTH);
		treeData.horizontalSpan = 1;
		treeData.verticalSpan = 10;
		treeData.heightHint = 400;
		treeData.widthHint = 350;

		treeViewer = new CheckboxTreeViewer(top, SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL);

		Tree tree = treeViewer.getTree();

		tree.setLinesVisible(true);
		tree.setLayoutData(treeData);

		treeViewer.setContentProvider(new TreeNodeContentProvider());
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@SuppressWarnings("unchecked")
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event
						.getSelection();
				TreeNode<ISdkSwc> item = (TreeNode<ISdkSwc>) sel
						.getFirstElement();
				if (item.data == null) {
					if (treeViewer.getExpandedState(item)) {
						treeViewer.collapseToLevel(item, 1);
					} else {
						treeViewer.expandToLevel(item, 1);
					}
				}
			}

		});
		treeViewer.setLabelProvider(new ColorSwcTreeLabelProvider());

		treeViewer.setContentProvider(new TreeNodeContentProvider());
		// Check and gray states are read from each node's Integer data, not kept by the viewer, so
		// the data must be current before any refresh.
		treeViewer.setCheckStateProvider(new SwcCheckStateProvider());

		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(sdkName);
		
		// Setting each leaf's data to 0 means every leaf holds an Integer before the visitor runs;
		// the check state provider casts the data to Integer.
		SdkSwcTreeFactory swcTreeFactory = new SdkSwcTreeFactory() {
			@Override
			protected void extraLeafOperation(TreeNode<ISdkSwc> child) {
				child.data = 0;
			}
		};
		
		TreeNode<ISdkSwc> swcTreeRoot = swcTreeFactory
				.createSwcTreeFor(sdk);
		
		swcCheckStateVisitor = new SwcCheckStateVisitor(swcTreeRoot);
		// Marks leaves whose relative path matches an SDK SWC already in classpathWrap, works out
		// the group states, and collects the groups to expand.
		swcCheckStateVisitor.update(classpathWrap);


		// The root is not shown itself, only its children; it still holds the overall state the
		// visitor computes.
		treeViewer.setInput(swcTreeRoot.children);
		treeViewer.setExpandedElements(swcCheckStateVisitor.getExpanded()
				.toArray());

		// Order matters: handle changes the leaves, apply adds them up again into group states
		// (leaves keep their values after update), and refresh then reads the new states through
		// the provider.
		treeViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				swcCheckStateVisitor.handle(event);
				swcCheckStateVisitor.root
						.apply(swcCheckStateVisitor);
				treeViewer.refresh();
			}
		});

	}

	private Label addLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;

	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control comp = super.createButtonBar(parent);

		return comp;
	}

	@Override
	protected void okPressed() {
		// Only leaf states are written; group states are derived from them and never stored.
		swcCheckStateVisitor.writeToClasspathWarp(classpathWrap,
				swcCheckStateVisitor.root);
		super.okPressed();
	}

}
