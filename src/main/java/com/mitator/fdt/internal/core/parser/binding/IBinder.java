/*
 * Node binder contract; the shown bind implementations cast their argument, so check
 * isResponsibleFor first.
 */
package com.mitator.fdt.internal.core.parser.binding;

public interface IBinder {

	public abstract boolean isResponsibleFor(Object nodeToBind);

	public abstract void bind(Object nodeToBind);

}
