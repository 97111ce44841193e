/*
 * Wraps a string id made of elements joined by "#", where each element starts with a code from
 * ElementSeperators that marks its kind. The strip methods drop leading elements by cutting at the
 * first separator. The matching methods compare the id against a kind code plus a name. Equality
 * and hashing depend only on the id string.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

public class ElementIdentifier {
	
	public final static String SEPARATOR = "#";
	
	/**
	 * Prefix that opens each package element built by createForMaster.
	 */
	private static final String PACKAGE_SEPARATOR = SEPARATOR + ElementSeperators.PACKAGE.id;

	private String id;
	
	public ElementIdentifier(String id) {
		this.id = id; 
	}
	
	public String getId() {
		return id;
	}
	
	public boolean startsWith(ElementIdentifier partner) {
		return id.startsWith(partner.id);
	}

	public ElementIdentifier stripFirstElement() {
		String subId =  stripFirstStringElement(id);
		return new ElementIdentifier(subId);
	}

	public ElementIdentifier stripProjectAndSourceFolder() {
		String subId = stripFirstStringElement(id);
		subId = stripFirstStringElement(subId);
		return new ElementIdentifier(subId);
	}

	public ElementIdentifier stripProjectAndSourceFolderAndPackageParts() {
		String subId = stripFirstStringElement(id);
		subId = stripFirstStringElement(subId);
		// The contains check stops the loop at the last element, because stripping a string with
		// no separator returns it unchanged and the loop would never end.
		while (subId.startsWith(ElementSeperators.PACKAGE.id) && subId.contains(SEPARATOR)) {
			subId = stripFirstStringElement(subId);
		}
		return new ElementIdentifier(subId);
	}

	private String stripFirstStringElement(String subId) {
		// If no "#" is left, indexOf gives -1, so the index becomes 0 and the whole string is
		// returned unchanged.
		return subId.substring(subId.indexOf(SEPARATOR) + 1);
	}

	public boolean equals(ElementSeperators separator, String name) {
		return id.equals(separator.id + name);
	}
	
	public boolean startsWith(ElementSeperators separator, String name) {
		// The trailing separator stops name "foo" from matching an element named "foobar".
		return id.startsWith(separator.id + name + SEPARATOR);
	}

	public boolean startOrEquals(ElementSeperators separator, String name) {
		if (equals(separator, name) || startsWith(separator, name)) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ElementIdentifier other = (ElementIdentifier) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return id;
	}

	public String getShortName() {
		int i = id.lastIndexOf("*");
		return id.substring(i + 1);
	}

	public static ElementIdentifier createForMaster(String packageName, String name) {
		StringBuffer b = new StringBuffer();
		if (packageName != null && !packageName.isEmpty()) {
			b.append(PACKAGE_SEPARATOR);
			// For package "a.b", each dot becomes a separator plus the package code, giving
			// package element a, then package element b, then the master element for the name.
			b.append(packageName.replace(".", PACKAGE_SEPARATOR));
		}
		b.append(SEPARATOR);
		b.append(ElementSeperators.MASTER.id);
		b.append(name);
		return new ElementIdentifier(b.toString());
	}
	
}
