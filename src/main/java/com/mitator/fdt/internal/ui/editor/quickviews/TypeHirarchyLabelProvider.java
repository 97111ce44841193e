/*
 * Supplies icons and labels for type hierarchy tree elements that are FullBindings wrapping class
 * or interface models. With no filter function, classes get the class, MXML or FXG icon and
 * interfaces get the interface icon. When a filter function is set, each type's icon shows whether
 * that type has the function, with an inactive icon when it does not. Labels are the type name,
 * followed by ' - ' and the package when the model is a master model with a non-empty package.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.resource.ImageDescriptor;

public class TypeHirarchyLabelProvider extends FDTLabelProvider {

	/**
	 * Function to filter for; null means no filtering. It is set between inputs and read on every
	 * icon request.
	 */
	private IMemberFunctionModel method;

	/**
	 * @param func
	 *            the function to filter for
	 */
	public void setFilterFunction(final IMemberFunctionModel func) {
		this.method = func;
	}

	@Override
	public ImageDescriptor createImage(final Object element) {
		// Non-binding elements get no icon, and bindings to anything other than a class or
		// interface also fall through to null.
		if (!(element instanceof FullBinding)) {
			return null;
		}
		final FullBinding fb = (FullBinding) element;
		final Object obj = fb.getTarget();
		if (obj instanceof IClassModel) {
			if (method == null) {
				if (obj instanceof IMxmlClassModel) {
					if (((IMxmlClassModel) obj).isFxg()) {
						return FDTPluginImages.FXG_FILE_CLASS;
					} else {
						return FDTPluginImages.MXML_FILE_CLASS;
					}
				}
				return FDTPluginImages.CLASS_ICON;
			} else {
				final IClassModel classDeclaration = (IClassModel) obj;
				// A class counts as holding the function when it has a child matching a
				// MemberDescription of that function in the binding's own build context.
				final IOuterModelElement method = classDeclaration
						.getChild(new MemberDescription(this.method, fb
								.getBuildContext()));
				if (method != null) {
					// A matching class gets the class icon when its model's runtime class simple
					// name starts with AS or SWC, and the MXML icon otherwise.
					if (obj.getClass().getSimpleName().startsWith("AS") //$NON-NLS-1$
							|| obj.getClass().getSimpleName().startsWith("SWC")) { //$NON-NLS-1$
						return FDTPluginImages.CLASS_ICON;
					} else {
						return FDTPluginImages.MXML_FILE_CLASS;
					}
				} else {
					return FDTPluginImages.getImageDescriptor("icons/full/elcl16/classInactiveIcon.gif"); //$NON-NLS-1$
				}
			}
		} else if (obj instanceof IInterfaceModel) {
			if (method == null) {
				return FDTPluginImages.getImageDescriptor("icons/full/elcl16/interfaceIcon.gif"); //$NON-NLS-1$
			} else {
				final IInterfaceModel interfaceModel = (IInterfaceModel) obj;
				// Interfaces are checked by plain membership of the function in their children,
				// not by a description lookup as classes are.
				if (interfaceModel.getChildren().contains(method)) {
					return FDTPluginImages.getImageDescriptor("icons/full/elcl16/interfaceIcon.gif"); //$NON-NLS-1$
				} else {
					return FDTPluginImages.getImageDescriptor("icons/full/elcl16/interfaceInactiveIcon.gif"); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (!(element instanceof FullBinding)) {
			return ""; //$NON-NLS-1$
		}
		final FullBinding fb = (FullBinding) element;
		element = fb.getTarget();
		if (element instanceof IClassModel) {
			final IClassModel classDecl = (IClassModel) element;
			String packageName = ""; //$NON-NLS-1$
			if (classDecl instanceof IMasterModel) {
				packageName = ((IMasterModel) classDecl).getPackageName();
			}
			// E.g. class Foo in package a.b is labelled 'Foo - a.b'; with an empty package name it
			// is just 'Foo'.
			if ("".equals(packageName)) { //$NON-NLS-1$
				return classDecl.getName();
			} else {
				return classDecl.getName() + " - " + packageName; //$NON-NLS-1$
			}
		} else if (element instanceof IInterfaceModel) {
			final IInterfaceModel interfaceDecl = (IInterfaceModel) element;
			String packageName = ""; //$NON-NLS-1$
			if (interfaceDecl instanceof IMasterModel) {
				packageName = ((IMasterModel) interfaceDecl).getPackageName();
			}
			if (packageName.equals("")) { //$NON-NLS-1$
				return interfaceDecl.getName();
			} else {
				return interfaceDecl.getName() + " - " + packageName; //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

}
