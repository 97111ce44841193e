/*
 * Shared base for class models built from MXML or FXG sources. It holds sets of import namespaces,
 * scopes, states, state groups and inner classes, filled through the add methods and exposed
 * through the getters. getLocalChildren merges these with the superclass's children in a fixed
 * group order. Inner master classes are kept apart and are not part of the local children. The fxg
 * flag is set in the constructor and, within this class, only affects toString and isFxg.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.AbstractClassModel;
import com.mitator.fdt.core.outermodel.IMXMLImportNamespaceModel;
import com.mitator.fdt.core.outermodel.IMXMLStateGroupModel;
import com.mitator.fdt.core.outermodel.IMXMLStateModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IScopeModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractMxmlClassModel extends AbstractClassModel implements IMxmlClassModel {

	/**
	 * These collections are hash sets, so duplicates by equals are dropped and the order within
	 * each group is not defined.
	 */
	private Set<IMXMLImportNamespaceModel> importNamespaces = new HashSet<IMXMLImportNamespaceModel>();
	private Set<IScopeModel> scopeModels = new HashSet<IScopeModel>();
	private Set<IMXMLStateModel> stateModels = new HashSet<IMXMLStateModel>();
	private Set<IMXMLStateGroupModel> stateGroupModels = new HashSet<IMXMLStateGroupModel>();
	private Set<IMxmlClassModel> innerClasses = new HashSet<IMxmlClassModel>();
	/**
	 * This is a list, so unlike the sets above it keeps duplicates and insertion order.
	 */
	private List<IMasterClassModel> innerMasterClasses = new ArrayList<IMasterClassModel>();
	/**
	 * The field is public and not final, so code outside this class can change it after
	 * construction.
	 */
	public boolean fxg;

	public AbstractMxmlClassModel(String name, IOuterModelElement parent, boolean fxg) {
		super(name, parent);
		this.fxg = fxg;
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.core.outermodel.IOuterModelElement#getLocalChildren()
	 */
	public final List<IOuterModelElement> getLocalChildren() {
		List<IOuterModelElement> localChildren = super.getLocalChildren();
		// The namespaces are read through the getter, so a set installed by setImportNamespaces is
		// the one that gets merged.
		Set<IMXMLImportNamespaceModel> importNamespaces = getImportNamespaces();
		// The capacity counts only three of the groups. It is just an initial size, and the list
		// grows to hold the state, state group and inner class entries too.
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(localChildren.size()+importNamespaces.size()+scopeModels.size());
		// The groups are appended in this order: import namespaces, then superclass children,
		// scopes, states, state groups and inner classes.
		result.addAll(importNamespaces);
		result.addAll(localChildren);
		result.addAll(scopeModels);
		result.addAll(stateModels);
		result.addAll(stateGroupModels);
		result.addAll(innerClasses);
		return result;
	}

	public Set<IMXMLStateModel> getStateModels() {
		// The getters return the live collections, so changes a caller makes to them change this
		// model.
		return stateModels;
	}
	
	public List<IOuterModelElement> getStateAndStateGroupModels() {
		// A new list is built on each call, with states first and then state groups.
		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>();
		result.addAll(stateModels);
		result.addAll(stateGroupModels);
		return result;
	}
	
	public void addStateModel(IMXMLStateModel stateModel) {
		stateModels.add(stateModel);
	}

	public void setImportNamespaces(Set<IMXMLImportNamespaceModel> importNamespaces) {
		// The set is stored by reference, so later changes to the caller's set show up here.
		this.importNamespaces = importNamespaces;
	}

	public Set<IMXMLImportNamespaceModel> getImportNamespaces() {
		return importNamespaces;
	}

	public void addScopeModel(IScopeModel scopeModel) {
		scopeModels.add(scopeModel);
	}

	public Set<IScopeModel> getScopeModels() {
		return scopeModels;
	}

	public Set<IMXMLStateGroupModel> getStateGroupModels() {
		return stateGroupModels;
	}

	public void addInnerClass(IMxmlClassModel model) {
		innerClasses.add(model);
	}

	public void addStateGroupModel(IMXMLStateGroupModel mxmlStateGroupModel) {
		stateGroupModels.add(mxmlStateGroupModel);
	}

	public String toString() {
		return super.toString()+(fxg?"[FXG]":"[MXML]");
	}

	public boolean isFxg() {
		return fxg;
	}

	public Set<IMxmlClassModel> getInnerClasses() {
		return innerClasses;
	}
	
	public void addInnerMasterClass(IMasterClassModel classModel) {
		innerMasterClasses.add(classModel);
	}

	public List<IMasterClassModel> getInnerMasterClassModels() {
		return innerMasterClasses;
	}
}
