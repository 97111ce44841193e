/*
 * Builds the master side of a master/details form for the library's fonts. A multi-select table
 * shows the model's font list, with buttons that add a new font, copy the one selected font, or
 * remove every selected font, and two toolbar actions that lay the sash out side by side or
 * stacked. Table selection is forwarded to the managed form, whose details part shows the
 * FontDetailsPage registered for FontType. The buttons only change the model; the table is
 * refreshed and the section marked dirty by the model listener, which runs fontsChanged through
 * the default display.
 */
package com.mitator.fdt.flc.editor;

import com.mitator.fdt.flc.FLCPlugin;
import com.mitator.fdt.flc.model.FontLibraryModel;
import com.mitator.fdt.flc.model.FontType;
import com.mitator.fdt.flc.model.IModelListener;
import com.mitator.fdt.flc.model.ModelChangeInfo;
import com.mitator.fdt.flc.model.NewFontGenerator;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "Fonts" section: the fonts of the library on the left, with Add, Duplicate and Remove, and
 * the details of the selected font (FontDetailsPage) on the right. Adding, removing or editing a
 * font makes the editor dirty.
 */
public class FontMasterDetailsBlock extends MasterDetailsBlock {

	private final FLCPage page;

	private final Section section;

	/**
	 * Registered with the managed form; it is the source of forwarded selections and the part that
	 * is marked dirty.
	 */
	private SectionPart sectionPart;

	private TableViewer viewer;

	/**
	 * The fields are set before createContent because MasterDetailsBlock.createContent calls
	 * createMasterPart, which reads page and section.
	 */
	public FontMasterDetailsBlock(FLCPage page, IManagedForm managedForm, Composite parent, Section section) {
		this.page = page;
		this.section = section;
		createContent(managedForm, parent);
	}

	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		FormToolkit toolkit = managedForm.getToolkit();
		// Wrapping the caller's section in a part added to the form makes its dirty state count
		// for the whole editor.
		sectionPart = new SectionPart(section);
		managedForm.addPart(sectionPart);

		Composite client = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		client.setLayout(layout);

		Table table = toolkit.createTable(client, SWT.MULTI | SWT.FULL_SELECTION);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.heightHint = 150;
		tableData.widthHint = 150;
		table.setLayoutData(tableData);
		toolkit.paintBordersFor(client);

		viewer = new TableViewer(table);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new FontLabelProvider());
		// The viewer keeps this list object as its input; refresh reads its elements again.
		viewer.setInput(getModel().getFonts());
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// The details part picks its page by the class of the selected element, so a
				// selected FontType shows the page registered in registerPages.
				managedForm.fireSelectionChanged(sectionPart, event.getSelection());
			}
		});

		Composite buttons = toolkit.createComposite(client);
		GridLayout buttonLayout = new GridLayout(1, true);
		buttonLayout.marginWidth = 0;
		buttonLayout.marginHeight = 0;
		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		createButton(toolkit, buttons, "Add").addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The generator returns an array of new fonts, which add puts into the model and
				// then selects.
				add(NewFontGenerator.createFont(getModel()));
			}
		});
		final Button duplicate = createButton(toolkit, buttons, "Duplicate");
		duplicate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FontType font = getSelectedFont();
				// getSelectedFont gives null unless exactly one font is selected, so nothing is
				// copied for zero or several.
				if (font != null) {
					add(NewFontGenerator.createFont(getModel(), font));
				}
			}
		});
		final Button remove = createButton(toolkit, buttons, "Remove");
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<?> selected = ((IStructuredSelection) viewer.getSelection()).toList();
				if (!selected.isEmpty()) {
					// The selection holds only table elements, which all come from the font list,
					// so they fit a FontType array.
					getModel().removeFonts(selected.toArray(new FontType[selected.size()]), true);
				}
			}
		});
		// The table starts with nothing selected, so both buttons start disabled to match.
		duplicate.setEnabled(false);
		remove.setEnabled(false);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				int size = ((IStructuredSelection) event.getSelection()).size();
				// Selecting three fonts enables Remove but not Duplicate; selecting none disables
				// both.
				duplicate.setEnabled(size == 1);
				remove.setEnabled(size > 0);
			}
		});

		getModel().addModelListener(new IModelListener() {
			public void modelChanged(final ModelChangeInfo changeInfo) {
				// at once on the UI thread, later from others
				Display.getDefault().execute(new Runnable() {
					public void run() {
						fontsChanged(changeInfo);
					}
				});
			}
		});
	}

	private Button createButton(FormToolkit toolkit, Composite parent, String text) {
		Button button = toolkit.createButton(parent, text, SWT.PUSH);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.widthHint = 80;
		button.setLayoutData(data);
		return button;
	}

	private void add(FontType[] fonts) {
		// The model is changed first so the listener has refreshed the table before the new fonts
		// are selected; reveal scrolls to them, and the selection change updates the details page
		// and the buttons.
		getModel().addFonts(fonts, true);
		viewer.setSelection(new StructuredSelection(fonts), true);
	}

	private FontType getSelectedFont() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		return selection.size() == 1 ? (FontType) selection.getFirstElement() : null;
	}

	/**
	 * Shows added, removed and renamed fonts; any change of a font makes the editor dirty.
	 */
	private void fontsChanged(ModelChangeInfo changeInfo) {
		// The model listener stays in place after the editor closes, so a change then must not
		// touch the disposed table.
		if (viewer.getControl().isDisposed()) {
			return;
		}
		Object object = changeInfo.mObject;
		if (changeInfo.mType == ModelChangeInfo.ADDED || changeInfo.mType == ModelChangeInfo.REMOVED) {
			// Adding or removing changes the rows themselves, so the whole table is read again.
			viewer.refresh();
		} else if (object instanceof FontType) {
			// Any other change of a font only relabels its row; passing null properties updates
			// the whole label, id and source alike.
			viewer.update(object, null);
		} else {
			// Changes that concern no font, such as the library's name, leave this section clean.
			return;
		}
		sectionPart.markDirty();
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		// One page instance is kept for every FontType and is filled from whichever font is
		// selected.
		detailsPart.registerPage(FontType.class, new FontDetailsPage(page));
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		Action horizontal = new Action("Horizontal orientation", Action.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				// reflow lays the form out again so the sash's new orientation takes effect at
				// once.
				sashForm.setOrientation(SWT.HORIZONTAL);
				form.reflow(true);
			}
		};
		// The sash starts side by side, so the horizontal action starts checked; the two radio
		// actions keep just one checked.
		horizontal.setChecked(true);
		horizontal.setToolTipText("Horizontal orientation");
		horizontal.setImageDescriptor(FLCPlugin.getDefault().getImageRegistry().getDescriptor(FLCPlugin.IMG_HORIZONTAL));
		Action vertical = new Action("Vertical orientation", Action.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				sashForm.setOrientation(SWT.VERTICAL);
				form.reflow(true);
			}
		};
		vertical.setChecked(false);
		vertical.setToolTipText("Vertical orientation");
		vertical.setImageDescriptor(FLCPlugin.getDefault().getImageRegistry().getDescriptor(FLCPlugin.IMG_VERTICAL));
		form.getToolBarManager().add(horizontal);
		form.getToolBarManager().add(vertical);
	}

	private FontLibraryModel getModel() {
		return page.getModel();
	}

	/**
	 * A font shows as its id, followed by the system font or the font file it embeds.
	 */
	private static class FontLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			FontType font = (FontType) element;
			// A system font shows its family, any other its file path; for id "f1" with family
			// "Sans" the text is "f1 - Sans".
			String source = font.getEmbedType() == FontType.EMBED_TYPE_SYSTEM ? font.getFontFamily() : font.getFontPath();
			// With an empty or missing source the label is the id alone, e.g. "f1".
			return source == null || source.length() == 0 ? font.getId() : font.getId() + " - " + source;
		}

		@Override
		public Image getImage(Object element) {
			return FLCPlugin.getDefault().getImageRegistry().get(FLCPlugin.IMG_FONT);
		}
	}
}
