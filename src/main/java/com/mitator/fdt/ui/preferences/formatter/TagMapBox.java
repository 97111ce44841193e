/*
 * Shows an editable list of tag names for one tag-list preference whose value holds the tags
 * separated by ">". The list selection is mirrored into the shared SelectedTag preference as the
 * preference id, ">" and the tag, so several lists can share one selection. Only the list whose id
 * prefixes that value shows a selection. When the selected tag changes, the sub-preference handler
 * loads that tag's settings into the presenter boxes. While the tag stays the same, presenter
 * edits are stored back for that tag.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterSubPreferencesHandler;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.SubIdentifierListType;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreferenceGroup;
import com.mitator.fdt.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * A list of selectable tag names
 * 
 */
public class TagMapBox extends AbstractValueBox {

	protected final Group frame;

	private TableViewer list;

	private Button addButton;

	private Button removeButton;

	/**
	 * Starts with the general entry, but setValueDirect replaces the whole list with the stored
	 * value.
	 */
	private List<String> tags = new ArrayList<String>();
	private IFormatterSubPreferencesHandler subPreferenceHandler;
	/**
	 * Set while a tag's settings are pushed into the presenter, so that updates caused by those
	 * writes return at once.
	 */
	private boolean blocked;
	/**
	 * Tag seen in the previous update, used to tell a change of tag apart from an edit of the
	 * current tag's settings.
	 */
	private String lastTag;

	public TagMapBox(IAttributeBox parent, IFormatterPreference preference) {
		super(parent, preference);
		subPreferenceHandler = ((SubIdentifierListType) preference.getType()).getSubPreferenceHandler();
		frame = new Group(parent.getBoxComposite(), SWT.NONE);
		frame.setText(preference.getName());

		frame.setLayout(new GridLayout(2, false));
		list = new TableViewer(frame, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData listData = new GridData();
		listData.horizontalSpan = 1;
		listData.grabExcessHorizontalSpace = true;
		listData.grabExcessVerticalSpace = true;
		listData.verticalSpan = 7;
		listData.horizontalAlignment = SWT.FILL;
		listData.verticalAlignment = SWT.FILL;
		listData.heightHint = 150;
		listData.widthHint = 60;

		tags.add("-- General --");
		list.getTable().setLayoutData(listData);
		list.setContentProvider(ArrayContentProvider.getInstance());
		SelectionListener sl = getSelectionListener();
		addButton = addButton(frame, "Add", sl);
		removeButton = addButton(frame, "Remove", sl);
		list.addSelectionChangedListener(getSelectionChangeListener());
		if (getPreference() == MxmlFormatterPreference.ParameterTagList) {
			Label label = new Label(frame, SWT.NONE);
			label
					.setText("Lowercase attribute tags like child tag\n<s:text> of <s:Label> component.");
			GridData gd = new GridData();
			gd.horizontalSpan = 2;
			gd.horizontalAlignment = SWT.FILL;
			gd.verticalAlignment = SWT.FILL;
			label.setLayoutData(gd);
		}

		readValuesFrom(getInitDistributor());
	}

	private ISelectionChangedListener getSelectionChangeListener() {
		return new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				String tag = getSelectedTag();
				setExternSelectedTag(tag);
			}

		};
	}

	private SelectionListener getSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() == addButton) {
					addTag();
				}
				if (e.getSource() == removeButton) {
					removeTag();
				}
			}

		};
	}

	protected void removeTag() {
		IStructuredSelection selection = (IStructuredSelection) list
				.getSelection();
		String tag = (String) selection.getFirstElement();
		// An empty selection and the general entry are never removed.
		if (tag != null && !"-- General --".equals(tag)) {
			tags.remove(selection.getFirstElement());
			// Selects the row above the removed one, or the first row. The index is read before
			// setInput, so it still counts the old rows. For example, removing row 3 selects row
			// 2.
			int i = Math.max(0, list.getTable().getSelectionIndex() - 1);
			list.getTable().setSelection(i);
			list.setInput(tags);
			list.refresh();
			String newTag = tags.get(i);
			list.setSelection(new StructuredSelection(newTag));
			setExternSelectedTag(newTag);
		}
	}

	protected void addTag() {
		InputDialog inputDialog = new InputDialog(frame.getShell(),
				"Add New Tag", "Enter a new tag", "", null);
		if (inputDialog.open() == Window.OK) {
			String tag = inputDialog.getValue();
			// The new tag is appended as entered. Selecting it fires the selection listener, which
			// makes it the shared selected tag.
			tags.add(tag);
			list.setInput(tags);
			list.setSelection(new StructuredSelection(tag));
		}
	}

	private Button addButton(Group frame, String title, SelectionListener sl) {
		Button button = new Button(frame, SWT.NONE);
		button.setText(title);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		button.setLayoutData(gridData);
		button.addSelectionListener(sl);
		return button;
	}

	@Override
	public Object getValueDirect() {
		return StringUtil.getCombinedString(tags, ">");
	}

	@Override
	public void setValueDirect(Object newValue) {
		// String.split drops trailing empty parts. For example, "-- General -->Label" gives the
		// two tags "-- General --" and "Label".
		String[] tagArray = ((String) newValue).split(">");
		tags.clear();
		tags.addAll(Arrays.asList(tagArray));
		list.setInput(tags);
		list.refresh();
	}

	private String getExternSelectedTag() {
		String value = (String) getTopController().getPreferences().getValueFor(MxmlFormatterPreference.SelectedTag);
		// An empty shared value means nothing is selected yet, so the first tag is chosen and
		// written back. A value starting with this id and ">" belongs to this list: with id
		// "tags", "tags>Label" yields "Label", taken from index 5. Any other value belongs to
		// another list and gives null.
		if (value.length() == 0) {
			// Return first tag
			String tag = tags.get(0);
			setExternSelectedTagDirect(tag);
			return tag;
		}
		if (value.startsWith(getPreference().getId() +">")) {
			return value.substring(getPreference().getId().length() + 1);
		}
		return null;
	}

	private  void setExternSelectedTag(String tag) {
		// Writes only when the tag differs from the shared value, because every write through the
		// update collector triggers a tree update.
		if (tag != null && !tag.equals(getExternSelectedTag())) {
			setExternSelectedTagDirect(tag);
		}
	}

	private void setExternSelectedTagDirect(String tag) {
		getUpdateCollector().setValueFor(MxmlFormatterPreference.SelectedTag, getPreference().getId() +">" + tag);
		setTitleOfGroups(tag);
	}

	private void setTitleOfGroups(String tag) {
		if (tag != null) {
			// Builds a suffix such as " of any tag" for the general entry, or " of attribute tag:
			// Label" in the parameter list. It then sets that suffix directly on the Attributes
			// and TagContent group controllers.
			String name = " of ";
			boolean parameter = getPreference() == MxmlFormatterPreference.ParameterTagList;
			String param = parameter ? "attribute tag" : "tag";
			if ("-- General --".equals(tag)) {
				name += "any " + param;
			} else {
				name += param + ": " + tag;
			}
			getTopController().getDirectControllerCollector().setValueFor(
					MxmlFormatterPreferenceGroup.Attributes, name);
			getTopController().getDirectControllerCollector().setValueFor(
					MxmlFormatterPreferenceGroup.TagContent, name);
		}
	}

	private String getSelectedTag() {
		return (String) ((IStructuredSelection)list.getSelection()).getFirstElement();
	}

	private void setSelectedTag(String tag) {
		String oldTag = (String) ((IStructuredSelection)list.getSelection()).getFirstElement();
		// A null tag means another list owns the selection, so this list is cleared. A selection
		// is set again only when it changes.
		if (tag == null) {
			if (oldTag != null) {
				list.setSelection(new StructuredSelection());
			}
		} else {
			if (!tag.equals(oldTag)) {
				list.setSelection(new StructuredSelection(tag));
			}
			setTitleOfGroups(tag);
		}
	}

	@Override
	public void update(IValueDistributor preferences) {
		if (blocked) {
			return;
		}
		String externSelectedTag = getExternSelectedTag();
		setSelectedTag(externSelectedTag);
		// A tag different from the last one loads that tag's stored settings into the presenter,
		// and with blocked set the updates this causes are ignored. Seeing the same tag again
		// means a presenter value was edited, so it is saved into that tag's sub-preferences.
		if (externSelectedTag != null) {
			if (externSelectedTag != null && !externSelectedTag.equals(lastTag)) {
				// Block to prevent reverse call
				blocked = true;
				updatePresenterBySubPreferences(externSelectedTag);
				blocked = false;
			} else {
				updateSubPreferencesByPresenter(externSelectedTag);
			}
		}
		// Also recorded when null, so returning to a tag later counts as a change and reloads its
		// settings.
		lastTag = externSelectedTag;
	}

	private void updateSubPreferencesByPresenter(final String tag) {
		subPreferenceHandler.updateSubPreferenceByPresenter(
				getTopController().getPreferences(), getTopController()
						.getDirectControllerCollector(), tag);
	}

	private void updatePresenterBySubPreferences(final String tag) {
		subPreferenceHandler.updatePresenterBySubPreference(getTopController().getPreferences(), getTopController()
						.getDirectControllerCollector(), tag);
	}

	@Override
	public Composite getBoxComposite() {
		return frame;
	}

	@Override
	public Control getBoxControl() {
		return frame;
	}

}
