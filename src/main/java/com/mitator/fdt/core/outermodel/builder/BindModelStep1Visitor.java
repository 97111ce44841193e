/*
 * Resource visitor that runs the first model-binding step on files. For each file other than the
 * starting resource, it asks the extension point for a source unit generator; when one exists, it
 * fetches the file's master models in the given project and passes each non-null model to
 * bindModelStep1. The extension point is looked up once in the constructor. Every visit returns
 * true, so the walk continues into all members.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ISourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

import java.util.Iterator;

public class BindModelStep1Visitor implements IResourceVisitor{
	private IOuterModelSourceUnitGeneratorExtensionPoint omsugExtensionPoint;

	private IResource resource;

	private final ProjectModel projectModel;

	public BindModelStep1Visitor(ISourceUnitContainerModel model, IResource resource, ProjectModel projectModel) {
		this.resource = resource;
		this.projectModel = projectModel;
		omsugExtensionPoint = FDTCoreExtensionPoints.INSTANCE.getOuterModelSourceUnitGeneratorExtensionPoint();
	}
	
	@Override
	public boolean visit(IResource resource) throws CoreException {
		// The starting resource itself is not bound, but returning true still lets the walk
		// descend into its members.
		if(this.resource.equals(resource))
			return true;
		if(resource instanceof IFile)
		{
			IOuterModelSourceUnitGenerator generator = omsugExtensionPoint.getGenerator(resource);
			if(generator != null)
			{
				IMasterModel masterModel;
				// A file may map to several master models; null entries in that collection are
				// skipped.
				for (Iterator iterator = FDTModel2.getInstance().getModelsForRecource((IFile) resource, projectModel).iterator(); iterator.hasNext();) {
					masterModel = (IMasterModel) iterator.next();
					if(masterModel != null)
						generator.bindModelStep1(masterModel);
				}
			}
			
		}
		return true;
	}
}
