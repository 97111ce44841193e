/*
 * Gives edit models shared listener bookkeeping: a PropertyChangeSupport whose event source is the
 * model; subclasses fire their changes through it, and the final add and remove methods register
 * listeners on it.
 */
package com.mitator.fdt.haxe.core.edit;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractEditModel
	implements
		IEditModel
{

	protected final PropertyChangeSupport propSupport = new PropertyChangeSupport(
			this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void addPropertyChangeListener(
			PropertyChangeListener listener)
	{
		propSupport.addPropertyChangeListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void removePropertyChangeListener(
			PropertyChangeListener listener)
	{
		propSupport.removePropertyChangeListener(listener);
	}
}
