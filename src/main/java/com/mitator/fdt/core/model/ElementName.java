package com.mitator.fdt.core.model;

/**
 * Name of a declaration together with the package it belongs to. An empty package stands for the
 * top level; the name "*" (as in a wildcard import) stands for every name of the package.
 */
@SuppressWarnings("deprecation")
public class ElementName implements IElementName {

	private static final String MULTI_NAME = "*";

	private final String name;

	private final String packageName;

	public ElementName(String name) {
		this(name, "");
	}

	public ElementName(String name, String packageName) {
		this.name = name;
		this.packageName = packageName == null ? "" : packageName;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * "package.Name", or the plain name at the top level.
	 */
	public String getFullQualifiedName() {
		if (packageName.length() == 0)
			return name;
		return packageName + "." + name;
	}

	public boolean isMultiName() {
		return MULTI_NAME.equals(name);
	}

	@Override
	public int hashCode() {
		return getFullQualifiedName() == null ? 0 : getFullQualifiedName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ElementName))
			return false;
		ElementName other = (ElementName) obj;
		return packageName.equals(other.packageName)
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public String toString() {
		return getFullQualifiedName();
	}

}
