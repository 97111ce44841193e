/*
 * Builds the per-language editor for semantic highlighting styles: a table of highlight entries
 * sorted by label, with color pickers and style check boxes for the selected entry. The
 * constructor collects entries from the plugin's highlight generators for one language, derives
 * seven preference keys per entry, and wraps the given store in an overlay store that holds those
 * keys. Selecting a row copies that entry's stored values into the controls. Changing a control
 * writes its new value to the overlay store under the selected entry's key. The owning page then
 * calls loadDefaults or propagate, which forward to the overlay store.
 */
package com.mitator.fdt.internal.ui.preferences;

import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_BKCOLOR_SUFFIX;
import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_BOLD_SUFFIX;
import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_COLOR_SUFFIX;
import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_ENABLED_SUFFIX;
import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_ITALIC_SUFFIX;
import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_STRIKETHROUGH_SUFFIX;
import static com.mitator.fdt.internal.ui.preferences.SemanticHighlightPreferencePage.EDITOR_UNDERLINE_SUFFIX;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlight;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightGenerator;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightPresenter;
import com.mitator.fdt.ui.preferences.ColorEditor;
import com.mitator.fdt.ui.preferences.OverlayPreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SemanticHighlightLanguageComposite extends Composite
{

    /**
     * Single-selection table of HighlightingColorListItem rows. Every listener reads its current
     * selection to decide which keys to read or write.
     */
    private TableViewer fHighlightingColorListViewer;
    private ColorEditor fSyntaxForegroundColorEditor;
    private ColorEditor fSyntaxBackgroundColorEditor;
    private Button fBoldCheckBox;
    private Button fItalicCheckBox;
    private Button fUnderlineCheckBox;
    private Button fStrikethroughCheckBox;
    private Button fEnabledCheckBox;
    private ASSourceViewer fPreviewViewer;
    /**
     * Built in the constructor over the store passed in, with the keys from
     * createOverlayStoreKeys. Every control reads from and writes to this store, not to the store
     * passed in.
     */
    private OverlayPreferenceStore fOverlayStore;

    /**
     * Each row is {display label, base key}, where the base key joins the generator ID, the
     * language and the highlight key with dots. The seven style keys of a row are this base plus
     * one suffix each.
     */
    private String[][] fSyntaxColorListModel;

    /**
     * One table row: its label, its seven full preference keys and the colors the table draws it
     * with. createContents passes null for both colors.
     */
    private static class HighlightingColorListItem
    {
        private String fDisplayName;
        private String fColorKey;
        private String fBKColorKey;
        private String fBoldKey;
        private String fItalicKey;
        private String fUnderlineKey;
        private String fStrikethroughKey;
        private String fEnabledKey;
        private Color fItemColor;
        private Color fItemBKColor;

        public HighlightingColorListItem(String displayName, String colorKey,
                String bkColorKey, String boldKey, String italicKey,
                String underlineKey, String strikethroughKey, String enabledKey,
                Color itemColor, Color itemBKColor)
        {
            fDisplayName = displayName;
            fColorKey = colorKey;
            fBKColorKey = bkColorKey;
            fBoldKey = boldKey;
            fItalicKey = italicKey;
            fUnderlineKey = underlineKey;
            fStrikethroughKey = strikethroughKey;
            fEnabledKey = enabledKey;
            fItemColor = itemColor;
            fItemBKColor = itemBKColor;
        }

        public String getBoldKey()
        {
            return fBoldKey;
        }

        public String getItalicKey()
        {
            return fItalicKey;
        }

        public String getUnderlineKey()
        {
            return fUnderlineKey;
        }

        public String getStrikethroughKey()
        {
            return fStrikethroughKey;
        }

        public String getEnabledKey()
        {
            return fEnabledKey;
        }

        public String getColorKey()
        {
            return fColorKey;
        }

        public String getBKColorKey()
        {
            return fBKColorKey;
        }

        public String getDisplayName()
        {
            return fDisplayName;
        }

        public Color getItemColor()
        {
            return fItemColor;
        }

        public Color getItemBKColor()
        {
            return fItemBKColor;
        }
    };

    /**
     * Draws each row with its display name. The item colors are null, which a JFace IColorProvider
     * treats as the table's default colors.
     */
    private class ColorListLabelProvider extends LabelProvider
            implements IColorProvider
    {

        /*
         * @see ILabelProvider#getText
         */
        public String getText(Object element)
        {
            return ((HighlightingColorListItem) element).getDisplayName();
        }

        /*
         * @see IColorProvider#getForeground
         */
        public Color getForeground(Object element)
        {
            return ((HighlightingColorListItem) element).getItemColor();
        }

        /*
         * @see IColorProvider#getBackground(Object)
         */
        public Color getBackground(Object element)
        {
            return ((HighlightingColorListItem) element).getItemBKColor();
        }
    }

    /**
     * Turns the List passed to setInput into the table rows in list order, so the rows keep the
     * sorted model order.
     */
    private class ColorListContentProvider implements IStructuredContentProvider
    {

        /*
         * @see IContentProvider#dispose
         */
        public void dispose()
        {
        }

        /*
         * @see IStructuredContentProvider#getElements(Object)
         */
        public Object[] getElements(Object inputElement)
        {
            return ((List<?>) inputElement).toArray();
        }

        /*
         * @see IContentProvider#inputChanged
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }

    /**
     * Filled once by createContents in model order. It is the table's input, so row i of the table
     * is item i here.
     */
    private final List<HighlightingColorListItem> fHighlightingColorList = new ArrayList<HighlightingColorListItem>();

    private SemanticHighlightPresenter presenter;

    public SemanticHighlightLanguageComposite(String language,
            IPreferenceStore store, Composite parent, int style)
    {
        // Order matters here. createOverlayStoreKeys reads the model, so the model must come
        // first. createColorsPage loads and starts the overlay store, so the store must exist
        // before it. createColorsPage builds the table that createContents then fills and selects.
        super(parent, style);
        createSyntaxColorListModel(language);
        fOverlayStore = new OverlayPreferenceStore(store,
                createOverlayStoreKeys());
        createColorsPage();
        createContents();
    }

    /**
     * Collects one row per highlight default of every generator for the language, then sorts the
     * rows by label. The first pass only sizes the array, so getHighlightDefaults must report the
     * same number of entries on each call. More entries would overrun the array, and fewer would
     * leave null rows that sortForName reads as current[0].
     */
    private void createSyntaxColorListModel(String language)
    {
        List<ISemanticHighlightGenerator> generators = FDTUIPlugin.getDefault()
                .getSemanticHighlightGenerators(Language.parse(language));
        int count = 0;
        for (ISemanticHighlightGenerator generator : generators)
        {
            count += generator.getHighlightDefaults().size();
        }
        fSyntaxColorListModel = new String[count][2];
        int n = 0;
        for (ISemanticHighlightGenerator generator : generators)
        {
            for (String key : generator.getHighlightDefaults().keySet())
            {
                // Example: generator ID "g", language "L" and default key "k" give the base key
                // "g.L.k". The label comes from that default's getLabel().
                fSyntaxColorListModel[n] = new String[] {
                        generator.getHighlightDefaults().get(key).getLabel(),
                        generator.getID() + "." + language + "." + key };
                n++;
            }
        }
        sortForName(fSyntaxColorListModel);
    }

    /**
     * Sorts the rows in place by label with an insertion sort, ascending by String.compareTo. The
     * comparison is case-sensitive, so "Zeta" comes before "alpha". Each row moves left until the
     * row to its left is not greater. Stopping on equality keeps rows with equal labels in their
     * original order. Example: labels b, a, c. At n=1, "a" is less than "b", so they swap to give
     * a, b, c. At n=2, "c" is not less than "b", so the inner loop stops at once.
     */
    private void sortForName(String[][] syntaxColorListModel)
    {
        final int size = syntaxColorListModel.length;
        for (int n = 1; n < size; n++)
        {
            final String[] current = syntaxColorListModel[n];
            for (int m = n - 1; m >= 0; m--)
            {
                final String[] previous = syntaxColorListModel[m];
                if (current[0].compareTo(previous[0]) >= 0)
                    break;
                // Both slots are written on every step, so current travels one place left per
                // pass. It is held in a local, so overwriting slot m+1 does not lose it.
                syntaxColorListModel[m + 1] = previous;
                syntaxColorListModel[m] = current;
            }
        }
    }

    /**
     * Registers seven keys per row: two STRING color keys and five BOOLEAN style keys. A language
     * with three rows therefore yields 21 overlay keys. These suffixes match the ones
     * createContents appends, so each control reads and writes a key the overlay store knows.
     */
    private OverlayPreferenceStore.OverlayKey[] createOverlayStoreKeys()
    {

        ArrayList<OverlayPreferenceStore.OverlayKey> overlayKeys = new ArrayList<OverlayPreferenceStore.OverlayKey>();

        for (int i = 0; i < fSyntaxColorListModel.length; i++)
        {
            String colorKey = fSyntaxColorListModel[i][1];

            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.STRING, colorKey + EDITOR_COLOR_SUFFIX));
            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.STRING, colorKey + EDITOR_BKCOLOR_SUFFIX));
            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.BOOLEAN, colorKey + EDITOR_BOLD_SUFFIX));
            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.BOOLEAN, colorKey + EDITOR_ITALIC_SUFFIX));
            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.BOOLEAN, colorKey + EDITOR_UNDERLINE_SUFFIX));
            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.BOOLEAN, colorKey + EDITOR_STRIKETHROUGH_SUFFIX));
            overlayKeys.add(new OverlayPreferenceStore.OverlayKey(
                    OverlayPreferenceStore.BOOLEAN, colorKey + EDITOR_ENABLED_SUFFIX));
        }

        OverlayPreferenceStore.OverlayKey[] keys = new OverlayPreferenceStore.OverlayKey[overlayKeys.size()];
        // The array was sized to the list, so toArray fills it in place, in the same order the
        // keys were added.
        overlayKeys.toArray(keys);
        return keys;

    }

    /**
     * Turns each model row into a list item whose seven keys are the base key plus the page's
     * suffixes. For example, base "g.L.k" gives "g.L.k_color", "g.L.k_background" and
     * "g.L.k_bold". The method then shows the list and selects the first row.
     */
    private void createContents()
    {

        int n = fSyntaxColorListModel.length;
        for (int i = 0; i < n; i++)
        {
            fHighlightingColorList.add(new HighlightingColorListItem(
                    fSyntaxColorListModel[i][0], fSyntaxColorListModel[i][1]
                            + EDITOR_COLOR_SUFFIX, fSyntaxColorListModel[i][1]
                            + EDITOR_BKCOLOR_SUFFIX, fSyntaxColorListModel[i][1]
                            + EDITOR_BOLD_SUFFIX, fSyntaxColorListModel[i][1]
                            + EDITOR_ITALIC_SUFFIX, fSyntaxColorListModel[i][1]
                            + EDITOR_UNDERLINE_SUFFIX,
                    fSyntaxColorListModel[i][1] + EDITOR_STRIKETHROUGH_SUFFIX,
                    fSyntaxColorListModel[i][1] + EDITOR_ENABLED_SUFFIX, null,
                    null));
        }
        
        fHighlightingColorListViewer.setInput(fHighlightingColorList);
        // Selecting the first row notifies the selection listener, which fills the controls with
        // that row's values. This needs at least one row: with no highlight defaults for the
        // language, get(0) throws IndexOutOfBoundsException.
        fHighlightingColorListViewer.setSelection(new StructuredSelection(
                fHighlightingColorList.get(0)), true);
    }

    /**
     * Lays out the label, the table and the style controls, and wires every control so that a
     * change writes to the overlay store under the selected row's key. The store is loaded and
     * started here, before any listener can read or write it. The table is created without input;
     * createContents supplies the rows.
     */
    private void createColorsPage()
    {
        setLayout(new GridLayout());
        fOverlayStore.load();
        fOverlayStore.start();

        Label label = new Label(this, SWT.LEFT);
        label.setText("Foreground:"); //$NON-NLS-1$
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        label.setLayoutData(gd);

        Composite editorComposite = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Two columns: the table on the left and the styles panel on the right, both filling the
        // space they get.
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        editorComposite.setLayout(layout);
        gd = new GridData(GridData.FILL_BOTH);
        editorComposite.setLayoutData(gd);

        fHighlightingColorListViewer = new TableViewer(editorComposite,
                SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        fHighlightingColorListViewer.setLabelProvider(new ColorListLabelProvider());
        fHighlightingColorListViewer.setContentProvider(new ColorListContentProvider());
        gd = new GridData(GridData.FILL_BOTH);
        // The table asks for a height of 100 pixels; FILL_BOTH still lets it grow with the page.
        gd.heightHint = 100;
        fHighlightingColorListViewer.getControl().setLayoutData(gd);

        Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        // Two columns, so each color label sits beside its color button. The check boxes below
        // span both columns.
        layout.numColumns = 2;
        stylesComposite.setLayout(layout);
        stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        label = new Label(stylesComposite, SWT.LEFT);
        label.setText("Color"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        label.setLayoutData(gd);
        // The ColorEditor exposes a button, and the layout data and the selection listener are
        // attached to that button.
        fSyntaxForegroundColorEditor = new ColorEditor(stylesComposite);
        Button foregroundColorButton = fSyntaxForegroundColorEditor.getButton();
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        foregroundColorButton.setLayoutData(gd);

        label = new Label(stylesComposite, SWT.LEFT);
        label.setText("BKColor"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        label.setLayoutData(gd);
        fSyntaxBackgroundColorEditor = new ColorEditor(stylesComposite);
        Button backgroundColorButton = fSyntaxBackgroundColorEditor.getButton();
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        backgroundColorButton.setLayoutData(gd);

        fBoldCheckBox = new Button(stylesComposite, SWT.CHECK);
        fBoldCheckBox.setText("Bold"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 2;
        fBoldCheckBox.setLayoutData(gd);

        fItalicCheckBox = new Button(stylesComposite, SWT.CHECK);
        fItalicCheckBox.setText("Italic"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 2;
        fItalicCheckBox.setLayoutData(gd);

        fUnderlineCheckBox = new Button(stylesComposite, SWT.CHECK);
        fUnderlineCheckBox.setText("Underline"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 2;
        fUnderlineCheckBox.setLayoutData(gd);

        fStrikethroughCheckBox = new Button(stylesComposite, SWT.CHECK);
        fStrikethroughCheckBox.setText("Strikethrough"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 2;
        fStrikethroughCheckBox.setLayoutData(gd);

        fEnabledCheckBox = new Button(stylesComposite, SWT.CHECK);
        fEnabledCheckBox.setText("Enabled"); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 20;
        gd.horizontalSpan = 2;
        fEnabledCheckBox.setLayoutData(gd);

        // Every change of row refreshes all controls from the overlay store. This also runs once
        // when createContents selects the first row.
        fHighlightingColorListViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            // React on selection
            public void selectionChanged(final SelectionChangedEvent event)
            {
                handleSyntaxColorListSelection();
            }
        });

        foregroundColorButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                // The row is looked up when the event fires, so the value goes to whichever row is
                // selected at that moment.
                final HighlightingColorListItem item = getHighlightingColorListItem();
                // PreferenceConverter stores the editor's RGB value as a string under the row's
                // color key. handleSyntaxColorListSelection reads it back with getColor.
                PreferenceConverter.setValue(fOverlayStore, item.getColorKey(),
                        fSyntaxForegroundColorEditor.getColorValue());
            }
        });

        backgroundColorButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                final HighlightingColorListItem item = getHighlightingColorListItem();
                // Same as the foreground button, but under the background key.
                PreferenceConverter.setValue(fOverlayStore,
                        item.getBKColorKey(), fSyntaxBackgroundColorEditor.getColorValue());
            }
        });

        fBoldCheckBox.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                // Each check box stores its new checked state as a boolean under the matching key
                // of the selected row. The four boxes below follow the same pattern.
                final HighlightingColorListItem item = getHighlightingColorListItem();
                fOverlayStore.setValue(item.getBoldKey(),
                        fBoldCheckBox.getSelection());
            }
        });

        fItalicCheckBox.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                final HighlightingColorListItem item = getHighlightingColorListItem();
                fOverlayStore.setValue(item.getItalicKey(),
                        fItalicCheckBox.getSelection());
            }
        });

        fUnderlineCheckBox.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                final HighlightingColorListItem item = getHighlightingColorListItem();
                fOverlayStore.setValue(item.getUnderlineKey(),
                        fUnderlineCheckBox.getSelection());
            }
        });

        fStrikethroughCheckBox.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                final HighlightingColorListItem item = getHighlightingColorListItem();
                fOverlayStore.setValue(item.getStrikethroughKey(),
                        fStrikethroughCheckBox.getSelection());
            }
        });

        fEnabledCheckBox.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // do nothing
            }

            public void widgetSelected(final SelectionEvent e)
            {
                final HighlightingColorListItem item = getHighlightingColorListItem();
                fOverlayStore.setValue(item.getEnabledKey(),
                        fEnabledCheckBox.getSelection());
            }
        });

    }

    /**
     * Copies the selected row's seven stored values into the controls and then enables them.
     * Because it reads from the overlay store, a value already written there for a row shows again
     * when that row is selected.
     */
    private void handleSyntaxColorListSelection()
    {
        HighlightingColorListItem item = getHighlightingColorListItem();
        fSyntaxForegroundColorEditor.setColorValue(PreferenceConverter.getColor(fOverlayStore, item.getColorKey()));
        fSyntaxBackgroundColorEditor.setColorValue(PreferenceConverter.getColor(fOverlayStore, item.getBKColorKey()));
        fBoldCheckBox.setSelection(fOverlayStore.getBoolean(item.getBoldKey()));
        fItalicCheckBox
                .setSelection(fOverlayStore.getBoolean(item.getItalicKey()));
        fUnderlineCheckBox.setSelection(fOverlayStore.getBoolean(item
                .getUnderlineKey()));
        fStrikethroughCheckBox.setSelection(fOverlayStore.getBoolean(item
                .getStrikethroughKey()));
        fEnabledCheckBox.setSelection(fOverlayStore.getBoolean(item
                .getEnabledKey()));
        // Update enablement of controls
        fSyntaxForegroundColorEditor.getButton().setEnabled(true);
        fSyntaxBackgroundColorEditor.getButton().setEnabled(true);
        fBoldCheckBox.setEnabled(true);
        fItalicCheckBox.setEnabled(true);
        fUnderlineCheckBox.setEnabled(true);
        fEnabledCheckBox.setEnabled(true);

        // The preview refresh runs only when a presenter is set; otherwise only the controls
        // change.
        if (presenter != null)
        {
            presenter.updateViewer(fPreviewViewer);
        }
    }

    /**
     * Returns the first element of the table selection. The table is SWT.SINGLE, so this is the
     * only selected row. getFirstElement gives null when nothing is selected, and callers use the
     * item without a check. They therefore rely on createContents having selected a row.
     */
    private HighlightingColorListItem getHighlightingColorListItem()
    {
        final IStructuredSelection selection = (IStructuredSelection) fHighlightingColorListViewer
                .getSelection();
        final HighlightingColorListItem item = (HighlightingColorListItem) selection
                .getFirstElement();
        return item;
    }

    /**
     * Resets the overlay store to its defaults, then refreshes the controls so the visible row
     * shows the default values at once.
     */
    public void performDefaults()
    {
        fOverlayStore.loadDefaults();
        handleSyntaxColorListSelection();
    }

    /**
     * Propagates the overlay values and always reports success.
     */
    public boolean performOk()
    {
        fOverlayStore.propagate();
        return true;
    }

    /**
     * The same reset as performDefaults, but without refreshing the controls. The owning page
     * calls this one for each tab.
     */
    public void loadDefaults()
    {
        fOverlayStore.loadDefaults();
    }

    /**
     * The same as performOk without a result. The owning page calls this for each language tab.
     */
    public void propagate()
    {
        fOverlayStore.propagate();
    }

}
