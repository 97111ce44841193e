package com.mitator.fdt.core.outermodel.binding;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

/**
 * A binding together with the build context it is to be resolved in, so it can be handed to
 * views and resolved there. Equality and hash go by binding and build context.
 */
public class FullBinding {

	private final Binding binding;

	private final IBuildContext buildContext;

	public FullBinding(Binding binding, IBuildContext buildContext) {
		this.binding = binding;
		this.buildContext = buildContext;
	}

	public FullBinding(IOuterModelElement element, IBuildContext buildContext) {
		this(element.getDeclarationBinding(), buildContext);
	}

	/**
	 * The target in the build context; null when it does not resolve.
	 */
	public IOuterModelElement getTarget() {
		return binding.getTarget(buildContext);
	}

	public Binding getBinding() {
		return binding;
	}

	public IBuildContext getBuildContext() {
		return buildContext;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((binding == null) ? 0 : binding.hashCode());
		result = prime * result + ((buildContext == null) ? 0 : buildContext.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FullBinding other = (FullBinding) obj;
		if (binding == null) {
			if (other.binding != null)
				return false;
		} else if (!binding.equals(other.binding))
			return false;
		if (buildContext == null) {
			if (other.buildContext != null)
				return false;
		} else if (!buildContext.equals(other.buildContext))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FullBinding " + binding; //$NON-NLS-1$
	}

}
