package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.resources.IFlashProject;

/**
 * A mobile property that is not known in advance but made at run time, such as the icon path of
 * one icon entry of a mobile descriptor. Its id is built like the ids of {@link MobileProperty}.
 */
public class MobileDynamicProperty implements IMobileProperty {

	private final Class<?> type;
	private final String key;
	private final Object defaultValue;

	public MobileDynamicProperty(Class<?> type, String key, Object defaultValue) {
		this.type = type;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public Class<?> getType() {
		return type;
	}

	public String getName() {
		return key;
	}

	/**
	 * Underscores become dots, so "ICON_PATH_36x36" with "android" gives
	 * "com.mitator.fdt.core.mobile.android.ICON.PATH.36x36".
	 */
	public String getId(String deviceType) {
		return "com.mitator.fdt.core.mobile." + deviceType + "." + key.replace("_", ".");
	}

	public Object getDefaultValue(IFlashProject fp) {
		return defaultValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MobileDynamicProperty)) {
			return false;
		}
		MobileDynamicProperty other = (MobileDynamicProperty) obj;
		return key.equals(other.key) && type.equals(other.type);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
