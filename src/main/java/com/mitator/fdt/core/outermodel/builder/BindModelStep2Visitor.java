/*
 * Resource visitor for the second binding step, with the same traversal as the first-step visitor
 * but calling bindModelStep2. Files without a generator and the starting resource are passed over,
 * and returning true on every visit keeps the walk going through all members.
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

/**
 * 
 * Second step in model binding. Binds the master models of every visited
 * file through its source unit generator.
 *
 */
public class BindModelStep2Visitor implements IResourceVisitor{
	private IOuterModelSourceUnitGeneratorExtensionPoint omsugExtensionPoint;

	private IResource resource;

	private final ProjectModel projectModel;

	public BindModelStep2Visitor(ISourceUnitContainerModel model, IResource resource, ProjectModel projectModel) {
		this.resource = resource;
		this.projectModel = projectModel;
		// Resolved once here rather than on each visit, since the same extension point serves
		// every file in the walk.
		omsugExtensionPoint = FDTCoreExtensionPoints.INSTANCE.getOuterModelSourceUnitGeneratorExtensionPoint();
	}
	
	@Override
	public boolean visit(IResource resource) throws CoreException {
		// The starting resource gets no binding, but returning true keeps the traversal going
		// below it.
		if(this.resource.equals(resource))
			return true;
		if(resource instanceof IFile)
		{
			IOuterModelSourceUnitGenerator generator = omsugExtensionPoint.getGenerator(resource);
			if(generator != null)
			{
				IMasterModel masterModel;
				// Every non-null master model found for the file in this project is bound; null
				// entries are skipped.
				for (Iterator iterator = FDTModel2.getInstance().getModelsForRecource((IFile) resource, projectModel).iterator(); iterator.hasNext();) {
					masterModel = (IMasterModel) iterator.next();
					if(masterModel != null)
						generator.bindModelStep2(masterModel);
				}
			}
			
		}
		return true;
	}
}
