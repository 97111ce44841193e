/*
 * Shows all problem generators for one language as tabs. initialize gets the language's generator
 * configurations from the core plugin's default problem configuration store and creates one
 * generator composite per tab, sharing the same load and save scopes. performOK and
 * performDefaults forward to every tab's composite in tab order.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.preferences.ProblemConfigurationStore;
import com.mitator.fdt.core.preferences.ProblemGeneratorConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ProblemPreferenceLanguageComposite extends Composite {

	private final Language language;
	private final IScopeContext[] loadScopes;
	private final IScopeContext saveScope;
	/**
	 * Holds the tab composites in creation order, so OK and defaults reach every tab, including
	 * tabs the user never opened.
	 */
	private final List<ProblemPreferenceGeneratorComposite> list = new ArrayList<ProblemPreferenceGeneratorComposite>();

	public ProblemPreferenceLanguageComposite(Composite parent,
			Language language, IScopeContext[] loadScopes, IScopeContext saveScope) {
		super(parent, SWT.NONE);		
		this.language = language;
		this.loadScopes = loadScopes;
		this.saveScope = saveScope;	
		initialize();
	}

	private void initialize() {
		ProblemConfigurationStore configurationStore = FDTCorePlugin
				.getDefault().getDefaultProblemConfigurationStore();

		TabFolder generatorFolder = new TabFolder(this, SWT.NONE);
		List<ProblemGeneratorConfiguration> generatorConfigurations = configurationStore
				.getGeneratorConfigurations(language);
		for (ProblemGeneratorConfiguration c : generatorConfigurations) {
			TabItem tabItem = new TabItem(generatorFolder, SWT.DEFAULT);
			tabItem.setText(c.getGeneratorLabel());
			ProblemPreferenceGeneratorComposite item = new ProblemPreferenceGeneratorComposite(
					generatorFolder, c, language, loadScopes, saveScope);
			list.add(item);
			// The composite is created with the folder as parent, which setControl requires.
			tabItem.setControl(item);
		}
		// FillLayout makes the tab folder fill this composite.
		setLayout(new FillLayout());
		layout();
	}

	public void performOK() {
		for(ProblemPreferenceGeneratorComposite c : list) {
			c.performOK();
		}
	}

	public void performDefaults() {
		for(ProblemPreferenceGeneratorComposite c : list) {
			c.performDefaults();
		}
	}
}
