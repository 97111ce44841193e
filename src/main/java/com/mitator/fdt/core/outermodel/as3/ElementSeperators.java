/*
 * Each constant carries a fixed id string, which model classes return from
 * getElementIdentifierSeperator to mark what kind of element an identifier part names.
 */
package com.mitator.fdt.core.outermodel.as3;

public enum ElementSeperators {
	MASTER("*?*"), CLASS("*a*"), CONSTRUCTOR("*b*"), FIELD("*c*"), GETTER(
			"*d*"), FUNCTION("*e*"), INTERFACE("*f*"), NAMESPACE("*g*"), VARIABLE(
			"*h*"), METHOD("*i*"), SETTER("*j*"), SWC("*k*"), SOURCE_FOLDER(
			"*l*"), PROJECT("*m*"), PACKAGE("*n*"), META_DATA("*o*"), META_DATA_ATTRIBUTE(
			"*p*"), PARAMETER("*q*"), ERROR("*r*"), MODIFIER("@"), COUNTER(
			"§"), SCOPE("*s*"), FILE("*fi*"), PFM("*PFM*"), PROJECTREF("*PR*");

	public final String id;
	
	private ElementSeperators(String id) {
		this.id = id;
	}
}
