/*
 * Class documentation that adds the base class name and the implemented interface names.
 */
package com.mitator.fdt.core.asdoc.model;

public interface IClassDoc extends IDoc {

	String getBaseClassifier();

	String[] getSuperInterfaces();
	
}
