package com.mitator.fdt.core.imports;

/**
 * A place in the source that names a master (type, namespace, function or variable): its text
 * range, the package part written there (empty when none) and the simple name. Equality includes
 * the range, so two references to the same master at different places stay distinct.
 */
public class ReferenceDescription
{
	public final int offset;
	public final int length;
	public final String packageString;
	public final String typeString;
	/**
	 * "package.Name", or the simple name when no package part was written.
	 */
	public final String fullQualifiedName;
	public final boolean isFullQualified;

	public ReferenceDescription(int offset, int length, String packageString, String typeString, boolean isFullQualified) {
		this.offset = offset;
		this.length = length;
		this.packageString = packageString == null ? "" : packageString;
		this.typeString = typeString;
		this.isFullQualified = isFullQualified;
		this.fullQualifiedName = this.packageString.length() == 0 ? typeString : this.packageString + "." + typeString;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (isFullQualified ? 1231 : 1237);
		result = prime * result + length;
		result = prime * result + offset;
		result = prime * result + packageString.hashCode();
		result = prime * result + ((typeString == null) ? 0 : typeString.hashCode());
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
		ReferenceDescription other = (ReferenceDescription) obj;
		if (isFullQualified != other.isFullQualified)
			return false;
		if (length != other.length)
			return false;
		if (offset != other.offset)
			return false;
		if (!packageString.equals(other.packageString))
			return false;
		if (typeString == null) {
			if (other.typeString != null)
				return false;
		} else if (!typeString.equals(other.typeString))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Reference " + fullQualifiedName + " [" + offset + ", " + length + "]";
	}

}
