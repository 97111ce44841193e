/*
 * Builds a tab folder with one tab per language reported by the core plugin, each holding a
 * language composite that gets the same load scopes and save scope. OK and defaults actions are
 * forwarded to every tab in creation order.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ProblemPreferencePageComposite extends Composite {

	/**
	 * The array reference is shared with the caller and every language tab.
	 */
	private final IScopeContext[] loadScopes;
	private final IScopeContext saveScope;
	/**
	 * One composite per language, in tab order, so the perform methods reach each tab.
	 */
	private final List<ProblemPreferenceLanguageComposite> list = new ArrayList<ProblemPreferenceLanguageComposite>();

	/**
	 * The constructor stores the scopes and builds the language tabs.
	 */
	public ProblemPreferencePageComposite(Composite parent, IScopeContext[] loadScopes, IScopeContext saveScope) {
		super(parent, SWT.NONE);
		this.loadScopes = loadScopes;
		this.saveScope = saveScope;
		initialize();
	}

	/**
	 * An empty language list leaves the folder empty, and both perform methods then do nothing.
	 */
	private void initialize() {
		List<String> languages = FDTCorePlugin.getDefault().getLanguages();
		TabFolder languageFolder = new TabFolder(this, SWT.NONE);
		for(String s : languages) {
			TabItem tabItem = new TabItem(languageFolder, SWT.DEFAULT);
			tabItem.setText(s);
			// The tab label string is parsed back into the language handed to the composite.
			ProblemPreferenceLanguageComposite item = new ProblemPreferenceLanguageComposite(languageFolder, Language.parse(s), loadScopes, saveScope);
			list.add(item);
			tabItem.setControl(item);
		}
		// FillLayout makes the single tab folder fill this whole composite.
		setLayout(new FillLayout());
		layout();
	}
	
	/**
	 * Delegates to each language tab in order. The scopes were fixed when the tabs were built.
	 */
	public void performOK() {
		for(ProblemPreferenceLanguageComposite c : list) {
			c.performOK();
		}
	}

	public void performDefaults() {
		for(ProblemPreferenceLanguageComposite c : list) {
			c.performDefaults();
		}
	}
}
