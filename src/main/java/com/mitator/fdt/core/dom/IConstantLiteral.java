/*
 * Constant literal expression; the is-checks tell which typed getter holds the literal's value.
 */
package com.mitator.fdt.core.dom;

public interface IConstantLiteral extends IExpression, IGeneralLiteral {

	boolean isInteger();

	boolean isFloat();

	boolean isCharacter();

	boolean isString();

	int getIntegerValue();

	float getFloatValue();

	char getCharacterValue();

	String getStringValue();

}
