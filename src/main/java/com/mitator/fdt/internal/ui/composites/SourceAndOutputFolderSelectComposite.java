/*
 * Builds a "Folder Configuration" group with a source folder list editor and, when
 * withOutputFolder is true, an output folder text field. Its setters and getters fill and read
 * those editors from arrays, path-separated strings, the plugin preference store or a project
 * template. Changes reported by the source folder editor are fired again as java.beans property
 * change events to listeners added through addPropertyChangeListener. createWithDefaultsSetter
 * builds an instance with restore buttons and a link to the preference page, and addFieldEditor is
 * a hook, called for each created editor, that does nothing here.
 */
package com.mitator.fdt.internal.ui.composites;

import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Composite to select the sourcefolders and outputfolder. Contains the list
 * editor with source folder and a string field editor for output folder.
 */
public class SourceAndOutputFolderSelectComposite extends Composite {

	private final DialogPage page;
	private final IPreferenceStore store;
	private StringFieldEditor outputFolderEditor;
	private SourceFolderListEditor sourceFolderEditor;

	private Group group;

	/**
	 * Bridges JFace property events from the source folder editor to java.beans listeners; like
	 * any PropertyChangeSupport, it skips events whose old and new values are equal and non-null.
	 */
	private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

	/**
	 * When false, outputFolderEditor stays null, setOutputFolder ignores values and
	 * getOutputFolder has no editor to read.
	 */
	private final boolean withOutputFolder;

	public SourceAndOutputFolderSelectComposite(Composite parent,
			DialogPage page, IPreferenceStore store, boolean withOutputFolder) {
		super(parent, SWT.NONE);
		this.withOutputFolder = withOutputFolder;
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		group = new Group(this, SWT.NONE);
		group.setText("Folder Configuration");
		this.page = page;
		this.store = store;
		initGui();
	}

	/**
	 * Replaces the top-level layout with a one-column GridLayout whose margins are zero, so the
	 * group sits flush with the parent.
	 */
	public void noMargin() {
		GridLayout topLayout = new GridLayout();
		topLayout.marginBottom = 0;
		topLayout.marginHeight = 0;
		topLayout.marginLeft = 0;
		topLayout.marginRight = 0;
		topLayout.marginWidth = 0;
		topLayout.marginHeight = 0;
		
		setLayout(topLayout);
	}

	public Group getGroup() {
		return group;
	}

	private void initGui() {
		sourceFolderEditor = new SourceFolderListEditor("BUILD_PATH_SOURCE_FOLDER",
				"Source folders:", group);

		sourceFolderEditor.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent event) {
				propSupport.firePropertyChange(event.getProperty(), event
						.getOldValue(), event.getNewValue());
			}
		});
		// Called once for each created editor so a subclass can register it.
		addFieldEditor(sourceFolderEditor);
		
		((GridLayout)group.getLayout()).marginWidth = 0;
		((GridLayout)group.getLayout()).marginHeight = 5;

		if (this.withOutputFolder) {
			outputFolderEditor = new StringFieldEditor("BUILD_PATH_OUTPUT_FOLDER",
					"Output folder:", StringFieldEditor.UNLIMITED, group) {

				// Left empty so the field editor does not change the text control's layout data;
				// the label and the text get explicit layout data just below.
				@Override
				protected void adjustForNumColumns(int numColumns) {
					// ignore
				}

			};
			addFieldEditor(outputFolderEditor);
	
			GridData layoutDataLC = new GridData(SWT.FILL, SWT.CENTER, false,
					false);
			layoutDataLC.horizontalSpan = 1;
			// The label takes one column with a fixed width hint of 84.
			layoutDataLC.widthHint = 84;
			outputFolderEditor.getLabelControl(group)
					.setLayoutData(layoutDataLC);
	
			GridData layoutDataLC2 = new GridData(SWT.FILL, SWT.CENTER, false,
					false);
			outputFolderEditor.getTextControl(group)
					.setLayoutData(layoutDataLC2);
		}

		// The group is laid out in three columns, which createWithDefaultsSetter fills with a
		// two-column button row and the link.
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	protected void addFieldEditor(FieldEditor editor) {
		// by default the editor is not registered anywhere
	}

	public void setSourceFolders(String[] sourceFolders) {
		sourceFolderEditor.setSourceFolders(sourceFolders);
	}

	public void setSourceFoldersString(String sourceFolders) {
		// Splits on the platform path separator; for example, "src:lib" on Unix gives {"src",
		// "lib"}, and an empty string gives one empty entry.
		sourceFolderEditor.setSourceFolders(sourceFolders
				.split(File.pathSeparator));
	}

	public void setOutputFolder(String value) {
		if (this.withOutputFolder) {
			outputFolderEditor.setStringValue(value);
		}
	}

	/**
	 * Reads the editor's current text, which works only when the composite was built with an
	 * output folder.
	 */
	public String getOutputFolder() {
		return outputFolderEditor.getStringValue();
	}

	public String[] getSourceFolders() {
		return sourceFolderEditor.getSourceFolders();
	}

	/**
	 * Both values come from the plugin's preference store under the same keys the editors were
	 * created with; the output folder is dropped when there is no output editor.
	 */
	public void restoreDefaultFolders() {
		String outputfolder = FDTUIPlugin.getDefault().getPreferenceStore()
				.getString("BUILD_PATH_OUTPUT_FOLDER");
		setOutputFolder(outputfolder);
		String sourcefolders = FDTUIPlugin.getDefault().getPreferenceStore()
				.getString("BUILD_PATH_SOURCE_FOLDER");
		setSourceFoldersString(sourcefolders);
	}

	public void setTemplateDefaults(IProjectTemplate projectTemplate) {
		List<String> sourceFolders = projectTemplate.getSourceFolders();
		// The template's list is copied into an array for the editor.
		setSourceFolders(sourceFolders.toArray(new String[sourceFolders.size()]));
		setOutputFolder(projectTemplate.getOutputFolder());
	}

	public static SourceAndOutputFolderSelectComposite createWithDefaultsSetter(
			final Composite parentComposite,
			String secondaryDefaultsSetterTitle,
			SelectionListener secondaryDefaultsSetter, boolean withOutputFolder) {
		// Page and store are null here, so this path takes its defaults only from the plugin's
		// preference store through restoreDefaultFolders.
		final SourceAndOutputFolderSelectComposite selectSourceAndOutputComp = new SourceAndOutputFolderSelectComposite(
				parentComposite, null, null, withOutputFolder);
		selectSourceAndOutputComp.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));

		Composite buttonComp = new Composite(selectSourceAndOutputComp
				.getGroup(), SWT.NONE);
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.marginRight = 0;
		buttonComp.setLayout(rowLayout);
		GridData buttonData = new GridData();
		// The button row spans two of the group's three columns and aligns right, which leaves the
		// last column to the configuration link.
		buttonData.horizontalSpan = 2;
		buttonData.horizontalAlignment = SWT.END;
		buttonComp.setLayoutData(buttonData);

		// The secondary button and its listener are created only when a title is given.
		if (secondaryDefaultsSetterTitle != null) {
			Button restoreTemplateBtn = new Button(buttonComp, SWT.PUSH);
			restoreTemplateBtn.setText(secondaryDefaultsSetterTitle);
			restoreTemplateBtn.addSelectionListener(secondaryDefaultsSetter);
		}

		Button restoreDefaultBtn = new Button(buttonComp, SWT.PUSH);
		restoreDefaultBtn.setText("Restore Defaults");
		restoreDefaultBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				selectSourceAndOutputComp.restoreDefaultFolders();
			}
		});

		Link configureDefaultLink = new Link(selectSourceAndOutputComp
				.getGroup(), SWT.PUSH);
		configureDefaultLink.setLayoutData(new GridData(SWT.CENTER,
				SWT.CENTER, false, false));
		configureDefaultLink.setText("<a>Configure Defaults...</a>");

		configureDefaultLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(parentComposite.getShell(),
								UIPreferenceConstants.PREFERENCE_PAGE_ID, null,
								null);
				dialog.open();
			}
		});
		return selectSourceAndOutputComp;
	}

	/**
	 * Listeners receive the source folder editor's property changes as java.beans events.
	 */
	public void addPropertyChangeListener(PropertyChangeListener updateListener) {
		propSupport.addPropertyChangeListener(updateListener);
	}

}
