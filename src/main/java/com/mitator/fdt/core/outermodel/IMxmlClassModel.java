/*
 * Extends a class model with MXML-specific children: states, state groups, scopes, import
 * namespaces and nested MXML inner classes. States and state groups are offered as separate sets
 * or together as one element list. An FXG flag and a reference source strategy complete the
 * contract.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.source.ISourceStrategy;

import java.util.List;
import java.util.Set;

public interface IMxmlClassModel extends IClassModel {

	Set<IMXMLStateModel> getStateModels();

	List<IOuterModelElement> getStateAndStateGroupModels();

	void addStateModel(IMXMLStateModel stateModel);

	void setImportNamespaces(Set<IMXMLImportNamespaceModel> importNamespaces);

	Set<IMXMLImportNamespaceModel> getImportNamespaces();

	void addScopeModel(IScopeModel scopeModel);

	Set<IScopeModel> getScopeModels();

	Set<IMXMLStateGroupModel> getStateGroupModels();

	void addStateGroupModel(IMXMLStateGroupModel stateGroupModel);
	
	boolean isFxg();

	void setReferenceStrategy(ISourceStrategy referenceStrategy);

	void addInnerClass(IMxmlClassModel imxmlClassModel);

	Set<IMxmlClassModel> getInnerClasses();

}
