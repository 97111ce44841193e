/*
 * A path-list field editor for source folder names whose Add action asks for a typed name in a
 * validating input dialog instead of opening a folder browser. It lays out its own three-column
 * grid of label, list and button box. Every selection change is reported as a "values" property
 * change that carries the list's previous and current items. Callers fill and read the list
 * through setSourceFolders and getSourceFolders.
 */
package com.mitator.fdt.internal.ui.composites;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.PathEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

public class SourceFolderListEditor extends PathEditor {
	/**
	 * Items array from the previous selectionChanged call; it is null until the first call, so the
	 * first event reports null as the old value.
	 */
	private Object oldValue;

	public SourceFolderListEditor(String name, String labelText, Composite parent) {
		// "none" fills PathEditor's directory-chooser label argument; the chooser is never opened
		// because getNewInputObject is overridden.
		super(name, labelText, "none", parent);
	}
	
	@Override
	public int getNumberOfControls() {
		return 2;
	}
	

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// Sets the parent's layout to its own three-column grid whatever numColumns is, which is
		// why adjustForNumColumns does nothing.
		GridLayout layout = new GridLayout(3, false);
		parent.setLayout(layout);
		Control control = getLabelControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false);
		gd.verticalIndent = 3;
		gd.widthHint = 84;
		control.setLayoutData(gd);
		org.eclipse.swt.widgets.List list = getListControl(parent);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		list.setLayoutData(gd);
		Composite buttonBox = getButtonBoxControl(parent);
		gd = new GridData(SWT.FILL, SWT.TOP, false, false);
		buttonBox.setLayoutData(gd);
		// This still takes effect after setLayoutData, because gd is the same object the button
		// box holds.
		gd.widthHint = 92;
	}
	
	@Override
	protected void adjustForNumColumns(int numColumns) {
	}
	
	
	public Composite getButtonBoxControl(Composite parent) {
		Composite buttonBoxControl = super.getButtonBoxControl(parent);
		((GridData)getAddButton().getLayoutData()).widthHint = 84;
		return buttonBoxControl;
	}
   
   @Override
   protected String getNewInputObject() {
      InputDialog dialog = new InputDialog (getShell(), "Source folder", "Please enter source folder name", "", new IInputValidator() {
      public String isValid (String newText) {
         // An empty string disables OK in InputDialog without showing any error text.
         if (newText.length () == 0) return "";
         // Accepts letters, digits, underscore, slash, space, hyphen and the few extra characters
         // listed; any other character disables OK and shows this message.
         if (!newText.matches ("[a-zA-Z0-9_/ \u00a7\u0161\u0160\u0178\u2026\u20ac\u2020\\-]+")) return "Only letters and numbers are allowed";
         return null;
         }
      });
	  if (dialog.open () == org.eclipse.jface.window.Window.OK) {
         return dialog.getValue ();
      }
      // Null on cancel, which ListEditor treats as nothing to add.
      return null;
   }   
   
 
	public void setSourceFolders(String[] sourceFolders) {
	  	String[] items = new String[sourceFolders.length];
        for (int i = 0; i < items.length; ++i) {
            items[i] = sourceFolders[i] + "   ";
        }
		getList().setItems(sourceFolders);
	}
	
	
	public String[] getSourceFolders() {
		// Each entry is trimmed, so padding around a name is not returned.
		String[] items = getList().getItems();
		for (int i = 0; i < items.length; ++i) {
         String s = items[i];
         s = s.trim ();
			items[i] = s;
		}
		return items;
	}

   
   protected void selectionChanged() {
      super.selectionChanged();
      String[] newValue = getList().getItems();
      // Reports the whole item list, not only the selection, under the property name "values".
      fireValueChanged("values", oldValue, newValue);
      oldValue = newValue;
   }
}
