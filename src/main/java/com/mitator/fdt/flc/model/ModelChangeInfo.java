/*
 * Describes one change passed to listeners: the object or array affected, the kind, and for
 * CHANGED the property name.
 */
package com.mitator.fdt.flc.model;

public class ModelChangeInfo {
	public final static int REMOVED = 1;
	public final static int CHANGED = 2;
	public final static int ADDED = 3;

	public Object mObject;
	public int mType;
	public String mProperty;

	public ModelChangeInfo(Object object, int type, String property) {
		mObject = object;
		mType = type;
		mProperty = property;
	}
}
