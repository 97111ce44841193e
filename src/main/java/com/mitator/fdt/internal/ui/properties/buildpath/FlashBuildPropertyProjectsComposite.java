/*
 * Builds the project-references panel of the build path properties: a label, a multi-select tree
 * of referenced projects and a column with Add and Remove buttons. The tree and buttons are public
 * fields, so the owning page fills the tree and wires the button actions. Every tree selection
 * change runs updateTreeButtons, which checks the selection against the shared ClasspathWrap list,
 * and getSelectedCew applies the same membership test to pick a single entry. selectSwcDialog lets
 * the user pick an SWC file from a referenced project and returns it.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.dialogs.OutputSwcSelectDialog;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FlashBuildPropertyProjectsComposite extends Composite{

	public TreeViewer projects_list;

	public Button removeProjects;
	public Button addProjects_btn;
	private Composite composite1;
	private Composite composite2;
	private Label label1;
	
	public Button refTypeAll; 
	public Button refTypeSwc; 
	public Button refTypeNone; 
	public Button selectSwc;
	
	private SelectionListener selectionListener;
	
	private final ClasspathWrap classpathWrap;
	
	/**
	 * classpathWrap must be assigned before initGUI, because initGUI ends by calling
	 * updateTreeButtons, which reads its list.
	 */
	public FlashBuildPropertyProjectsComposite(Composite parent, int style, ClasspathWrap classpathWrap) {
		super(parent, style);
		this.classpathWrap = classpathWrap;
		initGUI();
	}
        private void initGUI() {
		try {
			setLayout(new GridLayout());
			this.setSize(394, 265);
			{
				label1 = new Label(this, SWT.NONE);
				GridData label1LData = new GridData();
				label1LData.heightHint = 13;
				label1LData.grabExcessHorizontalSpace = true;
				label1LData.horizontalAlignment = SWT.FILL;
				label1.setLayoutData(label1LData);
				label1.setText("Project References on the build path:");
			}
			{
				composite1 = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 2;
				composite1Layout.marginWidth = 0;
				composite1Layout.marginHeight = 0;
				GridData composite1LData = new GridData();
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.grabExcessVerticalSpace = true;
				composite1LData.horizontalAlignment = SWT.FILL;
				composite1LData.verticalAlignment = SWT.FILL;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				{
					GridData list1LData = new GridData();
					list1LData.grabExcessHorizontalSpace = true;
					list1LData.grabExcessVerticalSpace = true;
					list1LData.horizontalAlignment = SWT.FILL;
					list1LData.verticalAlignment = SWT.FILL;
					list1LData.heightHint = 450;
					list1LData.widthHint = 350;
					// SWT.MULTI allows several rows to be selected at once, which is why
					// updateTreeButtons checks the whole selection rather than one element.
					projects_list = new TreeViewer(composite1, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
					projects_list.getControl().setLayoutData(list1LData);
					projects_list.addSelectionChangedListener(new ISelectionChangedListener(){
					
					public void selectionChanged(SelectionChangedEvent event){
						updateTreeButtons();
					}
				});
				}
				{
					composite2 = new Composite(composite1, SWT.NONE);
					GridLayout composite2Layout = new GridLayout();
					composite2Layout.marginHeight = 0;
					GridData composite2LData = new GridData();
					composite2LData.grabExcessVerticalSpace = true;
					composite2LData.verticalAlignment = SWT.BEGINNING;
					composite2.setLayoutData(composite2LData);
					composite2.setLayout(composite2Layout);
					{
						addProjects_btn = new Button(composite2, SWT.PUSH | SWT.CENTER);
						GridData addSourceFolderLData = new GridData();
						addSourceFolderLData.grabExcessHorizontalSpace = true;
						addSourceFolderLData.horizontalAlignment = SWT.FILL;
						addProjects_btn.setLayoutData(addSourceFolderLData);
						addProjects_btn.setText("Add Projects...");
					}
					{
						removeProjects = new Button(composite2, SWT.PUSH | SWT.CENTER);
						GridData button1LData = new GridData();
						button1LData.grabExcessHorizontalSpace = true;
						button1LData.horizontalAlignment = SWT.FILL;
						removeProjects.setLayoutData(button1LData);
						removeProjects.setText("Remove");
						// Remove starts disabled; only updateTreeButtons turns it on, once the
						// selection qualifies.
						removeProjects.setEnabled(false);
					}
					{
						// Empty composite with a 20-pixel height hint that only adds vertical
						// space under the buttons.
						Composite comp = new Composite(composite2, SWT.NONE);
						GridData button1LData = new GridData();
						button1LData.horizontalAlignment = SWT.FILL;
						button1LData.heightHint = 20;
						button1LData.grabExcessHorizontalSpace = true;
						comp.setLayoutData(button1LData);
						
					}
				}
			}			
			// Runs after every widget exists; with the initially empty selection it leaves Remove
			// disabled.
			updateTreeButtons();
			layout();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	 
	 /**
	  * Resolves the entry's project from the workspace root by entry.name, opens an output-SWC
	  * dialog on it with a preselected file, and returns the first chosen file, or null when
	  * nothing was chosen.
	  */
	 protected IFile selectSwcDialog(ClasspathEntryWrap selectedCew, String extraData) {
		 IProject entryProject = FDTCorePlugin.getWorkspace().getRoot().getProject(selectedCew.entry.name);
		 
		 //preselect the given file, otherwise the project's default output SWC if it exists
		 IFile preSelection = null;
		 // A non-null extraData is taken as a path relative to the project, e.g. "bin/Lib.swc"
		 // preselects that file whether or not it exists.
		 if (extraData != null) {
			 preSelection = entryProject.getFile(extraData);
		 } else {
			 IFlashProject fp = entryProject.getAdapter(IFlashProject.class);
			 // Builds outputFolder + "/" + projectName + ".swc"; for a project named Core whose
			 // default output folder gives "bin", that is "bin/Core.swc". The project must adapt
			 // to IFlashProject here.
			 preSelection = entryProject.getFile(fp.getDefaultOutputFolder().getFolder() + "/" + entryProject.getName() + ".swc");
			 // The default guess is kept only when the file exists, so a project without that SWC
			 // gets no preselection.
			 if (!preSelection.exists()) {
				 preSelection = null;
			 }
		 }
		 
		 OutputSwcSelectDialog dialog = new OutputSwcSelectDialog(getShell(), SWT.NONE, preSelection);
	     dialog.setProject(entryProject);
	     
	     dialog.open();
	     List<?> items = dialog.getSelectedItems();
	    
	     // Even if several files are selected, only the first is returned.
	     if (items.isEmpty()) {
	    	 return null;
	     }
	     return (IFile) items.get(0);
	 }
	
		protected void updateTreeButtons() {
			IStructuredSelection selection = (IStructuredSelection) projects_list.getSelection();
			int size = selection.size();
			// Remove is enabled only for a non-empty selection whose every element is in the
			// ClasspathWrap list; selecting two rows where one is not in that list disables it.
			this.removeProjects.setEnabled((size > 0) && this.classpathWrap.getList().containsAll((selection.toList())));
		}
		
		/**
		 * Sets the three reference-type buttons from the entry's extraData: "complete" selects
		 * refTypeAll, "none" selects refTypeNone, and any other value selects refTypeSwc. A null
		 * entry changes nothing; otherwise the buttons must be assigned and extraData must be
		 * non-null.
		 */
		private void updateInclusionSelectionButtons(ClasspathEntryWrap cew) {
			if (cew != null) {
				String string = cew.entry.extraData;
				if (string.equals("complete")) {
					this.refTypeAll.setSelection(true);
					this.refTypeNone.setSelection(false);
					this.refTypeSwc.setSelection(false);
				} else if (string.equals("none")) {					
					this.refTypeAll.setSelection(false);
					this.refTypeNone.setSelection(true);
					this.refTypeSwc.setSelection(false);
				} else {					
					this.refTypeAll.setSelection(false);
					this.refTypeNone.setSelection(false);
					this.refTypeSwc.setSelection(true);
				}
			}
		}

		private void updateSwc(boolean enabled) {
			// selectSwc is enabled only when refTypeSwc is selected and the caller passes true.
			this.selectSwc.setEnabled(this.refTypeSwc.getSelection() && enabled);
		}
		
		protected ClasspathEntryWrap getSelectedCew() {
			IStructuredSelection selection = (IStructuredSelection) projects_list.getSelection();
			int size = selection.size();
			Object firstElement = selection.getFirstElement();
			// Returns an entry only when exactly one row is selected, it is a ClasspathEntryWrap
			// and it belongs to the ClasspathWrap list; any other selection yields null.
			if (size == 1 && firstElement instanceof ClasspathEntryWrap && this.classpathWrap.getList().contains(firstElement)) {
				return (ClasspathEntryWrap) firstElement;
			}
			return null;
		}
		
}
