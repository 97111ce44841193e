/*
 * Shows one tab per language reported by the core plugin. Each tab holds a
 * SemanticHighlightLanguageComposite bound to the UI plugin's preference store. The class also
 * defines the key suffixes those composites append to their base keys. It keeps every composite it
 * creates, so its defaults and OK actions reach all tabs before delegating to the superclass.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.internal.ui.util.TabFolderLayout;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.preferences.AbstractPreferencePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SemanticHighlightPreferencePage extends AbstractPreferencePage
        implements IWorkbenchPreferencePage {

    /**
     * Each highlight entry stores seven values under its base key plus one of these suffixes, for
     * example "g.L.k_bold" or "g.L.k_background".
     */
    public final static String EDITOR_BOLD_SUFFIX = "_bold"; //$NON-NLS-1$

    public final static String EDITOR_ITALIC_SUFFIX = "_italic"; //$NON-NLS-1$

    public final static String EDITOR_COLOR_SUFFIX = "_color"; //$NON-NLS-1$

    public final static String EDITOR_UNDERLINE_SUFFIX = "_underline"; //$NON-NLS-1$

    public final static String EDITOR_STRIKETHROUGH_SUFFIX = "_strikethrough"; //$NON-NLS-1$

    public final static String EDITOR_BKCOLOR_SUFFIX = "_background"; //$NON-NLS-1$

    public final static String EDITOR_ENABLED_SUFFIX = "_enabled"; //$NON-NLS-1$
    
    /**
     * Filled by createLanguagePage in tab order. performDefaults and performOk iterate over it.
     */
    private List<SemanticHighlightLanguageComposite> pages = new ArrayList<SemanticHighlightLanguageComposite>();

    public SemanticHighlightPreferencePage() {
        super(FDTUIPlugin.getDefault().getPreferenceStore());
        setDescription("Semantic Highlighting Settings");
        setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
    }

    /**
     * Places a notice label above a tab folder and adds one tab per language. The folder is
     * returned as the page's control.
     */
    protected Control createContents(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("To see the effects you have to close and reopen the editor.");
        TabFolder folder = new TabFolder(parent, SWT.NONE);
        folder.setLayout(new TabFolderLayout());
        List<String> languages = FDTCorePlugin.getDefault().getLanguages();
        for (String language : languages) {
            TabItem item = new TabItem(folder, SWT.NONE);
            item.setText(language);
            item.setControl(createLanguagePage(folder, language));
        }
        // applyDialogFont applies the dialog font to the folder and all the controls inside it.
        Dialog.applyDialogFont(folder);
        return folder;
    }
    
    private Control createLanguagePage(TabFolder folder, String language) {
        SemanticHighlightLanguageComposite c = new SemanticHighlightLanguageComposite(language, getPreferenceStore(), folder, SWT.NONE);
        pages.add(c);
        return c;
    }

    public void init(IWorkbench workbench) {
    }

    /**
     * Resets each tab's overlay store to its defaults before the superclass runs its own reset.
     */
    @Override
    protected void performDefaults() {
        for (SemanticHighlightLanguageComposite p : pages) {
            p.loadDefaults();
        }
        super.performDefaults();
    }
    
    /**
     * Propagates every tab's edits before the superclass's OK handling, whose result is returned.
     */
    @Override
    public boolean performOk() {
        for (SemanticHighlightLanguageComposite p : pages) {
            p.propagate();
        }
        return super.performOk();
    }
}
