package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.launch.properties.IIconEntry;
import com.mitator.fdt.core.launch.properties.IMobileProperty;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.ui.FDTPluginImages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * In the IconsTabComposite the user of the Properties can add icons. The
 * composite consists of a table with the sizes and the paths to the icons in
 * the project, buttons to change or delete an entry and a preview of the
 * selected icon.
 */

public class IconsTabComposite extends AbstractFdtBaseTabComposite {

	private Table table;
	private Label previewLabel;
	private MobilePropertiesAccessor mpa;
	private Label previewComment;
	/**
	 * Shown when a preview file is missing. Created once and shared by all instances.
	 */
	private static Image IMAGE = null;

	private static final int COLUMN_LABEL = 0;
	private static final int COLUMN_LOCATION = 1;

	/**
	 * last file that was previewed is saved in here
	 */
	protected String lastUsedFolder;

	public IconsTabComposite(Composite parent,
			AbstractMobilePropertyPage mobilePropertyPage) {
		super(parent, mobilePropertyPage);
		this.mpa = mobilePropertyPage.getMobilePropertiesAccessor();
		lastUsedFolder = mpa.getProject().getFullPath().toOSString();
		initGui();
		if (IMAGE == null || IMAGE.isDisposed()) {
			InputStream stream = IconsTabComposite.class
					.getResourceAsStream("QuestionMark.png");
			try {
				IMAGE = new Image(getDisplay(), stream);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * check mobilePropertyAccessor for connected mobilePropertys(implementations of IconEntry)
	 * and add the value to the tableEntries...
	 */
	@Override
	public void updateValues(boolean active) {
		// Rows were created in the order of getIconPropertyNames, so row i matches property i.
		int row = 0;
		for (IMobileProperty ipn : mpa.getIconPropertyNames()) {
			table.getItem(row).setText(COLUMN_LOCATION,
					mpa.getValue(ipn, String.class));
			row++;
		}	
	}

	@Override
	public void performApply() {
		super.performApply();
		IMobileProperty[] iconPropertyNames = mpa.getIconPropertyNames();
		
		// Rows, icon entries and iconPropertyNames are walked in parallel, so all three must share
		// order and length.
		int row = 0;
		for (IIconEntry ie : mpa.getIconEntries()) {
			String label = ie.getLabel();
			String location = table.getItem(row).getText(1);
			// maybe someone deleted the icon!
			if (!location.isEmpty()) {
				// E.g. label "48x48" and location "icons/app.png" give "AppIcons" + separator +
				// "48x48-app.png".
				mpa.setIconPath(ie, new Path("AppIcons" + File.separator + label + "-"
					+ new Path(location).lastSegment()));
			} else {
				// An empty location, left by Delete, clears the icon path.
				mpa.setIconPath(ie, null);
			}
			mpa.setValue(iconPropertyNames[row], location);			
			row++;
		}	
	}
	

	/**
	 * initGUI does the following: - SetLayout to GridLayout - add a headline
	 * for projects without a node - add table with columnTypes Size and
	 * Location - add buttons to edit the table - add bottom composite to
	 * preview the choosen icons.
	 */

	@Override
	protected void initGui() {
		GridData gd;
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setLayout(new GridLayout(1, false));
		// the headline is only shown if the project has no INode adapter
		if(mpa.getProject().getAdapter(INode.class) == null) {
			gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			GridData gd2 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			Composite headLine = new Composite(this, SWT.NONE);
			headLine.setLayout(new GridLayout(2, false));
		    GridData gd1 = new GridData(SWT.NONE, SWT.NONE, false, false);
		    gd1.horizontalSpan = 4;
		    headLine.setLayoutData(gd1);
			Label label = new Label(headLine, SWT.NONE);
			label.setImage(FDTPluginImages.get("icons/FDT5.png"));
			label.setLayoutData(gd);
			label = new Label(headLine, SWT.NONE);
			label.setText(MobileUtil.APPL_LABEL);
			label.setLayoutData(gd2);
			headLine.layout();
		}
		table = new Table(this, 67614);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// create the table Columns and set the widths
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText("Size");
		column.setWidth(100);

		column = new TableColumn(table, 8);
		column.setText("Location");
		column.setWidth(500);
		column.setResizable(true);

		// create the TableItems in the TableColumns
		IMobileProperty[] iconPropertyNames = mpa.getIconPropertyNames();
		int row = 0;
		// One row per icon entry. The label fills column 0 and the stored location fills column 1.
		for (IIconEntry ie : mpa.getIconEntries()) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(ie.getLabel());
			tableItem.setText(COLUMN_LOCATION, mpa
					.getValue(iconPropertyNames[row], String.class));
			row++;
		}

		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		// if a table item is selected, its project relative path is converted
		// to a file and previewed
		table.addSelectionListener(new SelectionAdapter() {

			// Column 1 holds a project-relative path; it is made absolute before the file check.
			public void widgetSelected(SelectionEvent e) {
				if (e.item instanceof TableItem) {
					File file = new File(translateProjectRelativeToAbsolute(
							new Path(((TableItem) e.item).getText(1))).toString());

					previewFileIfPossible(file, ((TableItem) e.item)
							.getText(0));
				}
			}

		});

		table.setSize(table.computeSize(SWT.DEFAULT, 200));

		Composite cBtn = new Composite(this, SWT.CENTER);
		cBtn.setLayout(new GridLayout(2, false));
		cBtn.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

		Button browseButton = new Button(cBtn, SWT.CENTER);
		browseButton.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false,
				false));
		browseButton.setText("Browse");
		browseButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent arg0) {

				// Acts only on a single selected row; getSelection()[0] is that row.
				if (table.getSelectionCount() == 1) {
					FileDialog fileDialog = new FileDialog(getShell());
					if (!lastUsedFolder.equals(""))
						fileDialog.setFileName(lastUsedFolder);
					// filter only .png-Files.
					fileDialog.setFilterExtensions(new String[] { "*.png;" });
					String open = fileDialog.open();
					if (open != null) {
						// Remembered and passed as the initial file name on the next browse.
						lastUsedFolder = open;
						previewFileIfPossible(new File(open), table
								.getSelection()[COLUMN_LABEL].getText(0));
						// The table stores the path relative to the project, not the absolute
						// dialog result.
						table.getSelection()[COLUMN_LABEL].setText(
								COLUMN_LOCATION, translateAbsoluteToProjectRelative(
										new Path(open)).toString());
						Control oldEditor = editor.getEditor();
						if (oldEditor != null)
							oldEditor.dispose();
						setPreviewImage(
								getScaledImage(new Image(getDisplay(), open)
										, table.getSelection()[COLUMN_LABEL].getText(0)));
					}
				}
			}
		});

		Button deleteBtn = new Button(cBtn, SWT.CENTER);
		deleteBtn.setText("Delete");
		deleteBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Clears only the table cell; the stored value changes on performApply.
				if (table.getSelectionCount() == 1) {
					TableItem ti = table.getSelection()[COLUMN_LABEL];
					ti.setText(COLUMN_LOCATION, "");
					setPreviewImage(null);
					previewComment.setText("");
				}
			}

		});

		cBtn.layout();
		// the Composite gets enabled, if the tab name is ICONS.
		for (Control c : getChildren()) {
			c.setEnabled(MobileUtil.ICONS.toLowerCase().equals(
					tab.name().toLowerCase()));
		}
		Composite preview = new Composite(this, SWT.BORDER | SWT.CENTER);
		preview.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

		previewLabel = new Label(preview, SWT.BORDER | SWT.CENTER);
		previewLabel.setLayoutData(new GridLayout(1, true));
		previewLabel.setSize(150, 150);

		previewComment = new Label(this, SWT.CENTER);
		previewComment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		previewComment.setText("");
		preview.layout();
		layout();
	}

	/**
	 * This method checks if the File exists and is an PNG. If it is PNG, the
	 * image is scaled to the preview area if needed and shown in the
	 * previewLabel. The lastUsedFolder is set.
	 * 
	 * @param file
	 *            is to preview
	 * @param labelString
	 *            size label of the table row - needed for checking and scaling
	 * @return success of operation
	 */
	protected boolean previewFileIfPossible(File file, String labelString) {
		// Anything that is not an existing regular file ending in ".png", in any letter case,
		// shows the placeholder and returns false.
		String absolutePath = file.getAbsolutePath();
		if (file.exists() && file.isFile()
				&& absolutePath.toLowerCase().endsWith(".png")) {

			Image imageToScale = new Image(getDisplay(), absolutePath);
			Image image = getScaledImage(imageToScale, labelString);
			setPreviewImage(image);
			lastUsedFolder = absolutePath;
		} else {
			setPreviewImage(IMAGE);
			previewComment.setText("File not found");
			return false;
		}
		return true;
	}

	/**
	 * scales the Image and adds an comment to the previewComment about the size
	 * of the scaled Image
	 * 
	 * @param imageToScale
	 *            Image to be scaled
	 * @param labelString
	 *            contains the size-requirements from the String of the Cell-Label
	 * @return the scaled Image
	 */
	private Image getScaledImage(Image imageToScale, String labelString) {
		// the label has the form "NxN", so the part before the "x" is the
		// required size
		int size = Integer.valueOf(labelString.substring(0, labelString
				.indexOf("x")));
		int width = imageToScale.getImageData().width;
		int height = imageToScale.getImageData().height;
		Point previewSize = previewLabel.getSize();
		Image image = null;
		float widthF = 0, heightF = 0, scaleFactor = 0;

		// if the image has the desired size, no scale is needed.
		if (width == size && height == size) {
			image = imageToScale;
			previewLabel.setText("");
			previewComment.setText("");
		} else {
			previewComment.setText("Image size should be " + labelString
					+ ", but is " + width + "x" + height);
			// if the imageSizes are smaller than the previewSize, no scale will take action
			if (width <= previewSize.x && height <= previewSize.y)
				image = imageToScale;
			else {
				widthF = width;
				heightF = height;
				// The larger side is divided by the preview width and rounded up by at least half.
				// E.g. 300x200 with a 150 wide preview: 300/150 + 0.5 = 2.5, which rounds to 3, so
				// the preview is 100x67.
				scaleFactor = Math.max(widthF, heightF);
				scaleFactor = Math.round((scaleFactor / new Integer(
						previewSize.x).floatValue()) + 0.5);
				image = new Image(getDisplay(), imageToScale.getImageData()
						.scaledTo(Math.round(widthF / scaleFactor),
								Math.round(heightF / scaleFactor)));
				imageToScale.dispose();
			}
		}
		return image;
	}

	private void setPreviewImage(Image image) {
		Image old = previewLabel.getImage();
		previewLabel.setImage(image);
		if (old != null && old != IMAGE && old != image && !old.isDisposed())
			old.dispose();
	}
}
