package com.mitator.fdt.core.outermodel;

import java.util.List;

/**
 * SWCPackageModels represent the packages in the SWC.
 * 
 *
 */
public class SWCPackageModel extends PackageModel {

	/**
	 * Computed on first use and kept; see getAllMasterModels and getChildren.
	 */
	private List<IMasterModel> masterModels;
	private List<IOuterModelElement> children;
	private boolean sdkBased;
	private IDocumentationHandler documentationHandler;

	public SWCPackageModel(String name, Object source, IOuterModelElement parent, boolean sdkBased, IDocumentationHandler documentationHandler)
	{
		super(name, source, parent);
		this.sdkBased = sdkBased;
		this.documentationHandler = documentationHandler;
	}
	
	/**
	 * The full result of this method will be cached for all future invocation.
	 */
	@Override
	public List<IMasterModel> getAllMasterModels(IBuildContext buildContext, boolean onlyExported)
	{
		if(masterModels == null)
		{
			masterModels = super.getAllMasterModels(buildContext, onlyExported);
		}
		return masterModels;
	}
	
	/**
	 * The full result of this method will be cached for all future invocation.
	 */
	@Override
	public List<IOuterModelElement> getChildren()
	{
		if(children == null)
		{
			children = super.getChildren();
		}
		return children;
	}
	
	@Override
	public Object getSource(IBuildContext buildContext)
	{
		// The package has no source of its own and reports its parent's source, so the parent must
		// be set.
		return getParent().getSource(buildContext);
	}
	
	@Override
	public boolean isSdkBased()
	{
		return sdkBased;
	}

	public void setSdkBased(boolean sdkBased)
	{
		this.sdkBased = sdkBased;
	}
	
	@Override
	public void setParent(IOuterModelElement parent)
	{
		super.setParent(parent);
	}
	
	@Override
	public IDocumentationHandler getDocumentationHandler(IBuildContext buildContext)
	{
		// A handler given to the constructor wins; with null the superclass handler is used.
		return documentationHandler == null ? super.getDocumentationHandler(buildContext) : documentationHandler;
	}
}
