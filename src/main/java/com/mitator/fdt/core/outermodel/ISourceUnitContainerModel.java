/*
 * Models a container of packages and master models in the outer model. Most lookups take a build
 * context and a flag that includes elements which are not accessible. Models can be listed locally
 * or across all nested packages, collected by model class, or found by name and, optionally,
 * restricted to IMasterModel.TYPE kinds.
 */
package com.mitator.fdt.core.outermodel;

import java.util.Collection;
import java.util.List;

public interface ISourceUnitContainerModel extends IOuterModelElement {

	public void removeMaster(String name);

	void removePackage(String packageName);


	public List<ISourceUnitContainerModel> getPackages(IBuildContext buildContext, String packageName, boolean includedNotAccessible);

	public List<IMasterModel> getAllMasterModels(IBuildContext buildContext, boolean includedNotAccessible);

	List<IMasterModel> getAllMasterModelsFromAllPackages(IBuildContext buildContext, boolean includedNotAccessible);

	/**
	 * The type varargs let callers restrict a match to several kinds at once, for example
	 * TYPE.CLASS and TYPE.INTERFACE.
	 */
	IMasterModel getMasterByName(IBuildContext buildContext, String name, boolean includedNotAccessible, IMasterModel.TYPE... type);

	public String getPackageName();

	<T extends IOuterModelElement> Collection<T> getAllModels(IBuildContext buildContext, Class<T> type, boolean includedNotAccessible);

	public void add(IOuterModelElement model);

	public Collection<? extends PackageModel> getAllPackages(IBuildContext buildContext, boolean includedNotAccessible);

	public List<PackageModel> getPackages(IBuildContext buildContext, boolean includedNotAccessible);

	public boolean isLocal();
	
	public void setExported(boolean  exported);
	
	public IBuildContext getBuildContext(IBuildContext buildConntext);

}
