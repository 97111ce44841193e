/*
 * Finds source folders for SWCs by the layout base/<SWC name without .swc>/src, where base is
 * normally the SDK's frameworks/projects directory. useSdkPath and usePath set the base only if
 * that directory exists, so a bad path keeps any earlier base. gainSdkProjectsPath reverses the
 * layout, recovering the base from a SWC's source location.
 */
package com.mitator.fdt.core.preferences.sdk;

import java.io.File;

public class SourceAttachmentGenerator {

  private File baseDir;

  private boolean hasSet;

  public static File extendSdkPathToStandardSourceAttachPath(File sdkPath) {
    return new File(new File(sdkPath, "frameworks"), "projects");
  }

  public ISdkSwc addSourceAttachment(ISdkSwc swc) {
    // Reset on every call, so hasSet reports only the latest SWC.
    hasSet = false;
    if (baseDir != null) {
      File file = new File(new File(baseDir, removeSwcExtension(swc.getName())), "src");
      if (file.exists() && file.isDirectory()) {
        swc.setSourceLocation(file);
        hasSet = true;
      }
    }
    return swc;
  }
  
  public boolean hasSet() {
    return hasSet;
  }

  private String removeSwcExtension(String name) {
    if (name.endsWith(".swc")) {
      return name.substring(0, name.length() - 4);
    }
    return name;
  }

  public SourceAttachmentGenerator useSdkPath(File sdkPath) {
    File file = extendSdkPathToStandardSourceAttachPath(sdkPath);
    if (file.exists() && file.isDirectory()) {
      this.baseDir = file;
    }
    return this;
  }

  public SourceAttachmentGenerator usePath(File file) {
    if (file.exists() && file.isDirectory()) {
      this.baseDir = file;
    }
    return this;
  }

  public File gainSdkProjectsPath(ISdkSwc entry) {
    File location = entry.getSourceLocation();
    if (location != null && location.exists() && location.isDirectory() && location.getName().equals("src")) {
      location = location.getParentFile();
      // Example: source /s/projects/framework/src for framework.swc gives /s/projects.
      if (location.getName().equals(removeSwcExtension(entry.getName()))) {
        return location.getParentFile();
      }
    }
    return null;
  }

}
