/*
 * Keeps a bit set of active profiler filters, shows one toolbar check box for each bit the view
 * asks for, and turns that bit set into a list of IProfilerFilter objects. The view calls
 * createButtons once, then calls setModel each time its model changes. setModel copies the model's
 * flag into filterFlag, syncs the check boxes and returns the filter list. When the user clicks a
 * box, SwitchAction updates filterFlag and passes a freshly built list to the listener's refresh.
 * filterFlag is the state that the actions and createFilters share.
 */
package com.mitator.fdt.ui.profiler.views.handler;

import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.core.profiler.model.statistic.BuiltinFilter;
import com.mitator.fdt.core.profiler.model.statistic.ExcludedPackageFilter;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;
import com.mitator.fdt.core.profiler.model.statistic.IncludedPackageFilter;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;
import com.mitator.fdt.ui.profiler.views.filter.AgentClassesFilter;
import com.mitator.fdt.ui.profiler.views.filter.IFilterListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.part.ViewPart;

/**
 * Generic filter handler which can filter internal actions, native calls,
 * calls/allocations from internal packages and not included packages or
 * excluded packages. As a model source uses IProfilingSessionModel provided on
 * setModel for included/excluded packages and calls back with filters for
 * actions/objects.
 * 
 */
public class FilterHandler<E extends ISample> {

	/**
	 * Each action stays null unless createButtons was called with its bit, which is why
	 * updateAction and createFilters test for null.
	 */
	private Action internalActionsAction;
	private final ViewPart view;
	private Action includedPackagesAction;
	private Action excludedPackagesAction;
	private Action internalPackagesAction;
	private Action nativesAction;

	private final IFilterListener<E> listener;

	/**
	 * Uses the same bit values as the createButtons flags; it is set from the model in setModel
	 * and changed by SwitchAction.run.
	 */
	private int filterFlag;

	public FilterHandler(ViewPart view, IFilterListener<E> listener) {
		super();
		this.view = view;
		this.listener = listener;
	}

	/**
	 * Flag bits: 1 internal actions, 2 internal packages, 4 natives,
	 * 8 not included packages, 16 excluded packages.
	 */
	public void createButtons(int filterTypes) {
		IToolBarManager mgr = view.getViewSite().getActionBars()
				.getToolBarManager();
		// Buttons are added in the order internal packages, natives, internal actions, included,
		// excluded, which is not bit order; for example filterTypes 6 adds only the internal
		// packages and natives buttons.
		if ((filterTypes & 2) > 0) {
			internalPackagesAction = new SwitchAction(
					"Filter internal packages", IAction.AS_CHECK_BOX,
					2);
			internalPackagesAction.setId("filterHandler.internalPackages");
			internalPackagesAction.setImageDescriptor(ProfilerUIPlugin
					.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler",
							"icons/package_filter.gif"));
			mgr.add(internalPackagesAction);
		}
		if ((filterTypes & 4) > 0) {
			nativesAction = new SwitchAction("Filter native objects",
					IAction.AS_CHECK_BOX, 4);
			nativesAction.setId("filterHandler.natives");
			nativesAction.setImageDescriptor(ProfilerUIPlugin
					.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler",
							"icons/native_filter.gif"));
			mgr.add(nativesAction);
		}
		if ((filterTypes & 1) > 0) {
			internalActionsAction = new SwitchAction("Filter AVM actions",
					IAction.AS_CHECK_BOX, 1);
			internalActionsAction.setId("filterHandler.internalActions");
			internalActionsAction.setImageDescriptor(ProfilerUIPlugin
					.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler",
							"icons/internal_filter.gif"));
			mgr.add(internalActionsAction);
		}

		if ((filterTypes & 8) > 0) {
			includedPackagesAction = new SwitchAction("Filter not included packages",
					IAction.AS_CHECK_BOX,
					8);
			includedPackagesAction.setId("filterHandler.includedPackages");
			includedPackagesAction.setImageDescriptor(ProfilerUIPlugin
					.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler",
							"icons/filters.gif"));
			mgr.add(includedPackagesAction);
		}
		if ((filterTypes & 16) > 0) {
			excludedPackagesAction = new SwitchAction("Filter excluded packages",
					IAction.AS_CHECK_BOX,
					16);
			excludedPackagesAction.setId("filterHandler.excludesPackages");
			excludedPackagesAction.setImageDescriptor(ProfilerUIPlugin
					.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler",
							"icons/filters2.gif"));
			mgr.add(excludedPackagesAction);
		}
		// Forces the toolbar to rebuild so that the newly added buttons show.
		mgr.update(true);
	}

	/**
	 * Needs to be called by the view whenever the model changes to update
	 * internal states and filters.
	 */
	public List<IProfilerFilter<E>> setModel(IProfilingSessionModel model) {
		filterFlag = model.getFilterFlag();
		updateAction(internalPackagesAction,
				2, filterFlag, true);
		updateAction(internalActionsAction,
				1, filterFlag, true);
		updateAction(nativesAction, 4, filterFlag,
				true);
		// The package filter boxes are enabled only when the model has at least one included or
		// excluded package, but their checked state still follows filterFlag.
		updateAction(includedPackagesAction, 8,
				filterFlag, model.getIncludedPackagesForFilter().length > 0);
		updateAction(excludedPackagesAction, 16,
				filterFlag, model.getExcludedPackagesForFilter().length > 0);
		// Returns the list without calling the listener, so the caller applies it.
		return createFilters();
	}

	private void updateAction(Action action, int actionFlag, int filterFlag,
			boolean enabled) {
		if (action != null) {
			action.setEnabled(enabled);
			// Example: filterFlag 5 checks the boxes for bits 1 and 4 and unchecks the one for bit
			// 2.
			action.setChecked((filterFlag & actionFlag) > 0);
		}
	}

	private final class SwitchAction extends Action {

		private final int switchFlag;

		private SwitchAction(String text, int style, int switchFlag) {
			super(text, style);
			this.switchFlag = switchFlag;
		}

		public void run() {
			if (isChecked()) {
				filterFlag |= switchFlag;
			} else {
				// XOR flips the bit; when an earlier check set the bit, this clears it, e.g. flag
				// 6 with switch 4 becomes 2.
				filterFlag ^= switchFlag;
			}
			// Rebuilds the filter list and hands it to the listener so the view filters again.
			updateViewers();
		}
	}

	private void updateViewers() {
		List<IProfilerFilter<E>> filters = createFilters();
		listener.refresh(filters);
	}

	private List<IProfilerFilter<E>> createFilters() {
		List<IProfilerFilter<E>> filters = new ArrayList<IProfilerFilter<E>>();
		// BuiltinFilter receives the whole flag, bits 8 and 16 included, and is left out when no
		// bit is set.
		if (filterFlag != 0) {
			filters.add(new BuiltinFilter<E>(filterFlag));
		}
		// Package lists come from the listener's model, not from the model last passed to
		// setModel, and the package filters are skipped while that model is null.
		IProfilingSessionModel model = listener.getModel();
		if (model != null) {
			// The included and excluded filters follow the check boxes rather than filterFlag bits
			// 8 and 16.
			if (includedPackagesAction != null && includedPackagesAction.isChecked()) {
				filters.add(new IncludedPackageFilter<E>(model.getIncludedPackagesForFilter()));
			} 
			if (excludedPackagesAction != null && excludedPackagesAction.isChecked()) {
				filters.add(new ExcludedPackageFilter<E>(model.getExcludedPackagesForFilter()));
			}
		}
		// The agent class filter is appended last on every call, so the returned list is never
		// empty.
		filters.add(AgentClassesFilter.<E> getInstance());
		return filters;
	}
}
