/*
 * Describes a project type for a SWF or SWC: the file it is stored in, its name and description,
 * the SDK version ranges it works with, relative SWC paths, platform, runtime, compatible and
 * default players, and compiler argument settings.
 */
package com.mitator.fdt.core.preferences.projectType;

import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.PlatformType;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

/**
 * Project type of a SWF/SWC.
 */
public interface IProjectType {

  enum Runtime {
    Flash_Player, AIR
  }

  /**
   * getCompatiblePlayers and getDefaultPlayer both draw from these values.
   */
  enum Player {
    External_SWF_Viewer, Browser, Standalone_Flash_Player, AIR_Debug_Launcher, Mobile_Device
  }

  /**
   * get the file in which this project type is stored
   */
  public File getFile();

  public String getName();

  public String getDescription();

  public List<ISdkVersionRange> getCompatibleSdkVersionRanges();

  public List<String> getRelativeSwcPaths();

  public PlatformType getPlatformType();

  public Runtime getRuntime();

  public EnumSet<Player> getCompatiblePlayers();

  public Player getDefaultPlayer();

  public ICompilerArgumentSettings getCompilerArgumentSettings();

}
