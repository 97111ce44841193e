package com.mitator.fdt.ui.apparat;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One row of the feature table: an apparat feature and its arguments. A bean, so the table's cell
 * editors can bind to "feature" and "argument".
 */
public class Command {

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private String feature;

	private String argument;

	public Command(String feature, String argument) {
		this.feature = feature;
		this.argument = argument;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		String old = this.feature;
		this.feature = feature;
		changeSupport.firePropertyChange("feature", old, feature);
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		String old = this.argument;
		this.argument = argument;
		changeSupport.firePropertyChange("argument", old, argument);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * The form the project settings store: the feature, a space and the arguments, e.g.
	 * "reducer -q 0.9".
	 */
	@Override
	public String toString() {
		return feature + " " + argument;
	}
}
