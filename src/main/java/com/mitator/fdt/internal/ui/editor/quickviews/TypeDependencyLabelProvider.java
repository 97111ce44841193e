/*
 * Labels the nodes of the type dependency tree. getImage shows an inactive icon for a node whose
 * binding also appears among its ancestors, and otherwise the shared FDTLabelProvider's icon;
 * getText shows the target's name followed by its package. Only BindingNode elements get a label;
 * anything else gets no image and empty text.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TypeDependencyLabelProvider extends LabelProvider {
	/**
	 * One static FDTLabelProvider serves every instance for the normal icons.
	 */
	private static final FDTLabelProvider labelProvider = new FDTLabelProvider();
	
	public Image getImage(Object element) {
		if (element instanceof BindingNode) {
			BindingNode cuNode = (BindingNode) element;
			Binding binding = cuNode.getBinding();
			IOuterModelElement target = binding.getTarget(cuNode.getBuildContext());
			for (BindingNode parent = cuNode.getParent(); parent != null; parent = parent
			.getParent()) {

				// Unlike the content provider, ancestors are matched with equals here; a matching
				// target of any other kind keeps the search going and can end in the normal icon.
				if (binding.equals(parent.getBinding())) {
					if (target instanceof IClassModel) {
						return FDTPluginImages.get("icons/full/elcl16/classInactiveIcon.gif"); //$NON-NLS-1$
					} else if (target instanceof IInterfaceModel) {
						return FDTPluginImages.get("icons/full/elcl16/interfaceInactiveIcon.gif"); //$NON-NLS-1$
					} else if (target instanceof IFunctionModel) {
						return FDTPluginImages.get("icons/full/elcl16/functionInactiveIcon.gif"); //$NON-NLS-1$
					} else if (target instanceof IVariableModel) {
						return FDTPluginImages.get("icons/full/elcl16/variableInactiveIcon.gif"); //$NON-NLS-1$
					} else if (target instanceof INamespaceModel) {
						return FDTPluginImages.get("icons/full/elcl16/namespaceInactiveIcon.gif"); //$NON-NLS-1$
					}
				}
			}
			return labelProvider.getImage(target);
		}
		
		return null;
	}

	public String getText(Object element) {
		if (element instanceof BindingNode) {
			BindingNode bindingNode = (BindingNode) element;
			Binding binding = bindingNode.getBinding();
			// The target is cast to IMasterModel, and an unresolved binding yields empty text.
			IMasterModel target = (IMasterModel) binding.getTarget(bindingNode.getBuildContext());
			if (target == null)
				return ""; //$NON-NLS-1$
			String packageName = target.getPackageName();
			// Example: a target named Foo in package a.b reads "Foo - a.b", and with no package
			// name just "Foo".
			if (packageName != null && !packageName.equals("")) {
				return target.getName() + " - " + packageName;
			} else {
				return target.getName();
			}
		}
		return ""; //$NON-NLS-1$
	}
}
