/*
 * Visitor that refreshes type links on outer model elements by asking each element's source,
 * through performActionOnSource with the shared build context. For classes it rebuilds the
 * supertype and directly implemented types, for interfaces the super interfaces, and for any typed
 * model its type. Each resolved binding becomes a Type that carries the target's package and name
 * together with the binding itself. Both callbacks return true.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IOuterModelVisitor;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

import java.util.List;

public class OMCopyBindingsStep1Visitor implements IOuterModelVisitor {

	/**
	 * Passed to every source action and every binding resolution; set once in the constructor.
	 */
	private final IBuildContext buildContext;

	public OMCopyBindingsStep1Visitor(final IBuildContext buildContext) {
		this.buildContext = buildContext;
	}

	@SuppressWarnings("unchecked")
	public boolean visitEnter(final IOuterModelElement node) {	
		if(node instanceof IClassModel){
			IClassModel classNode = (IClassModel)node;
			Binding superClassBinding = (Binding) classNode.performActionOnSource(InternalCoreActions.GET_CLASS_SUPER,buildContext);
			IOuterModelElement target = superClassBinding.getTarget(buildContext);
			// The supertype is cleared before resolution, so an unresolved target leaves the class
			// with no supertype instead of a stale one.
			classNode.setSuperType(null);
			if(target != null){
				String packageName = getPackageForModel(target);
				Type type = Type.create(packageName, target.getName());
				type.setBinding(superClassBinding);
				classNode.setSuperType(type);	
			}
			// The list is cleared before rebuilding so that repeated passes do not pile up
			// entries; bindings whose target does not resolve are dropped.
			classNode.getDirectImplementsTypes().clear();
			for (Binding binding : (List<Binding>) classNode.performActionOnSource(InternalCoreActions.GET_CLASS_IMPLEMENTS,buildContext)) {
				target = binding.getTarget(buildContext);
				if(target != null){
					String packageName = getPackageForModel(target);
					Type type = Type.create(packageName, target.getName());
					type.setBinding(binding);
					classNode.addDirectImplementsType(type);
				}
			}
		}
		if(node instanceof IInterfaceModel){
			IInterfaceModel interModel = (IInterfaceModel)node;
			// The list is cleared and rebuilt the same way as a class's implemented types, so
			// unresolved super interfaces are dropped.
			interModel.getSuperTypes().clear();
			for (Binding binding : (List<Binding>) interModel.performActionOnSource(InternalCoreActions.GET_INTERFACE_SUPER,buildContext)) {
				IOuterModelElement target = binding.getTarget(buildContext);
				if(target != null){
					String packageName = getPackageForModel(target);
					Type type = Type.create(packageName, target.getName());
					type.setBinding(binding);
					interModel.addLocalSuperType(type);
				}
			}		
		}
		// Checked apart from the branches above, so an element that is also a class or interface
		// model gets both updates. The type is replaced with whatever the source returns.
		if(node instanceof ITypedModel)	{
			ITypedModel typedModel = (ITypedModel)node;
			Type type = (Type) typedModel.performActionOnSource(InternalCoreActions.GET_TYPE,buildContext);
			typedModel.setType(type);
		}
		return true;
	}

	/**
	 * Only master models provide a package name; any other target yields an empty package name.
	 */
	private String getPackageForModel(IOuterModelElement target) {
		String packageName = "";
		if(target instanceof IMasterModel){
			IMasterModel master = (IMasterModel) target;
			packageName = master.getPackageName();
		}
		return packageName;
	}
	
	public boolean visitLeave(final IOuterModelElement node) {
		return true;
	}
}
