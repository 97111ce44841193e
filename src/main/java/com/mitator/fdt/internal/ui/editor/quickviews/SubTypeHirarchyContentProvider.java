/*
 * Builds the tree for a type hierarchy quick view around one type, the model taken from the viewer
 * input's wrapper in inputChanged. For a class, getElements starts at the topmost superclass, and
 * getChildren shows only the one subclass on the path down toward the model until the model is
 * reached, after which whole subclass sets are listed. For an interface, the interface itself is
 * the root and its children are its subinterfaces and implementors. Every tree element is a
 * FullBinding pairing a model with its build context, and getChildren and getParent read the model
 * field, so inputChanged must run first.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.FullBinding;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SubTypeHirarchyContentProvider implements ITreeContentProvider {

	/**
	 * Type the hierarchy is centred on; it is set only when the new input is a ModelWrapper and
	 * otherwise keeps its previous value.
	 */
	private ITypeModel model;

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof TypeHierarchyInformationControl.ModelWrapper) {
			model = (ITypeModel) ((TypeHierarchyInformationControl.ModelWrapper) newInput).getModel()
					.getTarget();
		}
	}

	/**
	 * Elements must be FullBinding instances; any other parent fails the cast.
	 */
	public Object[] getChildren(Object parent) {
		List<Object> result = new ArrayList<Object>();
		FullBinding fb = (FullBinding) parent;

		IOuterModelElement parentElement = fb.getTarget();
		if (parentElement instanceof IClassModel) {
			IClassModel classModel = (IClassModel) parentElement;
			if (model instanceof IClassModel) {
				// When the parent is an ancestor of the model, only the next class down the
				// model's superclass chain is shown, so the tree narrows to a single path.
				// Example: for Top > A > B with model B, Top's only child is A and A's only child
				// is B.
				if (classModel.isSuperClassOf((IClassModel) model, fb
						.getBuildContext())) {
					IClassModel searchClass;
					// Walks up from the model until the class whose superclass is the parent; this
					// ends only because isSuperClassOf has just confirmed the parent lies on that
					// chain.
					for (searchClass = (IClassModel) model; searchClass
							.getSuperTarget(fb.getBuildContext()) != classModel; searchClass = searchClass
							.getSuperTarget(fb.getBuildContext())) {
						;
					}
					if (classModel.isTopClass() && searchClass.isTopClass())
						return new Object[] {};
					return new Object[] { new FullBinding(searchClass, fb
							.getBuildContext()) };
				}
				// Reached when the parent is not an ancestor of the model, so every subclass is
				// listed.
				result.addAll(classModel.getSubclassTargets(fb.getBuildContext()));
			} else if (model instanceof IInterfaceModel) {
				result.addAll(classModel.getSubclassTargets(fb.getBuildContext()));
			}

		} else if (parentElement instanceof IInterfaceModel) {
			IInterfaceModel interfaceModel = (IInterfaceModel) parentElement;
			if (model instanceof IClassModel) {
				System.out.println("invalid case!");
			} else if (model instanceof IInterfaceModel) {
				result.addAll(interfaceModel.getSubinterfaceTargets(fb
						.getBuildContext()));
				result.addAll(interfaceModel.getImplementorTargets(fb
						.getBuildContext()));
			}
		}

		return result.toArray();
	}

	/**
	 * The class branch reports the superclass, or null at the top class, matching the walk
	 * getElements uses to pick the root.
	 */
	public Object getParent(Object elem) {
		FullBinding fb = (FullBinding) elem;
		IOuterModelElement element = fb.getTarget();
		if (element instanceof IClassModel) {
			IClassModel classModel = (IClassModel) element;
			if (classModel.isTopClass())
				return null;
			return new FullBinding(classModel.getSuperTarget(fb
					.getBuildContext()), fb.getBuildContext());
		}
		if (element instanceof IInterfaceModel) {
			IInterfaceModel interfaceModel = (IInterfaceModel) element;
			// The model is the interface root, so it has no parent.
			if (interfaceModel == model)
				return null;
			if (((IInterfaceModel) model).isExtendingInterface(interfaceModel,
					fb.getBuildContext()))
				return new FullBinding(model, fb.getBuildContext());
		}
		return null;
	}

	/**
	 * Computes the full child array just to test it for emptiness.
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length != 0)
			return true;
		return false;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof TypeHierarchyInformationControl.ModelWrapper) {
			FullBinding fb = ((TypeHierarchyInformationControl.ModelWrapper) inputElement).getModel();
			ITypeModel typeModel = (ITypeModel) fb.getTarget();
			if (typeModel instanceof IClassModel) {
				IClassModel classModel = (IClassModel) typeModel;
				// When the superclass chain cannot be walked correctly, the class itself becomes
				// the root and no upward walk is attempted.
				if (!classModel.isSuperhirarchyCorrect(fb.getBuildContext()))
					return new Object[] { new FullBinding(classModel, fb
							.getBuildContext()) };
				while (!classModel.isTopClass()) {
					classModel = classModel.getSuperTarget(fb.getBuildContext());
				}
				return new Object[] { new FullBinding(classModel, fb
						.getBuildContext()) };
			} else if (typeModel instanceof IInterfaceModel) {
				return new Object[] { new FullBinding(typeModel, fb
						.getBuildContext()) };
			}
		}
		// Any other input goes to getChildren, which expects a FullBinding.
		return getChildren(inputElement);
	}

	public void dispose() {

	}

}
