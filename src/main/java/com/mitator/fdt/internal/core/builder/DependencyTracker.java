/*
 * Keeps, for one project, a two-way index of links between bindings. linksTo maps each master's
 * declaration binding to the targets that its source computes. linkedFrom maps each target back to
 * the bindings that link to it. buildAllDependencies fills both maps from every local master model
 * and flags masters that report binding errors. updateDependencies then applies added, changed and
 * removed sets, recomputing targets and carrying the recomputation on to the bindings that link to
 * a changed one. buildContext is assigned only in buildAllDependencies, so that call must come
 * before incremental updates or link queries.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.resources.ProjectAdapterFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IProject;

public class DependencyTracker implements IDependencyTracker {

	/**
	 * Source binding to the set of targets its master reported through COMPUTE_TARGETS; the stored
	 * set is the computed one itself, replaced as a whole on each update.
	 */
	private Map<Binding, Set<Binding>> linksTo = new HashMap<Binding, Set<Binding>>();
	/**
	 * Reverse index, target to the bindings linking to it; insert, remove and diff methods below
	 * keep it in step with linksTo.
	 */
	private Map<Binding, Set<Binding>> linkedFrom = new HashMap<Binding, Set<Binding>>();
	/**
	 * Bindings whose master reported binding errors, plus callers of a removed binding; all of
	 * them are rechecked after each added binding.
	 */
	private Set<Binding> bindingsWithDependencyProblems = new HashSet<Binding>();

	private final IProject project;
	private IBuildContext buildContext;
	/**
	 * Guards only the two map writes in insertMasterInMaps; every other mutation of the maps runs
	 * without it.
	 */
	private final ReentrantLock insertIntoMapsLock = new ReentrantLock();

	public DependencyTracker(IProject project) {
		this.project = project;
	}

	public void buildAllDependencies() {
		ProjectModel projectModel = FDTModel2.getInstance()
				.getProjectModel(project);
		// Stored for all later target computations and error checks, and read directly by trackers
		// of other projects in getAllLinksFrom.
		buildContext = projectModel.getBuildContext();
		// The runner calls the runnable once per master, in iteration order, on this thread.
		IterableRunner<IMasterModel> runner = new IterableRunner<IMasterModel>();
		IterableRunnerRunnable<IMasterModel> runnable = new IterableRunnerRunnable<IMasterModel>() {
			public void run(IMasterModel m) {
				insertMasterInMaps(m);
				if (masterContainsBindingErrors(m)) {
					addToBindingsWithDependencyProblems(m.getDeclarationBinding());
				}
			}
		};
		try {
			runner.run(projectModel.getAllLocalMasterModels(), runnable);
		} catch (InterruptedException e) {
			// An interruption is logged and the interrupt flag restored; the maps keep the masters
			// processed so far.
			FDTCorePlugin.log(e);
			Thread.currentThread().interrupt();
		}
	}

	public void updateDependencies(Set<Binding> added,
			Set<Binding> changed, Set<Binding> removed) {
		// Shared by all three passes, so propagation to callers skips any binding already
		// recomputed in this call; that also stops a cycle of links from recursing without end.
		Set<Binding> alreadyUpdated = new HashSet<Binding>();

		// Removals run first: they drop stale entries and put each caller of a removed binding
		// into the problem set, which the recheck inside addDependencies then picks up.
		if (removed != null)
			for (Binding f : removed) {
				removeDependencies(f);
			}
		if (added != null)
			for (Binding f : added) {
				addDependencies(f, alreadyUpdated);
			}

		if (changed != null)
			for (Binding f : changed) {
				updateDependencies(f, alreadyUpdated);
			}
	}

	/**
	 * Drops all links and problems; buildContext is kept as it was.
	 */
	public void clean() {
		linksTo = new HashMap<Binding, Set<Binding>>();
		linkedFrom = new HashMap<Binding, Set<Binding>>();
		bindingsWithDependencyProblems = new HashSet<Binding>();
	}

	/**
	 * This method gives you links in the concrete projects and in their
	 * dependend projects.
	 */
	public Set<FullBinding> getAllLinksFrom(Binding binding) {
		// Local callers are paired with this project's build context; callers found in each
		// dependent project are paired with that project's own context.
		Set<FullBinding> links = new HashSet<FullBinding>();
		translate(getLocalLinksFrom(binding), buildContext, links);
		for (IProject dependentProject : ProjectAdapterFactory
				.getDependentProjects(project)) {
			// The project itself is skipped here because its links were already added above.
			if (!dependentProject.equals(project)) {
				IFlashProject flashProject = dependentProject
						.getAdapter(IFlashProject.class);
				IDependencyTracker dependencyTracker = flashProject
						.getServiceFactory().getDependencyTracker();
				// The dependent project's tracker is cast to DependencyTracker so its buildContext
				// field can be read.
				translate(
						dependencyTracker.getLocalLinksFrom(binding),
						((DependencyTracker) dependencyTracker).buildContext,
						links);
			}
		}
		return links;
	}

	private void translate(Set<Binding> localLinksFrom,
			IBuildContext buildContext, Collection<FullBinding> target) {
		for (Binding b : localLinksFrom) {
			target.add(new FullBinding(b, buildContext));
		}
	}

	/**
	 * Returns a fresh mutable copy, so callers can iterate or change it while the maps are being
	 * modified, as removeDependencies does.
	 */
	public Set<Binding> getLocalLinksFrom(Binding binding) {
		Set<Binding> l = linkedFrom.get(binding);
		if (l == null)
			return new HashSet<Binding>();
		return new HashSet<Binding>(l);
	}

	/**
	 * Copies a present entry; a missing entry yields the immutable empty set, not a fresh one.
	 */
	public Set<Binding> getAllLinksTo(Binding binding) {
		Set<Binding> l = linksTo.get(binding);
		if (l == null)
			return Collections.emptySet();
		return new HashSet<Binding>(l);
	}

	/**
	 * Returns the live set, so anything a caller does to it changes the tracker's state.
	 */
	public Set<Binding> getBindingsWithDependencyProblems() {
		return bindingsWithDependencyProblems;
	}

	public boolean hasDependencyProblems(Binding masterBinding) {
		return getBindingsWithDependencyProblems().contains(masterBinding);
	}

	/**
	 * Targets are computed before taking the lock, so only the map writes are serialised.
	 */
	private void insertMasterInMaps(IMasterModel master) {
		Binding masterBinding = master.getDeclarationBinding();
		@SuppressWarnings("unchecked")
		Set<Binding> targets = (Set<Binding>) master.performActionOnSource(
				CoreActions.COMPUTE_TARGETS, buildContext);
		// A null result from the source action counts as no targets.
		if (targets == null)
			targets = Collections.emptySet();
		insertIntoMapsLock.lock();
		try {
			// The linksTo entry is replaced outright by the newly computed set.
			insertSourceInLinksTo(masterBinding, targets);
			insertSourceInLinkedFrom(masterBinding, targets);
		} finally {
			insertIntoMapsLock.unlock();
		}
	}

	private boolean masterContainsBindingErrors(IMasterModel master) {
		Boolean containsErrors = (Boolean) master.performActionOnSource(
				CoreActions.CONTAINS_BINDING_ERRORS, buildContext);
		// A null answer counts as no errors.
		if (containsErrors == null) {
			return false;
		}
		return containsErrors;
	}

	private void addToBindingsWithDependencyProblems(Binding b) {
		bindingsWithDependencyProblems.add(b);
	}

	private void addDependencies(Binding binding, Set<Binding> alreadyUpdated) {
		// The binding's target is assumed to be a master model.
		IMasterModel target = (IMasterModel) binding.getTarget(buildContext);
		insertMasterInMaps(target);
		if (masterContainsBindingErrors(target)) {
			addToBindingsWithDependencyProblems(binding);
		}

		// A new master may provide something that a flagged binding failed to link to, so every
		// flagged binding is checked for changed targets.
		updateDependenciesForBindingsWithProblems(alreadyUpdated);
	}

	/**
	 * Remove the links from binding->targets and targets->binding and the
	 * binding
	 */
	private void removeDependencies(Binding binding) {
		// Outgoing targets are read before removeMasterFromMaps deletes the entry.
		Set<Binding> called = getAllLinksTo(binding);
		removeTargetsFromLinkedFrom(binding, called);
		// Example: if A links to removed B, B is taken out of linksTo[A] and A is flagged, so a
		// later addition rechecks A.
		for (Binding b : getLocalLinksFrom(binding)) {
			Set<Binding> set = linksTo.get(b);
			if (set != null) {
				set.remove(binding);
				bindingsWithDependencyProblems.add(b);
			}
		}
		// Also takes the binding out of the problem set, and drops its list of callers.
		removeMasterFromMaps(binding);
	}

	/**
	 * Remove all entries where source OR target is binding
	 */
	private void removeMasterFromMaps(Binding binding) {
		linksTo.remove(binding);
		linkedFrom.remove(binding);
		bindingsWithDependencyProblems.remove(binding);
	}

	private void insertSourceInLinksTo(Binding source, Set<Binding> targets) {
		linksTo.put(source, targets);
	}

	/**
	 * The caller set for a target is created the first time that target is seen.
	 */
	private void insertSourceInLinkedFrom(Binding source, Set<Binding> targets) {
		for (Binding target : targets) {
			Set<Binding> sources = linkedFrom.get(target);
			if (sources == null) {
				sources = new HashSet<Binding>();
				linkedFrom.put(target, sources);
			}
			sources.add(source);
		}
	}

	private void updateDependenciesForBindingsWithProblems(
			Set<Binding> alreadyUpdated) {
		Set<Binding> problemBindings = new HashSet<Binding>(
				bindingsWithDependencyProblems);
		for (Binding b : problemBindings) {
			updateDependencyForBindingWithProblem(b, alreadyUpdated);
		}

	}

	private void updateDependencyForBindingWithProblem(Binding b,
			Set<Binding> alreadyUpdated) {
		// Only when the stored targets differ from freshly computed ones are b and each of its old
		// targets recomputed, along with their callers.
		Set<Binding> oldTargets = getAllLinksTo(b);
		if (hasLinkesToChanged(b, oldTargets)) {
			updateDependencies(b, alreadyUpdated);
			for (Binding c : oldTargets) {
				updateDependencies(c, alreadyUpdated);
			}
		}
	}

	private boolean hasLinkesToChanged(Binding binding, Set<Binding> oldTargets) {
		Set<Binding> newTargets = computeNewTargets(binding);
		// The sets are equal only if each contains the other. Example: old {X,Y} and new {X}; new
		// is inside old, but old is not inside new, so the result is true.
		return !oldTargets.containsAll(newTargets)
				|| !newTargets.containsAll(oldTargets);
	}

	private Set<Binding> computeNewTargets(Binding binding) {
		IOuterModelElement master = binding.getTarget(buildContext);
		// A binding that no longer resolves to a master is given no targets.
		if (master == null)
			return Collections.emptySet();
		@SuppressWarnings("unchecked")
		Set<Binding> newTargets = (Set<Binding>) master.performActionOnSource(
				CoreActions.COMPUTE_TARGETS, buildContext);
		if (newTargets == null)
			return Collections.emptySet();
		return newTargets;
	}

	/**
	 * Marking the binding before propagating keeps callers that link back to it from recomputing
	 * it again.
	 */
	private void updateDependencies(Binding binding, Set<Binding> alreadyUpdated) {
		updateDependenciesForBinding(binding);
		alreadyUpdated.add(binding);
		updateDependenciesOfBindingsThatLinksToBinding(binding, alreadyUpdated);
	}

	public void updateBindingProblemSet(Set<Binding> bindings) {
		for (Binding binding : bindings) {
			updateBindingProblemSetForOne(binding);
		}

	}

	/**
	 * A binding with no target leaves the problem set; otherwise only a true
	 * CONTAINS_BINDING_ERRORS answer keeps or adds it.
	 */
	private void updateBindingProblemSetForOne(Binding binding) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target == null) {
			bindingsWithDependencyProblems.remove(binding);
			return;
		}
		Boolean containsError = (Boolean) target.performActionOnSource(
				CoreActions.CONTAINS_BINDING_ERRORS, buildContext);
		if (containsError != null && containsError) {
			bindingsWithDependencyProblems.add(binding);
		} else {
			bindingsWithDependencyProblems.remove(binding);
		}
	}

	private void updateDependenciesForBinding(Binding binding) {
		// Example: stored {A,B} and new {B,C}; the binding leaves linkedFrom[A], joins
		// linkedFrom[C], and linksTo becomes {B,C}.
		Set<Binding> newTargets = computeNewTargets(binding);
		// Remove Targets
		Set<Binding> removeTargets = computeTargetsToRemove(binding, newTargets);
		removeTargetsFromLinkedFrom(binding, removeTargets);
		// Add Targets
		Set<Binding> addTargets = computeTargetsToAdd(binding, newTargets);
		addBindingToLinkedFromOfTargets(binding, addTargets);

		// Must run last, because both diffs above read the old linksTo entry.
		setNewTargetsForBinding(binding, newTargets);
	}

	/**
	 * Determine targets that must be removed from the given binding's calls
	 * (linksTo)
	 */
	private Set<Binding> computeTargetsToRemove(Binding binding,
			Set<Binding> newTargets) {
		Set<Binding> removeDiffTargets = getAllLinksTo(binding);
		removeDiffTargets.removeAll(newTargets);
		return removeDiffTargets;
	}

	private Set<Binding> computeTargetsToAdd(Binding binding,
			Set<Binding> newTargets) {
		Set<Binding> addDiffTargets = new HashSet<Binding>(newTargets);
		addDiffTargets.removeAll(getAllLinksTo(binding));
		return addDiffTargets;
	}

	/**
	 * Remove the given binding from the entries of the removeDiffTargets in the
	 * linkedFrom map.
	 * 
	 * @param binding
	 *            The binding that must be removed.
	 * @param removeDiffTargets
	 *            The entries where the given binding must be removed.
	 */
	private void removeTargetsFromLinkedFrom(Binding binding,
			Set<Binding> removeDiffTargets) {
		for (Binding b : removeDiffTargets) {
			Set<Binding> callers = linkedFrom.get(b);
			// Targets without a caller set are skipped.
			if (callers != null)
				callers.remove(binding);
		}
	}

	/**
	 * Add the given binding to the entries of the addDiffTargets in the
	 * linkedFrom map.
	 * 
	 * @param binding
	 *            The binding that must be added.
	 * @param addDiffTargets
	 *            The entries where the given binding must be added.
	 */
	private void addBindingToLinkedFromOfTargets(Binding binding,
			Set<Binding> addDiffTargets) {
		for (Binding b : addDiffTargets) {
			Set<Binding> callers = linkedFrom.get(b);
			if (callers == null) {
				callers = new HashSet<Binding>();
				linkedFrom.put(b, callers);
			}
			callers.add(binding);
		}
	}

	private void setNewTargetsForBinding(Binding binding, Set<Binding> newTargets) {
		linksTo.put(binding, newTargets);
	}

	private void updateDependenciesOfBindingsThatLinksToBinding(Binding binding,
			Set<Binding> alreadyUpdated) {
		Set<Binding> transitiveToRebuild = getLocalLinksFrom(binding);
		if (transitiveToRebuild != null)
			for (Binding b : transitiveToRebuild) {
				// Callers already recomputed during this update are not visited again.
				if (alreadyUpdated.contains(b))
					continue;
				updateDependencies(b, alreadyUpdated);
			}

	}
}
