package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This is the base class for any leaf element that contains a value.
 * In exception of manipulating the string and getting enablements to work correctly you needn't change anything in subclasses.
 * 
 * 
 * @param <C> The corresponding control. E.g. <code>Text</code>.
 * @param <V> The value type. E.g. <code>String</code>
 * 
 * @see AbstractTreeBox
 */
public abstract class AbstractValueTreeBox<C extends Control, V> extends AbstractChildTreeBox<C, ISettingsTreeVariable> {
	
	/**
	 * True only while updateSettings pushes a distributed value into the control.
	 */
	protected boolean sendBlock;
	private Label label;

	public AbstractValueTreeBox(ISettingsTreeParentBox parent, ISettingsTreeVariable variable) {
		super(parent, variable);
	}

	/**
	 * The label takes one grid cell and does not grab space; the subclass's own control fills the
	 * rest of the row.
	 */
	protected void createLabel(ISettingsTreeParentBox parent, ISettingsTreeVariable variable) {
		label = new Label(parent.getControl(), SWT.NULL);
		label.setText(variable.getLabel());
		label.setToolTipText(variable.getDescription());
		
		controlReady(label, 1, false);
	}

	public void updateSettings(IValueDistributor distributor) {
		// Restores the previous flag instead of clearing it, so a nested update keeps an outer
		// block in place.
		boolean oldSendBlock = sendBlock;
		sendBlock = true;
		// The cast is unchecked. A value of the wrong type fails with ClassCastException inside
		// the subclass's setValue.
		setValue((V) distributor.getValueFor(getElement()));
		sendBlock = oldSendBlock;
	}

	/**
	 * Nothing is sent while updateSettings pushes a value into the control: loading is no edit.
	 */
	@Override
	public void sendChangeEvent(ISettingsTreeVariable variable, Object value) {
		if (!sendBlock) {
			super.sendChangeEvent(variable, value);
		}
	}

	public void saveSettings(IValueCollector collector) {
		collector.setValueFor(getElement(), getValue());
	}

	public void apply(ISettingsTreeBoxVisitor visitor) {
		visitor.visitVariable(this, getElement());
	}
	
	/**
	 * Updates the UI with the value.
	 * 
	 * Will be called when the parent wants to distribute settings and
	 * expects that the control fills properly.
	 * @param value The present value.
	 */
	protected abstract void setValue(V value);
	

	/**
	 * Retrieve the current value.
	 * 
	 * Will be called when <code>saveSettings</code> is called.

	 * @return The current value in the corresponding type.
	 */
	protected abstract V getValue();

	
	public void setEnabled(boolean enabled) {
		// Null when a subclass never called createLabel, as in BooleanBox, whose checkbox carries
		// the label text itself.
		if (label != null) {
			label.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}
}
