/*
 * Decides whether a sub tag may be nested in a parent MXML open tag by resolving both tags'
 * bindings in the parent's build context. Nesting is restricted only when both resolve to classes
 * that implement mx.core.IUIComponent; then the parent must also implement mx.core.IContainer. The
 * interface models are looked up on each isValid call and kept in fields for isValidForClass.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class MXMLContextComputer {

	private IInterfaceModel uiComponent;
	private IInterfaceModel container;
	private final MXMLOpenTag parentTag;
	private final Binding subTagBinding;
	private final String name;


	public MXMLContextComputer(MXMLOpenTag parentTag, Binding binding, String name) {
		this.parentTag = parentTag;
		subTagBinding = binding;
		this.name = name;
	}
	
	/**
	 * For example, a parent class implementing IUIComponent but not IContainer, with a sub tag
	 * class implementing IUIComponent, gives false. Interface targets or unresolved sub tags give
	 * true.
	 */
	public boolean isValid() {
		Binding parentTagBinding = parentTag.getNameDeclarationBinding();
		IBuildContext buildContext = parentTag.getRoot().getBuildContext();
		IOuterModelElement subTagTarget = subTagBinding.getTarget(buildContext);
		// An unresolvable parent binding counts as valid, so nesting is not refused while the
		// parent type is unknown.
		if(!parentTagBinding.canBeResolved()) {
			return true;
		}
		IOuterModelElement parentTagTarget = parentTagBinding.getTarget(buildContext);
		uiComponent = (IInterfaceModel)buildContext
				.getProjectModel().getMaster("mx.core.IUIComponent");
		container = (IInterfaceModel)buildContext
				.getProjectModel().getMaster("mx.core.IContainer");
		if((parentTagTarget instanceof IClassModel) && (subTagTarget instanceof IClassModel)) {
			return isValidForClass((IClassModel)parentTagTarget,
					(IClassModel) subTagTarget, name, buildContext);
		}
		return true;
	}

	private boolean isValidForClass(IClassModel openTagClass,
			IClassModel subTagClass, String name, 
			IBuildContext buildContext) {
		// a UI component can only hold another UI component if it is a container
		if (openTagClass.isImplementingInterface(uiComponent, buildContext)
				&& subTagClass.isImplementingInterface(uiComponent, buildContext)) {
			return openTagClass
					.isImplementingInterface(container, buildContext);
		}

		return true;
	}

	private boolean isParentContainer() {
		return false;
	}

	private boolean isParentComponent() {
		return false; 
	}

	private boolean isParentClass() {
		return false;
	}
	
	private boolean isParentProperty() {
		return false;
	}
}
