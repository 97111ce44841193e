/*
 * Stores the contents of a package-like container in per-kind lists: sub-packages, classes
 * (including all nested inner classes), interfaces, namespaces, functions and variables. add sorts
 * elements into these lists and removal goes by compilation-unit name. Package paths are resolved
 * recursively, one name part per level. Queries with onlyExported drop elements that are SDK-based
 * or not accessible in the given build context. Getters without a build context return the live
 * lists, so changes made through them change this container.
 */
package com.mitator.fdt.core.outermodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractSourceUnitContainerModel extends AbstractOuterModelElement
		implements ISourceUnitContainerModel {

	/**
	 * Direct sub-packages only; deeper packages live inside each PackageModel.
	 */
	private List<PackageModel> packages = new ArrayList<PackageModel>();

	/**
	 * = classes + inner classes + inner inner classes + ..
	 */
	private List<IMasterClassModel> classModels = new ArrayList<IMasterClassModel>();
	private List<IMasterInterfaceModel> interfaceModels = new ArrayList<IMasterInterfaceModel>();
	private List<IMasterNamespaceModel> namespaceModels = new ArrayList<IMasterNamespaceModel>();
	private List<IMasterFunctionModel> functionModels = new ArrayList<IMasterFunctionModel>();
	private List<IMasterVariableModel> variableModels = new ArrayList<IMasterVariableModel>();

	public AbstractSourceUnitContainerModel(final String name,
			final IOuterModelElement parent) {
		super(name, parent);
	}

	public List<PackageModel> getPackages(final IBuildContext buildContext,
			final boolean onlyExported) {
		// When filtering, a copy is filtered so the stored list is left intact; without filtering,
		// the live list itself is returned.
		return onlyExported ? filter(buildContext, new ArrayList<PackageModel>(packages),
			onlyExported) : packages;
	}

	public List<PackageModel> getPackages() {
		return packages;
	}

	/**
	 * Direct packages are filtered first, then each package's own descendants are appended. The
	 * recursion loops over the unfiltered list, so descendants of a filtered-out package are still
	 * collected if they pass themselves.
	 */
	public List<PackageModel> getAllPackages(final IBuildContext buildContext,
			final boolean onlyExported) {
		List<PackageModel> result = new ArrayList<PackageModel>();
		result.addAll(packages);
		result = filter(buildContext, result, onlyExported);
		for (PackageModel p : packages) {
			result.addAll(p.getAllPackages(buildContext, onlyExported));
		}
		return result;
	}

	public List<IMasterClassModel> getClasses() {
		return classModels;
	}

	public List<IMasterInterfaceModel> getInterfaces() {
		return interfaceModels;
	}

	public List<IMasterNamespaceModel> getNamespaces() {
		return namespaceModels;
	}

	public List<IMasterFunctionModel> getFunctions() {
		return functionModels;
	}

	public List<IMasterVariableModel> getVariables() {
		return variableModels;
	}

	/**
	 * PackageModel is tested first, so a package is never stored as another kind. A class also
	 * brings its inner master classes into the flat class list. Any other type throws a
	 * RuntimeException.
	 */
	public void add(final IOuterModelElement model) {
		if (model instanceof PackageModel) {
			packages.add((PackageModel) model);
		} else if (model instanceof IMasterClassModel) {
			IMasterClassModel classModel = (IMasterClassModel) model;
			classModels.add(classModel);
			classModels.addAll(classModel.getInnerMasterClassModels());
		} else if (model instanceof IMasterInterfaceModel) {
			interfaceModels.add((IMasterInterfaceModel) model);
		} else if (model instanceof IMasterNamespaceModel) {
			namespaceModels.add((IMasterNamespaceModel) model);
		} else if (model instanceof IMasterFunctionModel) {
			functionModels.add((IMasterFunctionModel) model);
		} else if (model instanceof IMasterVariableModel) {
			variableModels.add((IMasterVariableModel) model);
		} else {
			throw new RuntimeException(model + " is of unkown type (actual model is \""
				+ this + "\").");
		}
	}

	/**
	 * Lists are tried in order, and the first list that contains a match ends the search; within
	 * that list every entry with the name is removed.
	 */
	public void removeMaster(final String name) {
		if (removeFromList(getClasses(), name)) {
		} else if (removeFromList(getInterfaces(), name)) {
		} else if (removeFromList(getNamespaces(), name)) {
		} else if (removeFromList(getFunctions(), name)) {
		} else if (removeFromList(getVariables(), name)) {
		}
	}

	public void removePackage(String name) {
		removeFromList(packages, name);
	}

	/**
	 * Uses the iterator's remove so the list can be edited while it is being walked; returns
	 * whether anything was removed.
	 */
	private <T extends IOuterModelElement> boolean removeFromList(List<T> list, String name) {
		boolean change = false;
		for (Iterator<T> i = list.iterator(); i.hasNext();) {
			T t = i.next();
			if (t.getCompilationUnitName().equals(name)) {
				i.remove();
				change = true;
			}
		}
		return change;
	}

	public List<ISourceUnitContainerModel> getPackages(final IBuildContext buildContext,
			final String packageName, final boolean onlyExported) {
		// The empty name stands for this container; the in-place filter may empty the one-element
		// list.
		if ("".equals(packageName)) {
			List<ISourceUnitContainerModel> result = new ArrayList<ISourceUnitContainerModel>();
			result.add(this);
			filter(buildContext, result, onlyExported);
			return result;
		}
		String[] parts = PackageSplitCache.INSTANCE.getPackageParts(packageName);
		ISourceUnitContainerModel foundPackage = getPackage(buildContext, parts, 0,
			onlyExported);
		if (foundPackage == null) {
			return Collections.emptyList();
		} else {
			return Collections.<ISourceUnitContainerModel> singletonList(foundPackage);
		}
	}

	/**
	 * Matches this container's name against parts[partNumber], then lets sub-packages match the
	 * next part. For parts {"a","b"}, "a" must equal this name, and a sub-package named "b" is
	 * returned when partNumber reaches the last index. An index past the end yields null.
	 */
	protected ISourceUnitContainerModel getPackage(final IBuildContext buildContext,
			final String[] parts, final int partNumber, final boolean onlyExported) {
		if (partNumber >= parts.length) {
			return null;
		}
		if (!getName().equals(parts[partNumber])) {
			return null;
		}
		if (partNumber + 1 == parts.length) {
			return filter(buildContext, this, onlyExported);
		}
		for (PackageModel p : getPackages(buildContext, onlyExported)) {
			ISourceUnitContainerModel foundPackage = p.getPackage(buildContext, parts,
				partNumber + 1, onlyExported);
			if (foundPackage != null) {
				return foundPackage;
			}
		}
		return null;
	}

	/**
	 * Returns a new list in a fixed kind order, with packages last; the class list already
	 * includes inner classes.
	 */
	public List<IOuterModelElement> getChildren() {
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>();
		result.addAll(getClasses());
		result.addAll(getInterfaces());
		result.addAll(getNamespaces());
		result.addAll(getFunctions());
		result.addAll(getVariables());
		result.addAll(packages);
		return result;
	}

	public List<IMasterModel> getAllMasterModels(final IBuildContext buildContext,
			final boolean onlyExported) {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		result.addAll(getClasses());
		result.addAll(getInterfaces());
		result.addAll(getNamespaces());
		result.addAll(getFunctions());
		result.addAll(getVariables());
		return filter(buildContext, result, onlyExported);
	}

	/**
	 * getAllPackages is already recursive, and each package adds only its own masters, so each
	 * package contributes once.
	 */
	public List<IMasterModel> getAllMasterModelsFromAllPackages(
			final IBuildContext buildContext, final boolean onlyExported) {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		result.addAll(getClasses());
		result.addAll(getInterfaces());
		result.addAll(getNamespaces());
		result.addAll(getFunctions());
		result.addAll(getVariables());
		filter(buildContext, result, onlyExported);
		for (PackageModel p : getAllPackages(buildContext, onlyExported)) {
			result.addAll(p.getAllMasterModels(buildContext, onlyExported));
		}
		return result;
	}

	/**
	 * With no types given, nothing is searched and null is returned. Kinds are checked in the
	 * order class, interface, namespace, function, variable, and the first name match that passes
	 * the export filter wins.
	 */
	public IMasterModel getMasterByName(final IBuildContext buildContext,
			final String name, final boolean onlyExported,
			final IMasterModel.TYPE... types) {
		List<IMasterModel> result = new ArrayList<IMasterModel>();
		if (typeIsIn(IMasterModel.TYPE.CLASS, types)) {
			result.addAll(getClasses());
		}
		if (typeIsIn(IMasterModel.TYPE.INTERFACE, types)) {
			result.addAll(getInterfaces());
		}
		if (typeIsIn(IMasterModel.TYPE.NAMESPACE, types)) {
			result.addAll(getNamespaces());
		}
		if (typeIsIn(IMasterModel.TYPE.FUNCTION, types)) {
			result.addAll(getFunctions());
		}
		if (typeIsIn(IMasterModel.TYPE.VARIABLE, types)) {
			result.addAll(getVariables());
		}
		for (IMasterModel oml : result) {
			if (oml.getName().equals(name)
				&& !(onlyExported && (oml.isSdkBased() || !oml.isAccessible(buildContext)))) {
				return oml;
			}
		}
		return null;
	}

	private boolean typeIsIn(final IMasterModel.TYPE type, final IMasterModel.TYPE[] types) {
		for (IMasterModel.TYPE t : types) {
			if (type == t) {
				return true;
			}
		}
		return false;
	}

	public abstract String getPackageName();

	/**
	 * The type is compared by identity with the interface classes, so only one exact kind list is
	 * added per level, and a subtype class token matches none of them. Afterward each sub-package
	 * adds its own matches recursively.
	 */
	public <T extends IOuterModelElement> Collection<T> getAllModels(
			final IBuildContext buildContext, final Class<T> type, final boolean onlyExported) {
		Collection<T> result = new ArrayList<T>();
		if (type == IClassModel.class) {
			result.addAll((Collection<? extends T>) classModels);
		} else if (type == IInterfaceModel.class) {
			result.addAll((Collection<? extends T>) interfaceModels);
		} else if (type == IFunctionModel.class) {
			result.addAll((Collection<? extends T>) functionModels);
		}
		// no else if!
		if (type == INamespaceModel.class) {
			result.addAll((Collection<? extends T>) namespaceModels);
		}
		// no else if!
		if (type == IVariableModel.class) {
			result.addAll((Collection<? extends T>) variableModels);
		} else if (type == PackageModel.class) {
			result.addAll((Collection<? extends T>) packages);
		}
		filter(buildContext, result, onlyExported);

		for (PackageModel p : packages) {
			result.addAll(p.getAllModels(buildContext, type, onlyExported));
		}
		return result;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	/**
	 * With onlyExported set, this returns null for a null, SDK-based or inaccessible model;
	 * otherwise the model is returned unchanged.
	 */
	private <T extends IOuterModelElement> T filter(final IBuildContext buildContext,
			final T model, final boolean onlyExported) {
		return onlyExported ? (model == null || model.isSdkBased() || !model
				.isAccessible(buildContext)) ? null : model : model;
	}

	/**
	 * Removes entries in place and returns the same collection, so callers must pass a modifiable
	 * collection.
	 */
	private <T extends Collection<? extends IOuterModelElement>> T filter(
			final IBuildContext buildContext, final T models, final boolean onlyExported) {
		if (onlyExported) {
			for (Iterator<? extends IOuterModelElement> it = models.iterator(); it
				.hasNext();) {
				IOuterModelElement next = it.next();
				if (next.isSdkBased() || !next.isAccessible(buildContext)) {
					it.remove();
				}
			}
			return models;
		}
		return models;
	}

	/**
	 * Returns the given context unchanged.
	 */
	public IBuildContext getBuildContext(IBuildContext buildContext) {
		return buildContext;
	}

}
