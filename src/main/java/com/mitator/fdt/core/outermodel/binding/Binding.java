package com.mitator.fdt.core.outermodel.binding;

import com.mitator.fdt.core.outermodel.ElementIdentifier;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;

import java.lang.ref.WeakReference;

/**
 * Reference to an outer model element by its identifier. Identifiers do not name the project
 * (source containers have empty ids), so one binding resolves in the build context of every
 * project that sees the element. Equality and hash go by the identifier. The three constants are
 * markers without identifier and are compared with ==.
 */
public class Binding {

	/**
	 * Something was looked up and not found.
	 */
	public static final Binding ERROR = new Binding("ERROR"); //$NON-NLS-1$

	/**
	 * Nothing is referenced, and nothing needs to be (no declared type, no namespace, ...).
	 */
	public static final Binding NO_REF = new Binding("NO_REF"); //$NON-NLS-1$

	/**
	 * A namespace of a compiled library known only by its URL; the build context maps it to the
	 * first public namespace with that URL.
	 */
	public static final Binding USE_NAMESPACE_URL = new Binding("USE_NAMESPACE_URL"); //$NON-NLS-1$

	/**
	 * Last known identifier. For a binding made from an element it follows the element's
	 * identifier while the element lives.
	 */
	private ElementIdentifier id;

	/**
	 * The element this binding was made from, if any. Held weakly so bindings kept across builds
	 * do not keep old models alive; used only when no build context is given.
	 */
	private final WeakReference<IOuterModelElement> elementRef;

	/**
	 * Name of a marker constant, null for ordinary bindings.
	 */
	private final String markerName;

	private Binding(String markerName) {
		this.markerName = markerName;
		this.id = null;
		this.elementRef = null;
	}

	public Binding(IOuterModelElement element) {
		this.markerName = null;
		this.elementRef = new WeakReference<IOuterModelElement>(element);
		this.id = element.getElementIdentifier();
	}

	public Binding(ElementIdentifier id) {
		this.markerName = null;
		this.elementRef = null;
		this.id = id;
	}

	/**
	 * Binding to the master a type names, built from its package and name alone. Bindings are
	 * shared through the BindingCache.
	 */
	public static Binding createForMaster(Type type) {
		return BindingCache.INSTANCE.getMasterBinding(type.getPackageName(), type.getName());
	}

	/**
	 * The element as seen from the build context, or null when the binding is a marker or nothing
	 * with its identifier exists there. Without a build context the element the binding was made
	 * from is returned, if it still exists.
	 */
	public IOuterModelElement getTarget(IBuildContext buildContext) {
		if (markerName != null) {
			return null;
		}
		if (buildContext == null) {
			return elementRef == null ? null : elementRef.get();
		}
		return buildContext.getElement(getId());
	}

	/**
	 * True for every binding except the marker constants. Whether the target exists depends on
	 * the build context and is told by getTarget.
	 */
	public boolean canBeResolved() {
		return markerName == null;
	}

	/**
	 * Null for the marker constants.
	 */
	public ElementIdentifier getId() {
		if (elementRef != null) {
			IOuterModelElement element = elementRef.get();
			if (element != null) {
				id = element.getElementIdentifier();
			}
		}
		return id;
	}

	@Override
	public int hashCode() {
		ElementIdentifier identifier = getId();
		return identifier == null ? System.identityHashCode(this) : identifier.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Binding))
			return false;
		ElementIdentifier identifier = getId();
		if (identifier == null)
			return false;
		return identifier.equals(((Binding) obj).getId());
	}

	@Override
	public String toString() {
		if (markerName != null)
			return "Binding." + markerName; //$NON-NLS-1$
		return "Binding [" + getId() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
