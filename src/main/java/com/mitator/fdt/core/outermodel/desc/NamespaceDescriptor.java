/*
 * Tests an element's namespace in one of two modes: excludeNamespaces rejects members declared in
 * custom namespaces, and a list of namespace bindings accepts only custom-namespace members whose
 * declaration binding equals one of them. The source constructor picks the mode from an existing
 * member.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class NamespaceDescriptor implements IOuterModelDescription
{

	private boolean excludeNamespaces;

	private Binding[] namespaces;
	
	private IBuildContext buildContext;

	public NamespaceDescriptor() {
		super();
	}
	
	public NamespaceDescriptor(IModificableModel source, IBuildContext buildContext)
	{
		this.buildContext = buildContext;
		if (source.isCustomNamespace())
		{
			namespaces = new Binding[] { source.getNamespaceDeclarationBinding(buildContext) };
		}
		else
		{
			excludeNamespaces = true;
		}
	}

	public NamespaceDescriptor excludeNamespaces()
	{
		excludeNamespaces = true;
		return this;
	}

	public NamespaceDescriptor include(Binding... namespaceBindings)
	{
		namespaces = namespaceBindings;
		return this;
	}

	public boolean matches(IOuterModelElement model)
	{
		if (!(model instanceof IModificableModel))
		{
			return false;
		}
		// Checked before the list, so excludeNamespaces rejects a custom-namespace member even
		// when the list would accept it.
		if(excludeNamespaces && ((IModificableModel)model).isCustomNamespace()) {
			return false;
		}
		IModificableModel modificable = (IModificableModel) model;
		// The list applies only when a build context came through the source constructor, since
		// resolving the model's binding needs it.
		if(namespaces != null && buildContext != null) {
			if(!modificable.isCustomNamespace()) {
				return false;
			}
			Binding namespaceBinding = modificable.getNamespaceDeclarationBinding(buildContext);
			for(Binding b:namespaces) {
				if(b.equals(namespaceBinding)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
}
