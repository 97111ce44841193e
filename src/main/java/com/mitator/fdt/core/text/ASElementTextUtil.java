/*
 * Reformats a dotted type name as the simple name followed by the package.
 */
package com.mitator.fdt.core.text;

public class ASElementTextUtil {

	public static String getTypeName2(String qualifiedTypeName) {
		if (qualifiedTypeName == null)
			return null;
		int dotPosition = qualifiedTypeName.lastIndexOf('.');
		if (dotPosition > -1) {
			// Example: a.b.C gives "C - a.b". A name with no dot is returned unchanged.
			String typeName = qualifiedTypeName.substring(dotPosition + 1);
			String pack = qualifiedTypeName.substring(0, dotPosition);
			return typeName + " - " + pack;
		}
		return qualifiedTypeName;
	}

}
