package com.mitator.fdt.internal.core.refactoring;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;

/**
 * Tells whether an element may be renamed.
 */
public class RefactoringAvailabilityTester {

	/**
	 * True when the binding resolves in the build context to an element whose source may be
	 * modified (not one from a compiled library).
	 */
	public static boolean isRenameAvailable(Binding binding, IBuildContext buildContext) {
		if (binding == null || !binding.canBeResolved()) {
			return false;
		}
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target == null) {
			return false;
		}
		return Boolean.TRUE.equals(target.performActionOnSource(CoreActions.IS_SOURCE_MODIFICABLE, buildContext));
	}

	/**
	 * True for an existing, accessible file, folder or project that is not read-only.
	 */
	public static boolean isRenameAvailable(IResource resource) {
		if (resource == null || !resource.exists() || !resource.isAccessible() || resource.getType() == IResource.ROOT) {
			return false;
		}
		ResourceAttributes attributes = resource.getResourceAttributes();
		return attributes == null || !attributes.isReadOnly();
	}

}
