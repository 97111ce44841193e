package com.mitator.fdt.core.dom.action;

/**
 * Answers child positions inside a type body where generated members are inserted. Fields take a
 * static flag, so static and instance fields may land apart.
 */
public interface ICalculateInsertionChildNumber {

	/**
	 * @return the childnumber at which a method will be inserted
	 */
	public int getChildnumberForMethod();

	/**
	 * @param after the childNumber after which a child will be inserted
	 * @return the childnumber following the given childnumber
	 */
	public int getChildnumberAfterCurrentChild(int after);


	/**
	 * @param after the childNumber after which a child will be inserted
	 * @return the childnumber for the given childnumber
	 */
	public int getChildnumberForCurrentChild(int after);

	/**
	 * @param bStatic whether the field is static
	 * @return the childnumber at which a field will be inserted
	 */
	public int getChildnumberForField(boolean bStatic);

	/**
	 * @return the childnumber representing the preferred position for a constructor
	 */
	public int getChildnumberForConstructor();
}
