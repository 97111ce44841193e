/*
 * Builds the source-folder panel of the build path properties: a label, a multi-select tree for
 * source folders, and a column with Add Folders, Remove, a Generate Problems/Tasks check box, a
 * spacer and Add Linked Resource. The tree and buttons are public fields, so content, listeners
 * and enabling come from the code holding this composite; nothing here reads or changes them after
 * construction. showGUI opens the composite alone in its own shell with an event loop.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FlashBuildPropertySourceComposite extends Composite{
        
        public TreeViewer source_list; 
        
        public Button removeSourceFolder_btn;
        public Button addSourceFolder_btn;
        private Composite composite1;
        private Composite composite2;
        private Label label1;
        public Button fGenerateProblems;
        public Button addLinkedResource;

        /**
         * Blocks the caller in a read-and-dispatch loop until the shell is disposed.
         */
        public static void showGUI() {
            Display display = Display.getDefault();
            Shell shell = new Shell(display);
            FlashBuildPropertySourceComposite inst = new FlashBuildPropertySourceComposite(shell, SWT.NULL);
            Point size = inst.getSize();
            shell.setLayout(new FillLayout());
            shell.layout();
            // A zero size means the composite was never sized, so both are packed to preferred
            // size. Normally initGUI has set 394 by 265, and computeTrim then adds the shell's
            // borders so its client area is exactly 394 by 265.
            if(size.x == 0 && size.y == 0) {
                    inst.pack();
                    shell.pack();
            } else {
                    Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
                    shell.setSize(shellBounds.width, shellBounds.height);
            }
            shell.open();
            while (!shell.isDisposed()) {
                    // Sleeps when no events are pending instead of spinning.
                    if (!display.readAndDispatch())
                            display.sleep();
            }
        }
        

        
    public FlashBuildPropertySourceComposite(Composite parent, int style) {
            super(parent, style);
            initGUI();
    }
        
        private void initGUI() {
    		try {
    			{
    				this.setLayout(new GridLayout());
    				// Initial size of 394 by 265; a parent layout may still resize it.
    				this.setSize(394, 265);
    				{
    					label1 = new Label(this, SWT.NONE);
    					GridData label1LData = new GridData();
    					label1LData.heightHint = 13;
    					label1LData.grabExcessHorizontalSpace = true;
    					label1LData.horizontalAlignment = SWT.FILL;
    					label1.setLayoutData(label1LData);
    					label1.setText("Source folders on the build path:");
    				}
    				{
    					composite1 = new Composite(this, SWT.NONE);
    					GridLayout composite1Layout = new GridLayout();
    					// Two columns: the tree on the left and the button column on the right.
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
    						// SWT.MULTI allows selecting several folders at once.
    						source_list = new TreeViewer(composite1, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    						
    						source_list.getControl().setLayoutData(list1LData);
    					}
    					{
    						composite2 = new Composite(composite1, SWT.NONE);
    						GridLayout composite2Layout = new GridLayout();
    						composite2Layout.marginHeight = 0;
    						GridData composite2LData = new GridData();
    						composite2LData.grabExcessVerticalSpace = true;
    						// The button column stays at the top instead of stretching with the
    						// tree.
    						composite2LData.verticalAlignment = SWT.BEGINNING;
    						composite2.setLayoutData(composite2LData);
    						composite2.setLayout(composite2Layout);
    						{
    							addSourceFolder_btn = new Button(composite2, SWT.PUSH | SWT.CENTER);
    							GridData addSourceFolderLData = new GridData();
    							addSourceFolderLData.grabExcessHorizontalSpace = true;
    							addSourceFolderLData.horizontalAlignment = SWT.FILL;
    							addSourceFolder_btn.setLayoutData(addSourceFolderLData);
    							addSourceFolder_btn.setText("Add Folders...");
    						}
    						{
    							removeSourceFolder_btn = new Button(composite2, SWT.PUSH | SWT.CENTER);
    							GridData button1LData = new GridData();
    							button1LData.grabExcessHorizontalSpace = true;
    							button1LData.horizontalAlignment = SWT.FILL;
    							removeSourceFolder_btn.setLayoutData(button1LData);
    							removeSourceFolder_btn.setText("Remove");
    							// Remove, the Generate Problems/Tasks check box and Add Linked
    							// Resource all start disabled; nothing in this class enables them.
    							removeSourceFolder_btn.setEnabled(false);
    						}
    						{
    							this.fGenerateProblems = new Button(composite2, SWT.CHECK | SWT.LEFT);
    							fGenerateProblems.setText("Generate Problems/Tasks");
    						    GridData button1LData = new GridData();
    						    button1LData.horizontalAlignment = SWT.FILL;
    						    button1LData.grabExcessHorizontalSpace = true;
    						    fGenerateProblems.setLayoutData(button1LData);
    						    fGenerateProblems.setEnabled(false);
    						}
    						{
    							// Empty composite with a 20-pixel height hint, leaving a gap
    							// between the check box and Add Linked Resource.
    							Composite comp = new Composite(composite2, SWT.NONE);
    							GridData button1LData = new GridData();
    							button1LData.horizontalAlignment = SWT.FILL;
    							button1LData.heightHint = 20;
    							button1LData.grabExcessHorizontalSpace = true;
    							comp.setLayoutData(button1LData);
    						}
    						{
    							addLinkedResource = new Button(composite2, SWT.PUSH);
    							addLinkedResource.setText("Add Linked Resource");
    						    GridData button1LData = new GridData();
    						    button1LData.horizontalAlignment = SWT.FILL;
    						    button1LData.grabExcessHorizontalSpace = true;
    						    addLinkedResource.setLayoutData(button1LData);
    						    addLinkedResource.setEnabled(false);
    						}
    					}
    				}			
    				// Lays out the children once all widgets exist.
    				this.layout();
    			}
    		} catch (Exception e) {
    		    e.printStackTrace();
    		}
            }
}
