/*
 * Lists the mobile settings kept for a project, each with a value type and a default. Most
 * constants take a fixed default through the constructor. DESCRIPTOR_FILE works its default out
 * from the project instead, and ACTIVE overrides getName with the same text name() would give.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.StringUtil;

public enum MobileProperty implements IMobileProperty {

	ACTIVE(Boolean.class, false) {
		public String getName() {
			return "ACTIVE";
		}
	},

	/**
	 * Built without a fixed default, so its defaultValue field stays null and the override below
	 * supplies the value.
	 */
	DESCRIPTOR_FILE(String.class) {
		@Override
		public Object getDefaultValue(IFlashProject fp) {
			// For example, an output folder of bin and a project named demo-mobile give
			// bin/demomobile-app.xml, because hyphens are removed before -app.xml is appended.
			return fp.getDefaultOutputFolder().getFolder() + "/" + StringUtil.stripWhitespace(fp.getProject().getName()).replace("-", "") + "-app.xml";
		}
	},

	EXTENSIONS_LOCATION(String.class, ""),

	SIGNATURE_CERTIFICATE(String.class, ""),
	SIGNATURE_CERTIFICATE_RELEASE(String.class, ""),

	SIGNATURE_PWD(String.class, ""),
	SIGNATURE_PWD_RELEASE(String.class, ""),

	SIGNATURE_REMEMBER_PWD(Boolean.class, false),
	SIGNATURE_REMEMBER_PWD_RELEASE(Boolean.class, false),

	SIGNATURE_PROVISIONING_FILE(String.class, ""),
	SIGNATURE_PROVISIONING_FILE_RELEASE(String.class, ""),

	SIGNATURE_USE_DIFEERENT_PROFILES(Boolean.class, false),

	PACKAGE_CONTENT(String.class, ""),

	DEPLOY_LOCATION(String.class, ""),
	DEPLOY_MARKET_INDEX(Integer.class, 0),
	DEPLOY_PACKAGE_TYPE(Integer.class, 0),
	DEPLOY_INSTALL_CHECK(Boolean.class, false),
	DEPLOY_PRE_PACKAGE_LAUNCHER(String.class, "");

	Class<?> type = null;
	/**
	 * Stays null for constants built with the one-argument constructor; getDefaultValue returns it
	 * unchanged unless a constant overrides that method.
	 */
	Object defaultValue;

	MobileProperty(Class<?> type) {
		this.type = type;
	}

	MobileProperty(Class<?> type, Object defaultValue) {
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public Class<?> getType() {
		return type;
	}

	public String getName() {
		return name();
	}

	/**
	 * Underscores become dots. For example, SIGNATURE_PWD_RELEASE with "android" gives
	 * "com.mitator.fdt.core.mobile.android.SIGNATURE.PWD.RELEASE".
	 */
	public String getId(String deviceType) {
		return "com.mitator.fdt.core.mobile." + deviceType + "." + name().replace("_", ".");
	}

	public Object getDefaultValue(IFlashProject fp) {
		return defaultValue;
	}

}
