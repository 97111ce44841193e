/*
 * Contract for a configured SDK: a settable name and install directory, reported version strings,
 * its SWC list, and a NONE, WARNING or ERROR state set through setErrorState.
 */
package com.mitator.fdt.core.preferences.sdk;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface ISdk {

  public String getName();

  public File getPath();

  public void setName(String name);

  public void setPath(File path);

  public State getState();

  public List<ISdkSwc> getSwcs();

  public ISdkSwc getSwc(IPath path);

  public void setErrorState(State error);

  public String getVersion();

  public String getAirVersion();

  public enum State {
    NONE, WARNING, ERROR
  }

}
