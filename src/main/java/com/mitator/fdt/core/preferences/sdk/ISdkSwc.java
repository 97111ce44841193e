/*
 * One SWC inside an SDK: its file, its path relative to the SDK directory, its name, and settable
 * ASDoc and source-attachment locations.
 */
package com.mitator.fdt.core.preferences.sdk;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.IPath;

public interface ISdkSwc {
  
  public File getPath();
  
  public URI getAsDocLocation();
  
  public File getSourceLocation();
  
  public void setAsDocLocation(URI asDocLocation);
  
  public void setSourceLocation(File sourceLocation);

  public void setPath(File file);
  
  public String getName();
  
  public IPath getRelativePath();

  public boolean isSpecialSwc();

}
