/*
 * SWC counterpart of the ActionScript action, also registered as COMPUTE_TARGETS. It walks the
 * outer model under a master element and collects the bindings its classes, interfaces, fields and
 * member functions depend on. Each performOnSWC call creates a fresh visitor, so results never
 * carry over between calls. The master's own binding is left out, and so is any binding that
 * cannot be resolved.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IOuterModelVisitor;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;

import java.util.HashSet;
import java.util.Set;

public class ComputeTargetsSWCAction implements ISWCSourceAction {

	private static class ComputeCallesVisitor implements IOuterModelVisitor {

		/**
		 * The set removes duplicates, so a type referenced by many members appears only once.
		 */
		private Set<Binding> callees = new HashSet<Binding>();
		private Binding selfBinding;

		private final IBuildContext buildContext;

		public ComputeCallesVisitor(IMasterModel element,
				IBuildContext buildContext) {
			this.buildContext = buildContext;
			selfBinding = element.getDeclarationBinding();
		}

		/**
		 * Returns true for every element, as visitLeave does, and elements of other kinds add
		 * nothing.
		 */
		public boolean visitEnter(IOuterModelElement node) {
			if (node instanceof IClassModel) {
				computeClassModelCalles((IClassModel) node);
			} else if (node instanceof IInterfaceModel) {
				computeInterfaceModelCalles((IInterfaceModel) node);
			} else if (node instanceof IFieldModel) {
				computeFieldModelCalles((IFieldModel) node);
			} else if (node instanceof IMemberFunctionModel) {
				computeMemberFunctionModelCalles((IMemberFunctionModel) node);
			}

			return true;
		}

		/**
		 * A member function adds its type binding, its namespace declaration binding, and each
		 * parameter's type binding.
		 */
		private void computeMemberFunctionModelCalles(
				IMemberFunctionModel memberFunction) {
			addMasterBindingOfBinding(memberFunction.getTypeBinding());
			addMasterBindingOfBinding(memberFunction
					.getNamespaceDeclarationBinding(buildContext));
			for (ParameterModel p : memberFunction.getParameters()) {
				addMasterBindingOfBinding(p.getTypeBinding());
			}
		}

		private void computeFieldModelCalles(IFieldModel field) {
			addMasterBindingOfBinding(field.getTypeBinding());
			addMasterBindingOfBinding(field
					.getNamespaceDeclarationBinding(buildContext));
		}

		/**
		 * Adds the binding of every superclass and implemented interface, inherited ones included,
		 * as resolved through buildContext. For example, class C extends B extends A adds both B
		 * and A.
		 */
		private void computeClassModelCalles(IClassModel classModel) {
			for (IClassModel c : classModel
					.getSuperTargetsIncludingInherited(buildContext)) {
				addMasterBindingOfBinding(c.getDeclarationBinding());
			}
			for (IInterfaceModel i : classModel
					.getImplementsTargetsIncludingInherited(buildContext)) {
				addMasterBindingOfBinding(i.getDeclarationBinding());
			}
		}

		private void computeInterfaceModelCalles(
				IInterfaceModel interfaceModel) {
			for (IInterfaceModel i : interfaceModel
					.getSuperTargetsIncludingInherited(buildContext)) {
				addMasterBindingOfBinding(i.getDeclarationBinding());
			}
		}

		/**
		 * Example: inside master Foo, a field typed Foo is skipped because it equals selfBinding,
		 * while a field typed Bar is added if Bar can be resolved.
		 */
		private void addMasterBindingOfBinding(Binding masterBinding) {
			if (!masterBinding.equals(selfBinding)
					&& masterBinding.canBeResolved()) {
				callees.add(masterBinding);
			}
		}

		public boolean visitLeave(IOuterModelElement node) {
			return true;
		}

		public Set<Binding> getCallees() {
			return callees;
		}

	}

	public IActionId getId() {
		return CoreActions.COMPUTE_TARGETS;
	}

	public Object performOnSWC(IOuterModelElement element,
			IBuildContext buildContext) {
		// The element must be an IMasterModel, because the cast gives the visitor the self binding
		// to exclude.
		ComputeCallesVisitor visitor = new ComputeCallesVisitor(
				(IMasterModel) element, buildContext);
		element.accept(visitor);
		return visitor.getCallees();
	}

}
