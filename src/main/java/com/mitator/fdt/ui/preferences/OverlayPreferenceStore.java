/*
 * Keeps an in-memory PreferenceStore that holds only the listed keys of a parent store, so a page
 * can edit and discard values without touching the parent. Each key's descriptor picks which typed
 * getter and setter copy and copyDefault use. load fills the copy from the parent and propagate
 * writes it back. Between start and stop, the parent listener copies in any listed key that the
 * parent changes. Reads and listeners go to the copy, and the setters drop keys outside the list.
 */
package com.mitator.fdt.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A working copy of some keys of a preference store, for preference pages that edit values before
 * OK. load copies the parent's values and defaults of the overlay keys, edits go to the copy, and
 * propagate writes them back. While started, changes made to the parent are copied in.
 */
public class OverlayPreferenceStore implements IPreferenceStore {

	/**
	 * The kind of value an overlay key holds.
	 */
	public static final class TypeDescriptor {
		private final String name;

		/**
		 * The constructor is private, so the six constants below are the only instances, and copy
		 * can compare them with ==.
		 */
		private TypeDescriptor(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static final TypeDescriptor BOOLEAN = new TypeDescriptor("boolean"); //$NON-NLS-1$
	public static final TypeDescriptor DOUBLE = new TypeDescriptor("double"); //$NON-NLS-1$
	public static final TypeDescriptor FLOAT = new TypeDescriptor("float"); //$NON-NLS-1$
	public static final TypeDescriptor INT = new TypeDescriptor("int"); //$NON-NLS-1$
	public static final TypeDescriptor LONG = new TypeDescriptor("long"); //$NON-NLS-1$
	public static final TypeDescriptor STRING = new TypeDescriptor("string"); //$NON-NLS-1$

	/**
	 * A key of the parent store that the overlay covers.
	 */
	public static class OverlayKey {
		final TypeDescriptor fDescriptor;
		final String fKey;

		public OverlayKey(TypeDescriptor descriptor, String key) {
			fDescriptor = descriptor;
			fKey = key;
		}
	}

	private final IPreferenceStore fParent;

	private final IPreferenceStore fStore;

	private final OverlayKey[] fOverlayKeys;

	/**
	 * Re-reads the parent's current value by type instead of using the event's values. Events for
	 * keys outside the list are ignored.
	 */
	private final IPropertyChangeListener fParentListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			OverlayKey key = findOverlayKey(event.getProperty());
			if (key != null) {
				copy(key, fParent, fStore);
			}
		}
	};

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] overlayKeys) {
		fParent = parent;
		fOverlayKeys = overlayKeys;
		// The copy starts empty: until load runs, every getter returns the type's zero or empty
		// value.
		fStore = new PreferenceStore();
	}

	private OverlayKey findOverlayKey(String key) {
		// Linear scan. With a duplicate key the first entry wins, and a null name matches nothing.
		for (OverlayKey overlayKey : fOverlayKeys) {
			if (overlayKey.fKey.equals(key)) {
				return overlayKey;
			}
		}
		return null;
	}

	private boolean covers(String key) {
		return findOverlayKey(key) != null;
	}

	/**
	 * Copies the current value of one key.
	 */
	private void copy(OverlayKey key, IPreferenceStore source, IPreferenceStore target) {
		String name = key.fKey;
		// A key whose descriptor is null matches no branch and is not copied.
		TypeDescriptor d = key.fDescriptor;
		if (d == BOOLEAN) {
			target.setValue(name, source.getBoolean(name));
		} else if (d == DOUBLE) {
			target.setValue(name, source.getDouble(name));
		} else if (d == FLOAT) {
			target.setValue(name, source.getFloat(name));
		} else if (d == INT) {
			target.setValue(name, source.getInt(name));
		} else if (d == LONG) {
			target.setValue(name, source.getLong(name));
		} else if (d == STRING) {
			target.setValue(name, source.getString(name));
		}
	}

	private void copyDefault(OverlayKey key, IPreferenceStore source, IPreferenceStore target) {
		String name = key.fKey;
		TypeDescriptor d = key.fDescriptor;
		if (d == BOOLEAN) {
			target.setDefault(name, source.getDefaultBoolean(name));
		} else if (d == DOUBLE) {
			target.setDefault(name, source.getDefaultDouble(name));
		} else if (d == FLOAT) {
			target.setDefault(name, source.getDefaultFloat(name));
		} else if (d == INT) {
			target.setDefault(name, source.getDefaultInt(name));
		} else if (d == LONG) {
			target.setDefault(name, source.getDefaultLong(name));
		} else if (d == STRING) {
			target.setDefault(name, source.getDefaultString(name));
		}
	}

	/**
	 * Writes every overlay value into the parent store.
	 */
	public void propagate() {
		for (OverlayKey key : fOverlayKeys) {
			// If start was called, each write here comes back through the parent listener and
			// copies the same value into the overlay again.
			copy(key, fStore, fParent);
		}
	}

	/**
	 * Reads the parent's defaults and values of every overlay key.
	 */
	public void load() {
		for (OverlayKey key : fOverlayKeys) {
			// Defaults are copied before values, so a parent value equal to its default is
			// compared against the right default when PreferenceStore stores it in the copy.
			copyDefault(key, fParent, fStore);
			copy(key, fParent, fStore);
		}
	}

	/**
	 * Sets every overlay key to its default; the parent is not changed until propagate.
	 */
	public void loadDefaults() {
		for (OverlayKey key : fOverlayKeys) {
			// Removes each key's explicit value in the copy, so getters return the defaults taken
			// by load. Called before load, it yields zero or empty values.
			setToDefault(key.fKey);
		}
	}

	/**
	 * Starts following changes of the parent store.
	 */
	public void start() {
		// Must be paired with stop, because the parent keeps a reference to this listener until it
		// is removed.
		fParent.addPropertyChangeListener(fParentListener);
	}

	/**
	 * Stops following changes of the parent store.
	 */
	public void stop() {
		fParent.removePropertyChangeListener(fParentListener);
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		// Listeners hear changes of the copy: edits made through the setters and parent changes
		// copied in while started.
		fStore.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		fStore.removePropertyChangeListener(listener);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		fStore.firePropertyChangeEvent(name, oldValue, newValue);
	}

	public boolean contains(String name) {
		// True only for keys the copy holds, that is, listed keys after load or after a set.
		return fStore.contains(name);
	}

	public boolean getBoolean(String name) {
		return fStore.getBoolean(name);
	}

	public boolean getDefaultBoolean(String name) {
		return fStore.getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name) {
		return fStore.getDefaultDouble(name);
	}

	public float getDefaultFloat(String name) {
		return fStore.getDefaultFloat(name);
	}

	public int getDefaultInt(String name) {
		return fStore.getDefaultInt(name);
	}

	public long getDefaultLong(String name) {
		return fStore.getDefaultLong(name);
	}

	public String getDefaultString(String name) {
		return fStore.getDefaultString(name);
	}

	public double getDouble(String name) {
		return fStore.getDouble(name);
	}

	public float getFloat(String name) {
		return fStore.getFloat(name);
	}

	public int getInt(String name) {
		return fStore.getInt(name);
	}

	public long getLong(String name) {
		return fStore.getLong(name);
	}

	public String getString(String name) {
		return fStore.getString(name);
	}

	public boolean isDefault(String name) {
		return fStore.isDefault(name);
	}

	public boolean needsSaving() {
		// Reflects edits to the copy only. The parent's own state is not consulted.
		return fStore.needsSaving();
	}

	/**
	 * Keys the overlay does not cover are ignored by every setter.
	 */
	public void putValue(String name, String value) {
		// covers is checked first, so no unlisted key enters the copy, where propagate would never
		// send it on.
		if (covers(name)) {
			fStore.putValue(name, value);
		}
	}

	public void setDefault(String name, double value) {
		if (covers(name)) {
			fStore.setDefault(name, value);
		}
	}

	public void setDefault(String name, float value) {
		if (covers(name)) {
			fStore.setDefault(name, value);
		}
	}

	public void setDefault(String name, int value) {
		if (covers(name)) {
			fStore.setDefault(name, value);
		}
	}

	public void setDefault(String name, long value) {
		if (covers(name)) {
			fStore.setDefault(name, value);
		}
	}

	public void setDefault(String name, String defaultObject) {
		if (covers(name)) {
			fStore.setDefault(name, defaultObject);
		}
	}

	public void setDefault(String name, boolean value) {
		if (covers(name)) {
			fStore.setDefault(name, value);
		}
	}

	public void setToDefault(String name) {
		// Unlike the setters, this passes any name through without the covers check.
		fStore.setToDefault(name);
	}

	public void setValue(String name, double value) {
		if (covers(name)) {
			fStore.setValue(name, value);
		}
	}

	public void setValue(String name, float value) {
		if (covers(name)) {
			fStore.setValue(name, value);
		}
	}

	public void setValue(String name, int value) {
		if (covers(name)) {
			fStore.setValue(name, value);
		}
	}

	public void setValue(String name, long value) {
		if (covers(name)) {
			fStore.setValue(name, value);
		}
	}

	public void setValue(String name, String value) {
		if (covers(name)) {
			fStore.setValue(name, value);
		}
	}

	public void setValue(String name, boolean value) {
		if (covers(name)) {
			fStore.setValue(name, value);
		}
	}
}
