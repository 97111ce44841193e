/*
 * Binds standalone type references to a class or interface master. When the scope belongs to a
 * master, the full name is tried first through the project model. Otherwise, or on a miss, the
 * external lookup restricted to classes and interfaces is used. A fallback result that is a master
 * from a package other than the written one is replaced by ERROR.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMasterModel.TYPE;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTStandaloneTypeReference;

public class AS3StandaloneTypeBinder extends AbstractBinder {

	public AS3StandaloneTypeBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean isResponsibleFor(Object node) {
		return node instanceof ASTStandaloneTypeReference;
	}

	@Override
	public void bind(Object node) {
		bindStandaloneTypeReference(
				queryService,
				(IStandaloneTypeReference) node);
	}
	
	public static void bindStandaloneTypeReference(IASBindingQueryService queryService, IStandaloneTypeReference typeReference) {
		
		Binding binding = Binding.ERROR;
		
		IMasterModel masterModel = typeReference.getScope().getMasterModel();
		// The direct lookup by full name runs only when the reference's scope belongs to a master
		// model.
		if (masterModel != null) {
			IMasterModel master = queryService.getBuildContext()
					.getProjectModel().getMaster(
							typeReference.getFullName());
			if (master != null)
				binding = master
						.getDeclarationBinding();	
		}
		
		if (binding == Binding.ERROR) {
			binding = queryService.computeBindingForExternalElement(typeReference.getShortName(),
					typeReference.getPackageName(), typeReference.getScope(), TYPE.CLASS, TYPE.INTERFACE);
			
			IOuterModelElement target = binding.getTarget(queryService.getBuildContext());
			
			// This check applies only to the fallback result. If the written package is "a" but
			// the master found lives in another package, the reference is bound to ERROR, whatever
			// lookup path produced that master. Results that are not masters, including ERROR
			// itself, are stored unchanged.
			if (target instanceof IMasterModel
					&& !(((IMasterModel) target).getPackageName().equals(typeReference
							.getPackageName()))) {
				typeReference.setDeclarationBinding(Binding.ERROR);
				return;
			} 
		} 
		
		typeReference.setDeclarationBinding(binding);
	}
}
