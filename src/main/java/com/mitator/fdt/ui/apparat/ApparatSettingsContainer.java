/*
 * Builds an SWT panel for one project with two tables, each beside its own button column: a
 * checkbox list of the project's launch configurations and a list of Command rows pairing a
 * feature name with an argument string. Checked configurations count as enabled, so setChecked
 * takes the disabled names and getSelectionString returns them. Command rows live in the
 * observable list entries, which the second table shows and JFace data binding edits through the
 * bean properties "feature" and "argument". setFeatureSettings appends rows parsed from strings,
 * and getFeatureConfiguration reads them back, skipping rows still on the placeholder feature.
 */
package com.mitator.fdt.ui.apparat;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.apparat.ApparatHelper;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.ui.launch.LaunchUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ApparatSettingsContainer extends Composite {

	/**
	 * Placeholder shown as the first combo choice and given to new rows; a row still holding it is
	 * treated as having no feature and is left out of getFeatureConfiguration.
	 */
	private static final String COMBOBOX_DEFAULT = "Choose Feature";
	private CheckboxTableViewer viewer;
	/**
	 * Backing list of Command rows for the second table; Add, Remove, Up, Down and
	 * setFeatureSettings all change this list rather than the table itself.
	 */
	private IObservableList entries;
	private TableViewer tViewer;
	/**
	 * Kept as a field so getFeatureConfiguration can move keyboard focus onto it.
	 */
	private Button removeButton;

	public ApparatSettingsContainer(Composite parent, IProject project) {
		super(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Two-column grid: each table sits in the left column with its button stack to the right,
		// and the hint panel starts a new row under the second table.
		Composite innerParent = new Composite(this, SWT.NONE);

		GridLayout innerLayout = new GridLayout(2, false);
		innerLayout.marginLeft = 0;
		innerLayout.marginTop = 0;
		innerLayout.marginWidth = 0;
		innerLayout.marginHeight = 0;
		innerParent.setLayout(innerLayout);
		innerParent.setLayoutData(new GridData(GridData.FILL_BOTH));

		Table table = new Table(innerParent, SWT.BORDER | SWT.MULTI | SWT.CHECK
				| SWT.H_SCROLL | SWT.V_SCROLL);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(tableData);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		this.viewer = new CheckboxTableViewer(table);

		viewer.setContentProvider(new TableContentProvider());
		// A plain LabelProvider shows each launch configuration by its toString() text.
		viewer.setLabelProvider(new LabelProvider());

		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setResizable(true);
		column.setText("Launchers for " + project.getName());
		column.setWidth(440);
		GridData columnData = new GridData(GridData.FILL_HORIZONTAL);
		column.setData(columnData);

		// Rows come from getProjectConfs; unchecking all makes every configuration start out
		// disabled until setChecked is called.
		viewer.setInput(getProjectConfs(project));
		viewer.setAllChecked(false);

		Composite selectButtons = new Composite(innerParent, SWT.NONE);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		selectButtons.setLayoutData(gridData);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 4;
		selectButtons.setLayout(layout);
		Button selectButton = new Button(selectButtons, SWT.PUSH);
		selectButton.setText("Select All");
		selectButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		selectButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				viewer.setAllChecked(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Button deSelectButton = new Button(selectButtons, SWT.PUSH);
		deSelectButton.setText("Deselect All");
		deSelectButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deSelectButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				viewer.setAllChecked(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// second table

		entries = new WritableList();

		// Combo choices are the placeholder first, then every name from ApparatHelper, so the
		// combo always has at least one entry.
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(COMBOBOX_DEFAULT);
		tempList.addAll(new ArrayList<String>(ApparatHelper.getInstance()
				.getFeatureNames()));

		final String[] features = tempList.toArray(new String[tempList.size()]);

		tViewer = new TableViewer(innerParent, SWT.BORDER);
		tViewer.getTable().setHeaderVisible(true);
		tViewer.getTable().setLinesVisible(true);

		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.widthHint = 400;
		layoutData.heightHint = 200;
		tViewer.getTable().setLayoutData(layoutData);

		final TableViewerColumn featureColumn = new TableViewerColumn(tViewer,
				SWT.BORDER);
		featureColumn.getColumn().setText("Feature");
		featureColumn.getColumn().setWidth(100);
		featureColumn.getColumn().setResizable(true);
		featureColumn.getColumn().setMoveable(false);

		final TableViewerColumn argumentsColumn = new TableViewerColumn(
				tViewer, SWT.BORDER);
		argumentsColumn.getColumn().setText("Arguments");
		argumentsColumn.getColumn().setWidth(500);
		argumentsColumn.getColumn().setResizable(true);
		argumentsColumn.getColumn().setMoveable(false);

		tViewer.setContentProvider(new TableContentProvider());
		tViewer.setLabelProvider(new ITableLabelProvider() {

			public void removeListener(ILabelProviderListener listener) {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void dispose() {
			}

			// Column 0 shows the feature and column 1 the argument; every row is cast to Command.
			public String getColumnText(Object element, int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ((Command) element).getFeature();
				case 1:
					return ((Command) element).getArgument();
				default:
					return "";
				}
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public void addListener(ILabelProviderListener listener) {
			}
			
		});

		// One binding context serves both editing supports; ObservableValueEditingSupport binds
		// the cell editor's observable to the row's bean property while an edit lasts.
		DataBindingContext dataBindingContext = new DataBindingContext();
		featureColumn
				.setEditingSupport(new ObservableValueEditingSupport(
						tViewer, dataBindingContext) {

					private ComboBoxViewerCellEditor cellEditor;

					@Override
					protected IObservableValue doCreateCellEditorObservable(
							CellEditor cellEditor) {
						// The combo's selected item is the value bound to the row's "feature"
						// property.
						return ViewersObservables
								.observeSingleSelection(((ComboBoxViewerCellEditor) cellEditor)
										.getViewer());
					}

					@Override
					protected IObservableValue doCreateElementObservable(
							Object element, ViewerCell cell) {
						return BeansObservables.observeValue(element, "feature");
					}

					@Override
					protected CellEditor getCellEditor(Object element) {
						// The read-only combo editor is built once on first use and reused for
						// every row, always offering the fixed features array.
						if (cellEditor == null) {
							cellEditor = new ComboBoxViewerCellEditor(
									(Composite) tViewer.getControl(), SWT.READ_ONLY);
							cellEditor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);
							cellEditor
									.setContenProvider(new ArrayContentProvider());
							cellEditor.setLabelProvider(new LabelProvider());
							cellEditor.setInput(features);
						}
						return cellEditor;
					}
				});

		argumentsColumn
				.setEditingSupport(new ObservableValueEditingSupport(
						tViewer, dataBindingContext) {

					private TextCellEditor textEditor;

					@Override
					protected void setValue(Object element, Object value) {
						// Refreshing after the bound value is stored makes the edited row's label
						// show the new argument at once.
						super.setValue(element, value);
						tViewer.refresh();
					}

					@Override
					protected IObservableValue doCreateCellEditorObservable(
							CellEditor cellEditor) {
						// Modify events make the observable follow every change to the text
						// control's content.
						return SWTObservables.observeText((Text) cellEditor
								.getControl(), SWT.Modify);
					}

					@Override
					protected IObservableValue doCreateElementObservable(
							Object element, ViewerCell cell) {
						return BeansObservables
								.observeValue(element, "argument");
					}

					@Override
					protected CellEditor getCellEditor(Object element) {
						if (textEditor == null) {
							textEditor = new TextCellEditor((Composite) tViewer
									.getControl());
						}
						return textEditor;
					}
				});

		// Refreshing before and after an editor closes keeps the table labels in step with values
		// the bindings wrote; any exception from the refresh is caught and dropped.
		tViewer.getColumnViewerEditor().addEditorActivationListener(new ColumnViewerEditorActivationListener() {

			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				try {
					tViewer.refresh();
				} catch (Exception e) {
					
				}
			}

			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
			}

			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				try {
					tViewer.refresh();
				} catch (Exception e) {
				}
			}

			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
			}
			
		});
		
		tViewer.setInput(entries);

		Composite editButtons = new Composite(innerParent, SWT.NONE);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		editButtons.setLayoutData(gridData);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 4;
		editButtons.setLayout(layout);
		Button addButton = new Button(editButtons, SWT.PUSH);
		addButton.setText("Add");
		addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// New rows start on the placeholder feature with an empty argument, so
				// getFeatureConfiguration skips them until a feature is picked.
				entries.add(new Command(COMBOBOX_DEFAULT, ""));
				tViewer.setInput(entries);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		removeButton = new Button(editButtons, SWT.PUSH);
		removeButton.setText("Remove");
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		removeButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Every selected row is removed from entries; with nothing selected the loop does
				// nothing. Resetting the input redraws the table from the changed list.
				IStructuredSelection selection = (IStructuredSelection) tViewer
						.getSelection();
				for (@SuppressWarnings("rawtypes")
				Iterator iter = selection.iterator(); iter.hasNext();) {
					Object current = iter.next();
					entries.remove(current);
				}
				tViewer.setInput(entries);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Empty label acting as a spacer between Remove and the Up/Down pair.
		new Label(editButtons, SWT.LEFT);
		Button upButton = new Button(editButtons, SWT.PUSH);
		upButton.setText("Up");
		upButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		upButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) tViewer.getSelection();
				// With no selection getFirstElement gives null and indexOf gives -1, but size() is
				// 0 so nothing moves; the top row (index 0) cannot move up. Example: rows A, B, C
				// with C selected moves index 2 to 1, giving A, C, B.
				int oldIndex = entries.indexOf(selection.getFirstElement());
				if (selection.size() == 1 && oldIndex != 0) {
					entries.move(oldIndex, oldIndex - 1);
					tViewer.refresh();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Button downButton = new Button(editButtons, SWT.PUSH);
		downButton.setText("Down");
		downButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		downButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) tViewer
						.getSelection();
				// Mirror of Up: the last row (index size - 1) stays put; rows A, B, C with A
				// selected become B, A, C.
				int oldIndex = entries.indexOf(selection.getFirstElement());
				if (selection.size() == 1 &&
						oldIndex != (entries.size() - 1)) {
					entries.move(oldIndex, oldIndex + 1);
					tViewer.refresh();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Composite hintComposite = new Composite(innerParent, SWT.NONE);
		hintComposite.setLayout(new GridLayout(2, false));
		// Info icon plus a note listing the placeholders that argument strings may use.
		new Label(hintComposite, SWT.LEFT).setImage(getDisplay()
				.getSystemImage(SWT.ICON_INFORMATION));
		new Label(hintComposite, SWT.NONE)
				.setText("Available placeholders: ${outputSwf}, ${project}, ${swfLocation}\r\n"
						+ "Input and output will be added automatically if not specified");
	}

	/**
	 * Returns the comma separated names of all unchecked launch configurations.
	 */
	public String getSelectionString() {
		// Collects every row's element by table index, then removes the checked ones, leaving the
		// unchecked (disabled) configurations. Example: A, B, C with only B checked gives names A
		// and C, joined with "," by StringUtil.
		List<ILaunchConfiguration> list = new ArrayList<ILaunchConfiguration>();
		for (int i = 0; i < viewer.getTable().getItems().length; i++) {
			list.add((ILaunchConfiguration) viewer.getElementAt(i));
		}
		list.removeAll(Arrays.asList(viewer.getCheckedElements()));
		String[] result = new String[list.size()];
		int i = 0;
		for (ILaunchConfiguration s : list) {
			result[i] = s.getName();
			i++;
		}
		return StringUtil.getCombinedString(result, ",");
	}

	/**
	 * Inverse of getSelectionString: an item is unchecked exactly when its configuration name
	 * equals one of the disabled names, and checked otherwise. Example: disabled {"A"} over A, B
	 * leaves A unchecked and B checked.
	 */
	public void setChecked(String[] disabled) {
		boolean checked;
		for (TableItem item : viewer.getTable().getItems()) {
			checked = false;
			for (int j = 0; j < disabled.length; j++) {
				checked = checked
						|| disabled[j].equals(((ILaunchConfiguration) item
								.getData()).getName());
			}
			item.setChecked(!checked);
		}
	}

	public void setFeatureSettings(String[] split) {
		// An empty array, or one whose first string is empty, adds a single placeholder row
		// instead. Rows are appended to whatever entries already holds.
		if (split.length > 0 && !split[0].equals("")) {
			for (String s : split) {
				// Splits at the first space: "name arg1 arg2" gives feature "name" and argument
				// "arg1 arg2". With no space, or a space at index 0 (cut = 0), the whole string
				// becomes the feature with an empty argument.
				int cut = s.indexOf(" ");
				if (cut > 0) {
					entries.add(new Command(s.substring(0, cut), s.substring(cut + 1)));
				} else {
					entries.add(new Command(s, ""));
				}
			}
		} else {
			entries.add(new Command(COMBOBOX_DEFAULT, ""));
		}
		tViewer.setInput(entries);
	}

	/**
	 * Returns the configurations from LaunchUtil whose "PROJECT_NAME" attribute equals the
	 * project's name; a configuration without the attribute is compared as "". If a CoreException
	 * is thrown it is logged and the matches found so far are returned.
	 */
	private Object getProjectConfs(IProject project) {
		List<ILaunchConfiguration> projectConfs = new ArrayList<ILaunchConfiguration>();
		try {
			List<ILaunchConfiguration> cfgs = new ArrayList<ILaunchConfiguration>();
			cfgs = LaunchUtil.getLaunchConfigurations();
			for (ILaunchConfiguration conf : cfgs) {
				if (conf.getAttribute("PROJECT_NAME",
						"").equals(project.getName())) {
					projectConfs.add(conf);
				}
			}
			return projectConfs;
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		return projectConfs;
	}

	public String getFeatureConfiguration() {
		// Moving focus to the Remove button takes it out of any open cell editor before the rows
		// are read, and the refresh updates the labels.
		removeButton.setFocus();
		tViewer.refresh();
		String result = "";
		// Each non-placeholder row contributes its toString() followed by "|", so rows whose text
		// is A and B give "A|B|", and no such rows give "".
		for (Object s : entries) {
			if (!((Command) s).getFeature().equals(COMBOBOX_DEFAULT)) {
				result += ((Command) s).toString() + "|";
			}
		}
		return result.length() > 0 ? result : result.substring(0,
				result.length());
	}
}
