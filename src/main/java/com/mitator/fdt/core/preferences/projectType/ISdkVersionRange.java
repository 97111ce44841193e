package com.mitator.fdt.core.preferences.projectType;

/**
 * Defines the range, in which SWF/SWC is compatible
 */
public interface ISdkVersionRange {

  /**
   * Lower bound as numeric components; covers compares a version string against both bounds.
   */
  public int[] getMinimumVersion();

  public int[] getMaximumVersion();

  /**
   * test whether @param sdkVersion is within [minimumVersion, maximumVersion]
   */
  public boolean covers(String sdkVersion);

}
