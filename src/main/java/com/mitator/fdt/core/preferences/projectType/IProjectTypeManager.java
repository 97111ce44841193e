package com.mitator.fdt.core.preferences.projectType;

import java.util.List;

/**
 * Manages project types of a SWF/SWC
 */
public interface IProjectTypeManager {

  /**
   * get all known project types
   */
  public List<IProjectType> getTypes();

  /**
   * Looks up a project type by the name reported by getName.
   */
  public IProjectType getType(String name);

  /**
   * deploy all project types
   */
  public void deploy();

}
