/*
 * Answers expression tests on a Flash project by comparing the string form of its language or
 * platform type with the expected value.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.expressions.PropertyTester;

public class FlashProjectPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (receiver instanceof IFlashProject) {
			IFlashProject flashProject = (IFlashProject) receiver;
			if (property.equals("Language") && flashProject != null) {
				return flashProject.getLanguage().toString().equals(
						(String) expectedValue);

			} else if (property.equals("PlatformType") && flashProject != null) {
				return flashProject.getPlaformType().toString().equals(
						(String) expectedValue);
			}
			

		}
		// Reached for any receiver that is not a Flash project and for any other property name.
		return false;
	}
}
