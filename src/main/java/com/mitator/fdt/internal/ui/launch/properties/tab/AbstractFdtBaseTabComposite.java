/*
 * Builds the SWT widgets for launch property tabs and runs the file and folder dialogs that choose
 * their paths. The create helpers assume a GridLayout parent, because they attach GridData. The
 * browse methods take a project-relative path and make it absolute to seed the dialog. They then
 * turn the chosen absolute path back into a project-relative one, or null. getTab finds a sibling
 * tab by its Tabs value so that one tab can refresh another.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.internal.ui.launch.properties.Tabs;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractFdtBaseTabComposite extends
		AbstractTabComposite {

	/**
	 * Calls initGui after super returns but before any subclass field initializer or constructor
	 * body runs, so an initGui reached this way must not rely on subclass fields.
	 */
	public AbstractFdtBaseTabComposite(Composite parent, int style,
			AbstractMobilePropertyPage mobilePropertyPage) {
		super(parent, style, mobilePropertyPage);
		initGui();
	}

	/**
	 * Does not call initGui; the subclass must call it itself, as BuildingTabComposite does after
	 * caching its accessor.
	 */
	public AbstractFdtBaseTabComposite(Composite parent,
			AbstractMobilePropertyPage mobilePropertyPage) {
		super(parent, mobilePropertyPage);
	}

	protected abstract void initGui();

	protected Label createLabel(String text) {
		Label label = new Label(this, SWT.RIGHT);
		label.setText(text);
		return label;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.RIGHT);
		label.setText(text);
		return label;
	}

	/**
	 * The FILL_HORIZONTAL GridData stretches the field across its cell, and it requires the parent
	 * to use a GridLayout.
	 */
	protected Text createText() {
		Text text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	protected Text createText(int style) {
		Text text = new Text(this, SWT.BORDER | style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	protected Text createText(Composite parent, int style) {
		Text text = new Text(parent, SWT.BORDER | style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	protected Button createButton(String text) {
		Button button = new Button(this, SWT.NONE);
		button.setText(text);
		return button;
	}

	protected Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.NONE);
		button.setText(text);
		return button;
	}

	protected Button createButton(String text, int style) {
		Button button = new Button(this, style);
		button.setText(text);
		return button;
	}

	protected Button createButton(String text, SelectionListener listener) {
		Button button = new Button(this, SWT.NONE);
		button.setText(text);
		button.addSelectionListener(listener);
		return button;
	}

	/**
	 * Copies only the width of size into a fresh GridData, so labels can be given a common width.
	 * The size must be read after a layout pass, otherwise it is still zero.
	 */
	protected void adjustWidth(Label label, Point size) {
		GridData layoutData = new GridData();
		layoutData.widthHint = size.x;
		label.setLayoutData(layoutData);
	}

	/** Input path is project relative and so is returned path. */
	protected IPath browseProjectRelative(IPath path, String... extensions) {
		// A missing, empty or nonexistent path makes the dialog open in the project folder instead
		// of at that path.
		path = translateProjectRelativeToAbsolute(path);
		File file = path == null || path.isEmpty() ? null : path.toFile();
		String result = null;
		if (file != null && file.exists()) {
			result = browseFile(file, extensions);
		} else {
			// fall back to the project location
			// TODO maybe if file is directory use the directory itself
			result = browseFile(getMobilePropertyAccessor().getProject()
					.getLocation().toFile(), extensions);
		}
		// A cancelled dialog yields null here, and null passes straight through to the caller.
		IPath proRelativePath = getProjectRelativePathFromDialogResult(result);
		return proRelativePath;
	}

	/** Input path is project relative and so is returned path. */
	protected IPath browseDirProjectRelative(IPath path) {
		// Uses the same fallback as browseProjectRelative, but shows a directory chooser.
		path = translateProjectRelativeToAbsolute(path);
		File file = path == null || path.isEmpty() ? null : path.toFile();
		String result = null;
		if (file != null && file.exists()) {
			result = browseDir(file);
		} else {
			// fall back to the project location
			// TODO maybe if file is directory use the directory itself
			result = browseDir(getMobilePropertyAccessor().getProject()
					.getLocation().toFile());
		}
		IPath proRelativePath = getProjectRelativePathFromDialogResult(result);
		return proRelativePath;
	}

	protected String browseFile(File filterPath, String... extensions) {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterPath(filterPath.toString());
		// One extra slot holds the catch-all filter, so {"*.xml"} becomes {"*.xml", "*.*"} and the
		// user can still pick any file.
		String[] tempArray = new String[extensions.length + 1];;
		System.arraycopy(extensions, 0, tempArray, 0, extensions.length);
		tempArray[tempArray.length - 1] = "*.*";
		dialog.setFilterExtensions(tempArray);
		// Returns the chosen absolute path, or null if the user cancels.
		return dialog.open();
	}

	protected String browseDir(File filterPath) {
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.OPEN);
		dialog.setFilterPath(filterPath.toString());
		return dialog.open();
	}

	private IPath getProjectRelativePathFromDialogResult(String dialogResult) {
		if (dialogResult == null) {
			return null;
		}
		File f = new File(dialogResult);
		IPath proRelativePath = null; 
		// A path whose parent directory does not exist, or has no parent, gives null rather than a
		// relative path.
		if (f.getParentFile() != null && f.getParentFile().exists()) {
			proRelativePath = translateAbsoluteToProjectRelative(new Path(f
					.toString()));
		}
		return proRelativePath;
	}

	protected AbstractFdtBaseTabComposite getTab(Tabs tab) {
		// Walks the parent's tab order and returns the first sibling whose stored tab name equals
		// tab.toString(). It returns null when no sibling matches, including when the match is
		// this tab's own class but under another name.
		for (Control c : getParent().getTabList()) {
			if (c instanceof AbstractFdtBaseTabComposite) {
				if (((AbstractFdtBaseTabComposite) c).tab.name().equals(
						tab.toString())) {
					return (AbstractFdtBaseTabComposite) c;
				}
			}
		}
		return null;
	}

}
