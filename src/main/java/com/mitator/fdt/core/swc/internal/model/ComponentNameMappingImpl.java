package com.mitator.fdt.core.swc.internal.model;

import com.mitator.fdt.core.swc.model.ComponentNameMapping;

/**
 * One component entry of catalog.xml: the MXML tag name, the class behind it and the namespace
 * URI. Two entries with the same three values are equal.
 */
public class ComponentNameMappingImpl implements ComponentNameMapping {

	private final String name;
	private final String className;
	private final String uri;

	public ComponentNameMappingImpl(String name, String className, String uri) {
		this.name = name;
		this.className = className;
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((className == null) ? 0 : className.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ComponentNameMappingImpl))
			return false;
		ComponentNameMappingImpl other = (ComponentNameMappingImpl) obj;
		return equal(name, other.name) && equal(className, other.className) && equal(uri, other.uri);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return name + " = " + className + " (" + uri + ")";
	}
}
