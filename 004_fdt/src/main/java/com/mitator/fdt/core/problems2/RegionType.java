package com.mitator.fdt.core.problems2;

/**
 * A kind of source region (AS3, MXML, ...) that problem states are configured for. Instances are
 * created anew by detectors and the extension point, so equality and hash go by the ID alone.
 */
public class RegionType {

	private final String id;

	private final String name;

	public RegionType(String id, String name) {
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
		if (!(obj instanceof RegionType))
			return false;
		RegionType other = (RegionType) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "RegionType: " + name + " [" + id + "]";
	}

}
