/*
 * Remembers, per SDK name, a project that used that SDK, in a static map shared by all callers.
 * Lookups check the map first; on a miss they scan open, accessible workspace projects with the
 * Flash nature, cache the first whose SDK name matches and return it, or return null.
 */
package com.mitator.fdt.core.preferences.sdk;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class SdkHistory {
  
  public static Map<String, IProject> sdkMap = new HashMap<String, IProject>();
  
  public static void sdkUse(String sdkName, IProject project) {
    sdkMap.put(sdkName, project);
  }
  
  public static IProject getLastProjectUsedSdk(String sdkName) {
    IProject project = sdkMap.get(sdkName); 
    if(project == null) {
      IProject[] projects = FDTCorePlugin.getWorkspace().getRoot().getProjects();
      for (IProject p : projects) {
        try {
          if (p.isAccessible() && p.isOpen() && p.hasNature("com.mitator.fdt.core.FlashNature")) {
            IFlashProject fp = p.getAdapter(IFlashProject.class);
            if(!fp.getSdkName().equals(sdkName))
              continue;
            
            sdkMap.put(sdkName, p);
            return p;
          }
            
        } catch (CoreException ex) {
          // A project whose nature cannot be read is logged and skipped, and the search continues.
          FDTCorePlugin.log(ex);
        }
      }
    }
    return project;
  }

}
