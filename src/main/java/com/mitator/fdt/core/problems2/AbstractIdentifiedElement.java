package com.mitator.fdt.core.problems2;

/**
 * An element named by an ID and a display name. Such elements are built anew by the extension
 * points and detectors on every query, so equality and hash go by the class and the ID alone.
 */
abstract class AbstractIdentifiedElement {

	private final String id;

	private final String name;

	AbstractIdentifiedElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AbstractIdentifiedElement other = (AbstractIdentifiedElement) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	/**
	 * For example "RegionType: AS3 [com.mitator.fdt.core.AS3RegionType]".
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + name + " [" + id + "]";
	}

}
