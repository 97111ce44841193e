package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;

import org.eclipse.swt.widgets.Control;

/**
 * The abstract base class for any other components.
 * 
 * You don't have to override any method here as all methods in this abstract box are meant to be used
 */
public abstract class AbstractTreeBox<C extends Control, E extends ISettingsTreeElement> implements ISettingsTreeBox {

	/**
	 * The underlying element.
	 */
	protected E element;

	/**
	 * The main control to display.
	 */
	protected C control;

	/**
	 * Just sets the mandatory <code>element</code> property.
	 * @param element The underlying element.
	 */
	public AbstractTreeBox(E element) {
		// control stays null until a subclass constructor assigns it, so getControl returns null
		// before then.
		this.element = element;
	}

	public Control getControl() {
		return control;
	}

	public E getElement() {
		return element;
	}

}
