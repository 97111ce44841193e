/*
 * Answers the PlatformType property test for Flash projects by comparing the string form of the
 * project's platform type with the expected value; any other receiver or property yields false.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.expressions.PropertyTester;

public class PlatformTypePropertyTester extends PropertyTester {

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object,
   * java.lang.String, java.lang.Object[], java.lang.Object)
   */
  public boolean test(Object receiver, String property, Object[] args,
      Object expectedValue) {

    if (receiver instanceof IFlashProject) {
      IFlashProject flashProject = (IFlashProject) receiver;
      // compare the project's platform type with the expected value
      if (property.equals("PlatformType") && flashProject != null) {
        // Exact, case-sensitive string match, with the expected value cast to String.
        return flashProject.getPlaformType().toString()
            .equals((String) expectedValue);
      }
    }

    return false;
  }
}
