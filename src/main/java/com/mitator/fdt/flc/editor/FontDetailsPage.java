/*
 * Details pane for a single FontType chosen in the fonts master list. createContents builds the
 * widgets once, and each widget listener writes its value straight into input. input is null until
 * selectionChanged receives exactly one element, so every listener checks it first.
 * selectionChanged stores the selection and calls update, which pushes the model's values back
 * into the widgets; those setText calls fire the modify listeners and write the same values back.
 * The embed type chooses between a system family (0) and a font file (1), and selectFamilyGroup
 * enables the matching controls. The Browse button stores a picked file relative to the output
 * folder when the file lies inside the project.
 */
package com.mitator.fdt.flc.editor;

import com.mitator.fdt.flc.FormLayoutDataFactory;
import com.mitator.fdt.flc.FormLayoutFactory;
import com.mitator.fdt.flc.Measurer;
import com.mitator.fdt.flc.Path;
import com.mitator.fdt.flc.Utils;
import com.mitator.fdt.flc.files.XMLGlyphsLoader;
import com.mitator.fdt.flc.model.FontFamiliesLoader;
import com.mitator.fdt.flc.model.FontType;
import com.mitator.fdt.flc.model.GlyphRange;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.FileEditorInput;

public class FontDetailsPage implements IDetailsPage {
	/**
	 * Set by markDirty and cleared by commit and refresh. Edits do not set it, because they go
	 * straight into the model.
	 */
	private boolean dirty = false;
	/**
	 * Starts true, so the part reports itself stale until the first refresh.
	 */
	private boolean stale = true;
	private IManagedForm mForm;
	
	/**
	 * The edited font, shared with the master list and changed in place. It is null when zero or
	 * several rows are selected.
	 */
	FontType input;
	public Text idTextControl;
	private Combo family;
	private Combo style;
	private Text chars;
	private TableViewer charSets;

	Text textFontPath;
	private Button buttonBrowseFont;
	private Button radioFamily;
	private Button radioFontPath;
	private Button embedAsCFF;
	
	private final FormPage mPage;

	private Button autoIdCheckbox;

	/**
	 * Lets update() return quietly if a selection arrives before createContents has built the
	 * widgets.
	 */
	private boolean contentCreated = false;
	
	public FontDetailsPage(FormPage formPage){
		mPage = formPage;
	}
	
	
	public void initialize(IManagedForm mform) {
		mForm = mform;
	}
	

	/**
	 * Expects the viewer input to be a TreeMap and lists its values, which come out in ascending
	 * key order.
	 */
	class MyContentProvider implements
	IStructuredContentProvider {
		
		public Object[] getElements(Object inputElement) {
			return ((TreeMap)inputElement).values().toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}	
	/**
	 * Shows each range as its name followed by a counter-styled suffix. For example, a range of
	 * 1200 glyphs shows " (1,200 glyphs)" in an English locale.
	 */
	static class MyLabelProvider extends StyledCellLabelProvider {
		public void update(ViewerCell cell) {
			GlyphRange glyphRange = (GlyphRange) cell.getElement();
			StyledString styledString = new StyledString(glyphRange.getName());
			String decoration = MessageFormat.format(" ({0} glyphs)",new Integer(glyphRange.getCount()));
			styledString
					.append(decoration, StyledString.COUNTER_STYLER);
	
			cell.setText(styledString.toString());
			cell.setStyleRanges(styledString.getStyleRanges());
			super.update(cell);
		}
	}
	
	
	public void createContents(final Composite parent) {
		parent.setLayout(FormLayoutFactory.createSectionClientGridLayout(false, 1));
		FormToolkit toolkit = mForm.getToolkit();

		// init header with "Id", "Auto"
		Composite comp = toolkit.createComposite(parent); 
		// The three-column grid holds every row in turn: ID/text/Auto, the two radio rows,
		// CFF/note, Style, Character Set and Include Chars.
		final GridLayout glIdRow = new GridLayout(3, false);
		comp.setLayout(glIdRow);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.createLabel(comp, "ID:"); 
		final Text idControl = toolkit.createText(comp, "");
		idControl.setLayoutData(FormLayoutDataFactory.createHFill());
		
		// The ID is trimmed before it is stored, so an entry of " f1 " is saved as "f1".
		idControl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// since listener is added before input is set, it can be null
				if (input != null) {
					input.setId(idControl.getText().trim());
				}
			}
		});	
		
		idTextControl = idControl;
		
		final Button autoButton = toolkit.createButton(comp, "Auto", SWT.CHECK);
		// Checking Auto makes the ID field read-only and records the flag on the font. The widget
		// changes even when no font is selected.
		autoButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean auto = autoButton.getSelection();
				idControl.setEditable(!auto);
				FontType fontModel = input;
				if (fontModel != null) {
					fontModel.setAutoId(auto);
				}
			}
		});
		
		autoIdCheckbox = autoButton;
		
		final Button familyRadio =  toolkit.createButton(comp,"System Font:", SWT.RADIO);
		familyRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Radio buttons send selection events to both the button being turned off and the
				// one being turned on, so only the newly selected radio acts.
				if (familyRadio.getSelection()) {
					selectFamilyGroup();
				}
			}
		});
		radioFamily = familyRadio;
		
		final Combo combo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		String[] names = FontFamiliesLoader.getFontFamiliesNames();
		for (String fontFamilyName : names)
			combo.add(fontFamilyName);

		combo.setVisibleItemCount(17);
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (input != null) {
					getFontModel().setFontFamily(combo.getText());
				}
			}
		});
		family = combo;
		
		//*******************
		//** FontPath Widget
		//*******************
		final Button fontPathRadio =  toolkit.createButton(comp,"File Font:", SWT.RADIO);
		fontPathRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (fontPathRadio.getSelection()) {
					selectFontPathGroup();
				}
			}
		});
		radioFontPath = fontPathRadio;
		final Text fontPathText = toolkit.createText(comp, "");
		fontPathText.setLayoutData(FormLayoutDataFactory.createHFill());
		fontPathText.setEditable(true);
		fontPathText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// since listener is added before input is set, it can be null
				if (input != null) {
					getFontModel().setFontPath(fontPathText.getText().trim());
				}
			}
		});
				
		textFontPath = fontPathText;
		//*******************
		//** Browse button
		//*******************
		
		final Button browseButton = toolkit.createButton(comp, "Browse...", SWT.PUSH);
		browseButton.setLayoutData(new GridData(70, -1));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The return value of open() is ignored; a cancelled dialog is detected by an
				// empty or null file name.
				FileDialog dialog = new FileDialog(comp.getShell(), SWT.OPEN);
				dialog.setFilterNames(new String[] { "Fonts" });
				dialog.setFilterExtensions(new String[] { "*.ttf;*.pfb;*.otf" }); 
				dialog.open();
				String fileName = dialog.getFileName();
				if (fileName != null && !fileName.contentEquals("")) {
					// The full path is joined from the dialog's folder and file name using the
					// platform separator.
					String filePath = dialog.getFilterPath() +
					File.separatorChar + fileName;
					// Files inside the project are stored as paths relative to the library's
					// output folder; files outside it keep the absolute path.
					if (isFileInProject(filePath)) {
						filePath = relativize(filePath);
					}
					// setText already fires the modify listener, which stores the trimmed path,
					// and the next line then stores the path untrimmed.
					textFontPath.setText(filePath);
					getFontModel().setFontPath(filePath);
				}
			}
		});
		buttonBrowseFont = browseButton;
		
		//*******************
		//** CFF button
		//*******************
		final Button cffButton = toolkit.createButton(comp, "embedAsCFF", SWT.CHECK);
		Label label = toolkit.createLabel(comp, "(Flex4 only)");
		label.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		label.setForeground(JFaceResources.getColorRegistry().get("COUNTER_COLOR"));
		
		cffButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (input != null) {
					getFontModel().setEmbedAsCFF(cffButton.getSelection());
				}
			}
		});
		embedAsCFF = cffButton;
		
		
		
		//*******************
		//**  Style
		//*******************
		toolkit.createLabel(comp, "Style:");
		final Combo styleCombo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
		styleCombo.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		styleCombo.add("Normal");
		styleCombo.add("Bold");
		styleCombo.add("Italic");
		styleCombo.add("Bold & Italic");
		styleCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// since listener is added before input is set, it can be null
				if (input != null) {
						// The index matches the order in which the items were added: 0 Normal, 1
						// Bold, 2 Italic, 3 Bold & Italic.
						input.setStyle(styleCombo.indexOf(styleCombo.getText()));
				}
			}
		});

		style = styleCombo;
		
		// init CharacterSets table
		final Label charSetLabel = toolkit.createLabel(comp, "Character Set:");
		charSetLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false,
				1, 1));
		Table table = toolkit.createTable(comp, SWT.MULTI | SWT.FULL_SELECTION);
		final GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1);
		gridData.heightHint = 130;
		table.setLayoutData(gridData);
		table.setLinesVisible(false);
		toolkit.paintBordersFor(table);
		
		TableViewer viewer = new TableViewer(table);
		
		viewer.setLabelProvider(new MyLabelProvider());
		viewer.setContentProvider(new MyContentProvider());
		
		// Replaces the font's whole set of charset ids with those of every row selected now; an
		// empty selection stores an empty set.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (input == null) {
					return; //a form event but no input set yet
				}
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				Object[] charSetsArray = selection.toArray();
				HashSet<Integer> charSetsIds = new HashSet<Integer>(charSetsArray.length);
				for (Object charSet : charSetsArray) {
					Integer id = ((GlyphRange) charSet).getId();
					charSetsIds.add(id);
				}
				input.setCharSetsIds(charSetsIds);
			}
		});
		
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 3, 1));
		// The charset map is keyed by charset id, which update() relies on when it looks up
		// selected rows by id.
		viewer.setInput(XMLGlyphsLoader.getCharsets());
		
		Measurer.measuringTableView(viewer, 50, 50, 2, 1);
		charSets = viewer;
		
		//*******************
		//**  Chars
		//*******************
		
		toolkit.createLabel(comp, "Include Chars:");
		final Text charsText = toolkit.createText(comp, "");
		charsText.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		// Drops repeated characters but keeps the first occurrence, comparing one UTF-16 unit at a
		// time. For example, "abcab" is stored as "abc"; the text field itself is left unchanged.
		charsText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// since listener is added before input is set, it can be null
				if (input != null) {
					final String str = charsText.getText();
					StringBuilder noDupes = new StringBuilder();
					for(int i = 0; i < str.length(); i++){
						String si = str.substring(i, i+1);
						if(noDupes.indexOf(si) == -1)
							noDupes.append(si);
					}
					input.setChars(noDupes.toString());
				}
			}
		});
		chars = charsText;
		
		contentCreated = true;
	}
	
	
	/**
	 * The base is the project location followed by the output folder, and the result is whatever
	 * Path.relativeTo returns for the chosen file against that base.
	 */
	protected String relativize(String filePath) {
		String pp = getProjectPath();
		String fullPath = pp + "/" + Utils.pathToPortable(getOutPutFilePath());
		System.out.println(fullPath);
		Path basePath = new Path(fullPath);
		Path msPath = new Path(Utils.pathToPortable(filePath));
		return basePath.relativeTo(msPath).toString();
	}
	
	/**
	 * Compares the project's portable location with the portable file path, using Path.isAncestor.
	 */
	protected boolean isFileInProject(String filePath) {
		String projectPath = getProjectPath();
		Path pPath = new Path(projectPath);
		Path msPath = new Path(Utils.pathToPortable(filePath));
		return pPath.isAncestor(msPath);
	}

	/**
	 * Clears the table selection first, so a font without charset ids shows none instead of
	 * keeping the previous font's rows.
	 */
	private void update() {
		if (contentCreated == false) {
			return;
		}
		charSets.getTable().deselectAll();
		FontType model = getFontModel();
		if (model != null) {
			style.select(model.getStyle());
			chars.setText(model.getChars());
			HashSet<Integer> charSetsIds = model.getCharSetsIds();
			if (charSetsIds != null) {
				// Each id is looked up in the same charset map the viewer uses. Setting the
				// selection fires the viewer listener, which stores the same ids again.
				Object[] elements = new Object[charSetsIds.size()];
				int i = 0;
				for (Integer charSetId : charSetsIds) {
					elements[i] = XMLGlyphsLoader.getCharsets().get(charSetId);
					i++;
				}
				ISelection selection = new StructuredSelection(elements);
				charSets.setSelection(selection, true);
			}
			// 0 = system font, 1 = font file
			switch(model.getEmbedType()) {
				case 0:
					selectFamilyGroup(true); break;
				case 1:
					selectFamilyGroup(false);
			}
			textFontPath.setText(model.getFontPath() != null ? model.getFontPath() : "");
			// If no family is stored, the combo shows the first listed family. That text is not
			// written to the model, because setText does not fire the combo's selection listener.
			family.setText(model.getFontFamily() != null ? model.getFontFamily() : family.getItem(0));
			embedAsCFF.setSelection(model.isEmbedAsCFF());
			updateIdControlsRow(model.getId(), model.isAutoId());
		} else {
			selectFamilyGroup(true);
			family.setText(family.getItem(0));
			textFontPath.setText("");
			style.select(0);
			chars.setText("");
			embedAsCFF.setSelection(false);
			updateIdControlsRow("", true);
		}
	}

	/**
	 * Auto on makes the ID field read-only. Setting the text fires the ID modify listener, which
	 * writes the value back when a font is selected.
	 */
	public void updateIdControlsRow(String id, boolean autoId) {
		idTextControl.setText(id != null ? id : "");
		autoIdCheckbox.setSelection(autoId);
		idTextControl.setEditable(!autoId);
	}

	public void dispose() {
	}

	/**
	 * Only clears the flag. Every edit has already been written into the FontType by the widget
	 * listeners.
	 */
	public void commit(boolean onSave) {
		dirty = false;
	}

	/**
	 * Returning false means this page takes nothing from the form-level input.
	 */
	public boolean setFormInput(Object input) {
		return false;
	}

	/**
	 * Casts the selection to a structured one. Only a single-element selection is edited; anything
	 * else clears input and resets the widgets.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		IStructuredSelection ssel = (IStructuredSelection) selection;
		if (ssel.size() == 1) {
			input = (FontType) ssel.getFirstElement();
		} else {
			input = null;
		}
		update();
	}

	public void setFocus() {
	}

	public void markDirty() {
		dirty = true;
		mForm.dirtyStateChanged();
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isStale() {
		return stale;
	}

	/**
	 * Clears both flags and reloads the widgets from the current input.
	 */
	public void refresh() {
		stale = false;
		dirty = false;
		update();
	}

	public IManagedForm getManagedForm() {
		return mForm;
	}

	public void markStale() {
		stale = true;
		mForm.staleStateChanged();
	}
	
	FontType getFontModel(){
		return input;
	}
	// embed type 0: system font
	void selectFamilyGroup() {
		// Returns without touching the radios or the model when no font is selected. Otherwise it
		// enables the family combo and records embed type 0.
		if (getFontModel() == null) {
			return;
		}
		selectFamilyGroup(true);
		getFontModel().setEmbedType(0);
	}
	// embed type 1: font file
	void selectFontPathGroup() {
		// Same guard as above. Otherwise it enables the path field and Browse, and records embed
		// type 1.
		if (getFontModel() == null) {
			return;
		}
		selectFamilyGroup(false);
		getFontModel().setEmbedType(1);
	}
	/**
	 * Keeps the two radios mutually exclusive in code and enables only the controls that belong to
	 * the chosen source.
	 */
	private void selectFamilyGroup(boolean familySelected) {
		radioFamily.setSelection(familySelected);
		radioFontPath.setSelection(!familySelected);
		family.setEnabled(familySelected);
		buttonBrowseFont.setEnabled(!familySelected);
		textFontPath.setEnabled(!familySelected);
	}

	/**
	 * Returns the project's file-system location in portable form, found through the raw file
	 * input behind the page's FLCEditorInput.
	 */
	String getProjectPath() {
		final IEditorInput editorInput = mPage.getEditorInput();
		final FileEditorInput rawEditorInput = ((FLCEditorInput) editorInput)
				.getRawEditorInput();
		return rawEditorInput.getFile().getProject().getLocation().toPortableString() ;
	}
	
	/**
	 * Reads the output folder from the model each time, so relativize always uses the current
	 * setting.
	 */
	String getOutPutFilePath() {
		final IEditorInput editorInput = mPage.getEditorInput();
		final FLCEditorInput flcEditorInput = (FLCEditorInput) editorInput;
		return flcEditorInput.getModel().getOutputFolder();
	}
	

}
