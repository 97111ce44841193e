/*
 * Wraps a resource from a referenced project so it can be shown in the explorer tree under a base
 * project. A container expands lazily into new wrappers for its members, skipping any member that
 * carries an export marker, and every wrapper keeps the same base project. For a file whose
 * compilation unit has a master model, decorate adds an overlay to the icon. It does so when the
 * declaration binding is in the base project's unresolved SDK dependent set, or in the excluded
 * dependent set of the unit's own build project model.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.projectExport.ProjectExportMarkerHandler;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

public class VirtualResourceModel extends VirtualNode<Object>{

	private final IResource model;
	private final IProject baseProject;

	public VirtualResourceModel(IResource model, IProject baseProject) {
		this.model = model;
		this.baseProject = baseProject;
	}

	@Override
	public Object getLabelObject() {
		return model;
	}

	@Override
	public Object[] getChildren() {
		if (model instanceof IContainer) {
			try {
				// members() fails for a container that no longer exists or is closed; the error is
				// then logged and the empty array returned. For example, a folder with three
				// members, one of them export-marked, yields two nodes.
				IResource[] members = ((IContainer) model).members();				
				List<VirtualResourceModel> result = new ArrayList<VirtualResourceModel>(members.length);
				for (IResource c : members) {
					if (!ProjectExportMarkerHandler.hasMarker(c)) {
						result.add(new VirtualResourceModel(c, baseProject));
					}
				}				
				
				return result.toArray();
			} catch (CoreException e) {
				FDTUIPlugin.log(e);
			}
		}
		return VirtualResourceModel.empty;
	}

	public IResource getModel() {
		return model;
	}

	@Override
	public Image decorate(Image image) {
		if (model instanceof IFile) {
			ICompilationUnit cu = ((IFile) model).getAdapter(ICompilationUnit.class);
			// A missing compilation unit, AST or master model leaves the image unchanged.
			if (cu != null && cu.getAST() != null ) {
				IMasterModel masterModel = cu.getAST().getMasterModel();
				if (masterModel != null) {
					Binding declarationBinding = masterModel.getDeclarationBinding();
					ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(baseProject);
					// The base project's set is checked first, so a declaration found in both sets
					// gets only the not-available overlay.
					if (projectModel != null && projectModel.getUnresolvedSdkDependentSet().contains(declarationBinding)) {
						return IconManager.decorateTopLeft(image, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_not_available.gif"));
					}
					if (cu.getBuildContext().getProjectModel().getExcludedDependentSet().contains(declarationBinding)) {
						return IconManager.decorateTopLeft(image, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_not_indirect_export.gif"));
					}
				}
			}
		}
		return image;
	}

}
