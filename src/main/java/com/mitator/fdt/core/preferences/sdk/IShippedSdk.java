/*
 * An SDK packaged as a zip that reports whether the zip exists and is unzipped, and can unzip
 * itself.
 */
package com.mitator.fdt.core.preferences.sdk;

public interface IShippedSdk {

  public boolean isUnzipped();

  public boolean isZipFileExisting();

  public String getVersion();

  public String getAbsoluteLocation();

  public void unzip();

  public boolean isPrimary();

  public void nothingToDo();

}
