/*
 * Builds a tab with two tables that edit a mobile project's package-content property: a file table
 * whose rows read "path > name", and a directory table of plain paths. updateValues clears both
 * tables, fills the first two file rows from the descriptor file and the main application file,
 * then adds the stored entries. performApply joins every row of both tables with ";" and writes
 * the result back through the shared accessor. The Add, Edit and Remove buttons change only the
 * tables, so nothing is stored until performApply runs.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.internal.ui.launch.air.AirAssetAddDialog;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PackageContentTabComposite extends AbstractFdtBaseTabComposite {

    private Table fTable;
    private Table fTable2;
    private Group fGroup;
    private Group fGroup2;
	/**
	 * Accessor fetched once in the constructor; the button handlers, updateValues and performApply
	 * all read and write project properties through it.
	 */
	private MobilePropertiesAccessor mpa;

    public PackageContentTabComposite(Composite parent,
            final AbstractMobilePropertyPage mobilePropertyPage) {
        super(parent, mobilePropertyPage);
        mpa = getMobilePropertyAccessor();
        initGui();
    }
    
    /**
     * Returns null for a null or empty name, which stripProjectLocation treats as leaving the path
     * unchanged.
     */
    public IProject getProject(String projectName) {
        if (projectName != null && projectName.length() > 0)
            return FDTUIPlugin.getWorkspace().getRoot().getProject(projectName);
        return null;
    }
    
	/**
	 * Converts the absolute file location to the project relative path
	 * Ex:
	 * 		Input: C:\Temp\MyProject\debug\air\FlashProject.swf
	 * 		Project: C:\Temp\MyProject
	 * Result
	 * 		debug/air/FlashProject.swf
	 */
	protected String stripProjectLocation(String name, String projectName) {
		IProject project = getProject(projectName);
		
		if (project == null) return name;
		
		String workspaceLocation = project.getLocation().toString();
		// Backslashes become forward slashes to match the form of IPath.toString(). The prefix
		// test adds a trailing slash so that a sibling such as C:/Temp/MyProject2/a.swf is not cut
		// down to 2/a.swf. A name equal to the project location itself is returned unchanged.
		name = name.replace("\\", "/");
		if (name.startsWith(workspaceLocation + "/"))
			name = name.substring(workspaceLocation.length()+1, name.length());
		return name;
	}


	@Override
    protected void initGui() {
        GridData gData;
        GridLayout gLayout;

        setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        gLayout = new GridLayout(1, false);
        setLayout(gLayout);

        fGroup = new Group(this, SWT.NONE);
        fGroup.setText("Add files as:");
        fGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
                true));
        fGroup.setLayout(new GridLayout(2, false));

        fTable = new Table(fGroup, 67604);
        gData = new GridData(GridData.FILL, GridData.FILL, false, true);
        gData.verticalSpan = 3;
        gData.widthHint = 600;
        fTable.setLayoutData(gData);
        fTable.setLinesVisible(true);
        TableColumn fColumn = new TableColumn(fTable, 65536);
        fColumn.setWidth(500);
        fColumn.setResizable(true);
        
        GridData addBtnData = new GridData(GridData.FILL, SWT.NONE, false, false);
        addBtnData.widthHint = 70;
        Button addBtn = createButton(fGroup, "Add" );
        addBtn.setLayoutData( addBtnData );
        addBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The chosen file must exist and be a regular file, or the dialog result is
				// dropped without notice. The row is stored project-relative where possible,
				// followed by " > " and the name typed in the dialog.
				AirAssetAddDialog dialog = new AirAssetAddDialog(getShell());
				dialog.setProPath(mpa.getProject().getFullPath().toString());
				int result = dialog.open();
				if (result == Window.OK)
				{
					File file = new File(dialog.getPath());
					
					if (file.exists() && file.isFile())
					{
						String itemText = translateAbsoluteToProjectRelative(new Path(file.getAbsolutePath())) + " > " + dialog.getName();
						TableItem t = new TableItem(fTable, 4);
				        t.setText(itemText);
					}
				}
			}
		});
        
        
        final Button editBtn = createButton(fGroup, "Edit" );
        editBtn.setLayoutData( addBtnData );
        editBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int selectionIndex = fTable.getSelectionIndex();
				
		        // Edit needs exactly one selected row past the first two. The row is split on " >
		        // " into path and name, and the -1 limit keeps a trailing empty name.
		        if( fTable.getSelectionCount() == 1 && selectionIndex > 1)
		        {
		        	String item = fTable.getSelection()[0].getText();
		        	String[] split = item.split(" > ", -1);
		        	
		        	// Stored paths are usually project-relative, so a path that does not exist as
		        	// given is resolved against the project before the dialog shows it.
		        	if (!new File(split[0]).exists())
		        		split[0] = translateProjectRelativeToAbsolute(new Path(split[0])).toString();
		        	
		        	AirAssetAddDialog dialog = new AirAssetAddDialog(getShell());
		        	dialog.setProPath(mpa.getProject().getFullPath().toString());
		        	dialog.setPath(split[0]);
		        	dialog.setName(split[1]);
					int result = dialog.open();
					if (result == Window.OK)
					{
						File file = new File(dialog.getPath());
						
						if (file.exists() && file.isFile())
						{
							String itemText = stripProjectLocation(dialog.getPath(), mpa.getProject().getName()) + " > " + dialog.getName();
							// The old row is removed and the new one is inserted at the same
							// index, which keeps the row order and so the order of the saved
							// string. For example, editing row 3 of 5 leaves the new row at index
							// 3.
							fTable.remove(selectionIndex);
							TableItem t;
							if (selectionIndex > fTable.getItemCount())
								t = new TableItem(fTable, 65536);
							else
								t = new TableItem(fTable, 65536, selectionIndex);							
					        t.setText(itemText);
						}
					}
		        }				
			}
		});
        
        
        final Button deleteBtn = createButton(fGroup, "Remove" );
        deleteBtn.setLayoutData( addBtnData );
        deleteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableItem[] selection = fTable.getSelection();
		        // Index 0 and 1 hold the descriptor and main application rows, so only later rows
		        // can be removed.
		        if( selection.length == 1 && fTable.getSelectionIndex() > 1)
		        {
		            fTable.remove(fTable.getSelectionIndex());
		        }				
			}
		});
        
        fTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if( !(e.item instanceof TableItem) ) return;
				
				// The first two rows (descriptor and main application file) cannot be edited or removed
				int i = 0;
				// Walks the rows while counting. Reaching index 2 before meeting the clicked item
				// means it is an extra row, so both buttons are enabled; meeting it at index 0 or
				// 1 disables them. For example, clicking row 1 disables them, and clicking row 4
				// enables them on the third pass.
				for (TableItem ti : fTable.getItems())
				{
					if (i > 1)
					{
						editBtn.setEnabled(true);
						deleteBtn.setEnabled(true);
						break;
					}
					
					if (ti == e.item )
					{
						editBtn.setEnabled(false);
						deleteBtn.setEnabled(false);
						break;
					}
					i++;
				}
			}
		});

        fGroup2 = new Group(this, SWT.NONE);
        fGroup2.setText("Add directory:");
        fGroup2.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
                true));
        fGroup2.setLayout(new GridLayout(2, false));

        fTable2 = new Table(fGroup2, 67604);
        gData = new GridData(GridData.FILL, GridData.FILL, false, true);
        gData.verticalSpan = 2;
        gData.widthHint = 600;
        fTable2.setLayoutData(gData);
        fTable2.setLinesVisible(true);
        TableColumn fColumn2 = new TableColumn(fTable2, 65536);
        fColumn2.setWidth(500);
        fColumn2.setResizable(true);

        Button add2Btn = createButton(fGroup2, "Add" );
        add2Btn.setLayoutData( addBtnData );
        add2Btn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog fd = new DirectoryDialog(getShell());
                String path = fd.open();
                // A null result means the dialog was cancelled; a chosen path is stored as the
                // absolute path the dialog returned.
                if (path != null ) {
                    TableItem t = new TableItem(fTable2, SWT.NONE);
                    t.setText(path);
                }
            }
        });
        
        Button delete2Btn = createButton(fGroup2, "Remove" );
        delete2Btn.setLayoutData( addBtnData );
        delete2Btn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                TableItem[] selection = fTable2.getSelection();
                // Directory rows have no fixed leading entries, so any single selected row can be
                // removed.
                if( selection.length == 1 )
                {
                    fTable2.remove(fTable2.getSelectionIndex());
                }
            }
        });

        layout();
    }

    @Override
    public void performApply() {
        super.performApply();

        // File rows come first, then directory rows, each ending with ";". For example, "d.xml >
        // d.xml", "bin/a.swf > a.swf" and the directory "C:/assets" give "d.xml > d.xml;bin/a.swf
        // > a.swf;C:/assets;". The two leading rows are written too, which is why updateValues
        // skips two entries when it reads the string back.
        String result = "";
        for (int i = 0; i < fTable.getItemCount(); i++) {
            result += fTable.getItem(i).getText() + ";";
        }
        for (int i = 0; i < fTable2.getItemCount(); i++) {
            result += fTable2.getItem(i).getText() + ";";
        }
		mpa.setValue(MobileProperty.PACKAGE_CONTENT, result );
    }

    @Override
    public void updateValues(boolean active) {
        // Both tables are rebuilt from scratch, so edits that have not been applied are lost each
        // time this runs.
        fTable.removeAll();
        fTable2.removeAll();
        IPath dayFilePath = mpa.getDescriptorFileProperty();
        
        //Adding descriptor file
        TableItem t = new TableItem(fTable, 4);
        // The descriptor row shows its path and uses its last segment as the name. An empty path
        // still creates an empty row, so the main file row always lands at index 1.
        if (!dayFilePath.isEmpty()) 
        	t.setText(dayFilePath.toString() + " > " + dayFilePath.segment(dayFilePath.segmentCount()-1));
        else
        	t.setText("");
        
        //Adding main application file
        IPath path = new Path("");
        IPath desRelativePath = new Path("");
		// The main file path is read from the descriptor's SWFFILE value, which is relative to the
		// descriptor, and is then translated to project-relative. The row stays blank when there
		// is no descriptor file or the path is empty.
		if (getMobilePropertyAccessor().hasDescriptorFile()) {
            desRelativePath = new Path(getMobilePropertyAccessor().getDescriptorValue("SWFFILE", String.class));
            path = translateDescriptorRelativeToProjectRelative(desRelativePath);
		}
        t = new TableItem(fTable, 4);
        if (!path.isEmpty()) t.setText(path.toString() + " > " + desRelativePath);
        //Adding other items stored under PACKAGE_CONTENT
        String content = mpa.getValue(
                MobileProperty.PACKAGE_CONTENT, String.class);
        // split drops trailing empty strings, so the final ";" adds no entry. Entries 0 and 1 are
        // saved copies of the two rows just rebuilt and are skipped, and a string with one entry
        // adds nothing.
        String[] files = content.split(";");
        if (files.length > 1) {
        	//We will skip the descriptor file and the main application file
	        for (int i = 2; i < files.length; i++) {
	        	String s = files[i].trim();
	        	// Entries containing the " > " separator go to the file table, and all others to the
	        	// directory table.
	        	if (s.contains(" > "))
		        {
			        TableItem ti = new TableItem(fTable, SWT.NONE);
			        ti.setText(s);
		        }
	        	else
	        	{
			        TableItem ti = new TableItem(fTable2, SWT.NONE);
			        ti.setText(s);
	        	}
	        }
	    }
    }
}
