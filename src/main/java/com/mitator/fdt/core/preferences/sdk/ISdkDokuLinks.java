package com.mitator.fdt.core.preferences.sdk;

/**
 * Documentation links for a specific SDK version
 * 
 */
public interface ISdkDokuLinks {

  /**
   * Each getter returns a documentation link for the arguments of one command-line tool.
   */
  public String getCompcArgumentsLink();

  public String getMxmlcArgumentsLink();

  public String getAdlArgumentsLink();

}
