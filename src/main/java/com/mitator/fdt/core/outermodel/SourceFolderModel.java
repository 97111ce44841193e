/*
 * Models a workspace folder as a source container. Its source is the folder itself and its
 * identifier is empty. It maps a resource to the container model that holds it: a resource
 * directly in the folder maps to this model, and a deeper one maps to the first package named
 * after the resource's folder path below this folder. That lookup uses the build context of the
 * resource's project model.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class SourceFolderModel extends AbstractSourceContainerModel {

	private IContainer folder;

	public SourceFolderModel(IContainer folder, IOuterModelElement parent, boolean exported)
	{
		super(folder.getName(), parent);
		this.folder = folder;
		setExported(exported);
	}
	
	@Override
	public Object getSource(IBuildContext buildContext)
	{
		return folder;
	}
	
	public IContainer getFolder()
	{
		return folder;
	}

	@Override
	protected ElementIdentifier createIdentifier()
	{
		return new ElementIdentifier(""); //$NON-NLS-1$
	}
	
	@Override
	public ISourceUnitContainerModel getPackageForResource(IResource resource)
	{
		IPath filePath = resource.getFullPath();
		IPath folderPath = getFolder().getFullPath();
		// A file adds one segment to its folder's path. For folder /p/src (2 segments), the file
		// /p/src/A.as (3 segments) matches, and so does the folder /p/src itself (2 + 0).
		if(folderPath.segmentCount() + (resource instanceof IFile ? 1 : 0) == filePath.segmentCount())
		{
			return this;
		}
		IBuildContext buildContext = FDTModel2.getInstance().getProjectModel(resource.getProject()).getBuildContext();
		return getFirstPackage(buildContext, createPackageNameFromResource(resource), false);
	}

	private String createPackageNameFromResource(IResource resource)
	{
		// Worked example: folder src and file src/com/x/A.as. The parent is src/com/x, removing
		// the folder's 1 segment leaves com/x, and the result is com.x.
		IResource container = resource instanceof IFile ? resource.getParent() : resource;
		IPath path = container.getProjectRelativePath().removeFirstSegments(getFolder().getProjectRelativePath().segmentCount());
		return path.toString().replace("/", "."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.SOURCE_FOLDER.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "SourceFolder"; //$NON-NLS-1$
	}
	
	@Override
	public boolean isSdkBased()
	{
		return false;
	}
	

}
