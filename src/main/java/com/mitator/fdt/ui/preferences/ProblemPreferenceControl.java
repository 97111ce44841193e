/*
 * Builds a scrollable preference panel for one problem region, with each problem category as a
 * collapsible section ordered by descending relevance. Each section holds a label and an
 * Error/Warning/Disabled combo for every configurable problem type. Each combo starts at the state
 * stored for the project and falls back to the extension point's default. Edits are only collected
 * in stateChanges until performOK writes them to the problem preferences, while performDefaults
 * resets the combos to the defaults.
 */
package com.mitator.fdt.ui.preferences;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.problems2.IProblemPreferences;
import com.mitator.fdt.core.problems2.IProblemTypeExtensionPoint;
import com.mitator.fdt.core.problems2.ProblemCategory;
import com.mitator.fdt.core.problems2.ProblemState;
import com.mitator.fdt.core.problems2.ProblemType;
import com.mitator.fdt.core.problems2.RegionType;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class ProblemPreferenceControl extends Composite {
	private Composite content;
	private ScrolledComposite sc;
	/**
	 * Holds this control so anonymous listeners, where this means the listener, can relayout it.
	 */
	private ProblemPreferenceControl instance;
	private IProblemPreferences problemPreferences;
	private RegionType regionType;
	private IProblemTypeExtensionPoint problemTypeExtensionPoint;
	/**
	 * Only problem types whose combo was edited appear here, so performOK writes nothing for
	 * untouched ones.
	 */
	private Map<ProblemType, ProblemState> stateChanges = new HashMap<ProblemType, ProblemState>();
	/**
	 * Kept so performDefaults can reach each combo by its problem type.
	 */
	private Map<ProblemType, Combo> combos = new HashMap<ProblemType, Combo>();
	private IProject project;

	public ProblemPreferenceControl(final Composite parent, final String regionID, final IProject project) {
		super(parent, SWT.NONE);
		this.project = project;
		problemPreferences = FDTCoreServices.instance().getProblemPreferences();
		problemTypeExtensionPoint = FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint();
		regionType = FDTCoreExtensionPoints.INSTANCE.getRegionTypeExtensionPoint().getRegion(regionID);
		instance = this;
		// The fields above must be set first, since building the content reads the region and the
		// extension point.
		createScrolledComposite();
		setLayout(new FillLayout());
		layout();
	}

	private void createScrolledComposite() {
		sc = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		content = new Composite(sc, SWT.NONE);
		// Three columns, which each category section spans fully.
		content.setLayout(new GridLayout(3, false));
		final List<ProblemCategory> problemCategories = problemTypeExtensionPoint.getProblemCategories(regionType
				.getID());
		sortCategoriesForRelevance(problemCategories);
		for (final ProblemCategory category : problemCategories) {
			createCompositeCorCategory(category);
		}
		// The minimum size is computed after all sections exist so the scrollbars cover the full
		// content.
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setContent(content);
	}

	private void sortCategoriesForRelevance(final List<ProblemCategory> problemCategories) {
		Collections.sort(problemCategories, new Comparator<ProblemCategory>() {

			public int compare(final ProblemCategory o1, final ProblemCategory o2) {
				// Higher relevance sorts first: compare(relevance 2, relevance 5) returns 5 - 2 =
				// 3, which is positive, so the relevance-5 category comes first.
				return (o2.getRelevance() - o1.getRelevance());
			}
		});
	}

	private void createCompositeCorCategory(final ProblemCategory category) {
		final ExpandableComposite compositeForCategory = createExpandableCompositeForCategory(content, category);

		final Composite inner = new Composite(compositeForCategory, SWT.NONE);
		// Two columns: the problem name label, then its combo.
		inner.setLayout(new GridLayout(2, false));

		final List<ProblemType> problemTypes = problemTypeExtensionPoint.getConfigurableProblemTypes(category,
				regionType);
		for (final ProblemType p : problemTypes) {
			createCompositeForProblemType(inner, p);
		}
		inner.layout();
		compositeForCategory.setClient(inner);
	}

	private ExpandableComposite createExpandableCompositeForCategory(final Composite parent,
			final ProblemCategory category) {

		final ExpandableComposite excomposite = new ExpandableComposite(parent, SWT.NONE,
				ExpandableComposite.TWISTIE | ExpandableComposite.CLIENT_INDENT);
		excomposite.setText(category.getName());

		excomposite.setExpanded(false);
		final Font font = JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT);
		excomposite.setFont(font);
		excomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		excomposite.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(final ExpansionEvent e) {
				// Expanding or collapsing a section changes the content height, so the scroll
				// minimum is recomputed and the layouts are refreshed.
				sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				content.layout();
				instance.layout();
			}
		});
		return excomposite;
	}

	private void createCompositeForProblemType(final Composite parent, final ProblemType problemType) {
		final Label l = new Label(parent, SWT.NONE);
		l.setText(problemType.getName());
		final Combo combo = new Combo(parent, SWT.DEFAULT);
		combo.setLayoutData(new GridData(GridData.END, GridData.CENTER, true, false));
		combo.add("Error");
		combo.add("Warning");
		combo.add("Disabled");

		ProblemState problemState = problemPreferences.getProblemState(problemType, regionType, project);
		final String stateText = problemState.toString();
		// A stored state that reads Undefined is replaced by the extension point's default for
		// this problem type and region.
		if ("Undefined".equals(stateText)) {
			problemState = problemTypeExtensionPoint.getDefaultProblemState(problemType.getPreferenceKey(),
					regionType.getID());
		}
		combo.setText(problemState.toString());
		// The listener is added after setText, so the initial value is not recorded as a change.
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				modifyCombo((Combo) e.widget, problemType);
			}
		});

		combos.put(problemType, combo);
	}

	private void modifyCombo(final Combo combo, final ProblemType problemType) {
		final String text = combo.getText();
		// Repeated edits to one combo overwrite its entry, so only the last choice is kept.
		stateChanges.put(problemType, ProblemState.parse(text));
	}

	public void performOK() {
		final Set<ProblemType> keySet = stateChanges.keySet();
		for (final ProblemType type : keySet) {
			// Writes against the project given at construction and the region chosen by its ID.
			problemPreferences.setProblemState(type, regionType, project, stateChanges.get(type));
		}
	}

	public void performDefaults() {
		final List<ProblemCategory> problemCategories = problemTypeExtensionPoint.getProblemCategories(regionType
				.getID());
		for (final ProblemCategory category : problemCategories) {
			final List<ProblemType> problemTypes = problemTypeExtensionPoint.getConfigurableProblemTypes(category,
					regionType);
			for (final ProblemType p : problemTypes) {
				// The stored preferences are not touched here; only performOK writes them.
				combos.get(p).setText(
						problemTypeExtensionPoint.getDefaultProblemState(p.getPreferenceKey(), regionType.getID())
								.toString());
			}
		}
	}

}
