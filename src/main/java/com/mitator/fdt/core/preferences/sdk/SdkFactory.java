/*
 * Builds ISdk and ISdkSwc objects from directories on disk. createAllSdksForPath walks a directory
 * tree and turns each directory that SdkScanner can name and version into an SDK with a unique
 * name. It fills that SDK's SWC list through createAllSwcsForPath and does not descend below a
 * found SDK. Each SWC gets a path relative to its SDK and, where a matching folder exists, a
 * source location from SourceAttachmentGenerator.
 */
package com.mitator.fdt.core.preferences.sdk;

import com.mitator.fdt.internal.core.preferences.sdk.Sdk;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.internal.core.preferences.sdk.SdkSwc;
import com.mitator.fdt.internal.util.IRecursivePathVisitor;
import com.mitator.fdt.internal.util.RecursivePathScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;

public class SdkFactory {

  public static ISdk createSdk(String name, String version, File path) {
    return new Sdk(name, version, path);
  }

  /**
   * Returns null when the scanner yields no name or no version for the directory, so any folder
   * can be tested. The name is made unique against forbiddenNames, which is only read here.
   */
  public static ISdk createEmptySdkForPath(File file, List<String> forbiddenNames) {
    SdkScanner scanner = new SdkScanner();
    String sdkName = scanner.getSdkNameForPath(file);
    String version = scanner.getSdkVersionStringForPath(file);
    if (sdkName != null && version != null) {
      sdkName = generateName(sdkName, forbiddenNames);
      return SdkFactory.createSdk(sdkName, version, file);
    }
    return null;
  }

  /**
   * Trims, then renames until the name is not in forbiddenNames. Example: with "SDK" and "SDK (1)"
   * forbidden, "SDK" becomes "SDK (1)", then "SDK (2)".
   */
  public static String generateName(String name, List<String> forbiddenNames) {
    name = name.trim();
    while (forbiddenNames.contains(name)) {
      name = updateName(name, forbiddenNames);
    }
    return name;
  }

  /**
   * Increments a trailing integer in parentheses; if there is none, or the text inside is not an
   * integer, appends " (1)". Example: "x(abc)" becomes "x(abc) (1)".
   */
  private static String updateName(String name, List<String> forbiddenNames) {
    if (name.endsWith(")")) {
      int i = name.lastIndexOf("(");
      if (i >= 0) {
        String counterStr = name.substring(i + 1, name.length() - 1);
        try {
          int counter = Integer.parseInt(counterStr);
          counter++;
          return name.substring(0, i) + "(" + counter + ")";
        } catch (Exception ex) {
        }
      }
    }
    return name + " (1)";
  }

  public static List<ISdk> createAllSdksForPath(File file, IProgressMonitor monitor, final List<String> forbiddenNames) {
    final List<ISdk> sdks = new ArrayList<ISdk>();
    // Working copy, so SDKs found in this scan are added without changing the caller's list and no
    // two of them share a name.
    final List<String> forbidden = new ArrayList<String>(forbiddenNames);
    RecursivePathScanner.scanPath(file, monitor, new IRecursivePathVisitor() {

      public boolean visitDirectory(File directory, IProgressMonitor monitor, float parentProgress) {
        monitor.subTask(directory.getAbsolutePath());
        ISdk sdk = SdkFactory.createEmptySdkForPath(directory, forbidden);
        if (sdk != null) {
          forbidden.add(sdk.getName());
          sdks.add(sdk);
          String taskName = "SDKs found: " + sdks.size();
          monitor.setTaskName(taskName);

          // The wrapper prefixes every SWC-search task name with the running SDK count, so the
          // label shows both; it takes zero ticks of the parent's work.
          sdk.getSwcs().addAll(
              SdkFactory.createAllSwcsForPath(sdk.getPath(), new SubProgressMonitor(monitor, 0) {
                @Override
                public void beginTask(String name, int totalWork) {
                  super.beginTask(taskName + " - " + name, totalWork);
                }

                @Override
                public void setTaskName(String name) {
                  super.setTaskName(taskName + " - " + name);
                }
              }));
        }

        // descend only into directories that are not an SDK themselves
        return sdk == null;
      }

      public void visitFile(File file, IProgressMonitor monitor, float parentProgress) {
      }

      public String getBeginTaskName(File rootPath) {
        return "Search SDKs";
      }
    });
    return sdks;
  }

  /**
   * Only name, version and path go into the new SDK; copySwcs copies SWC entries separately.
   */
  public static ISdk duplicate(ISdk sdk, List<String> forbiddenNames) {
    ISdk newSdk = SdkFactory.createSdk(SdkFactory.generateName(sdk.getName(), forbiddenNames), sdk
        .getVersion(), sdk.getPath());
    return newSdk;
  }

  public static List<ISdkSwc> createAllSwcsForPath(final File sdkPath, IProgressMonitor monitor) {
    final List<ISdkSwc> swcs = new ArrayList<ISdkSwc>();
    // Set up once per SDK, so source folders are looked for under that SDK's frameworks/projects
    // directory.
    final SourceAttachmentGenerator sag = new SourceAttachmentGenerator().useSdkPath(sdkPath);
    RecursivePathScanner.scanPath(sdkPath, monitor, new IRecursivePathVisitor() {

      public boolean visitDirectory(File directory, IProgressMonitor monitor, float parentProgress) {
        return true;
      }

      public void visitFile(File file, IProgressMonitor monitor, float parentProgress) {
        if (file.getName().endsWith(".swc")) {
          swcs.add(sag.addSourceAttachment(SdkFactory.createSwc(getRelativePath(file, sdkPath),
              file)));
          // Progress text is only updated when a monitor is given.
          if (monitor != null) {
            monitor.setTaskName("SWCs found: " + swcs.size());
          }
        }
      }

      public String getBeginTaskName(File rootPath) {
        return "Search SWCs";
      }
    });
    return swcs;
  }

  /**
   * Example: SWC /sdk/frameworks/libs/a.swc with SDK /sdk gives frameworks/libs/a.swc.
   */
  public static IPath getRelativePath(File swcFile, File sdkFile) {
    Path sdkPath = new Path(sdkFile.getAbsolutePath());
    Path swcPath = new Path(swcFile.getAbsolutePath());
    return swcPath.makeRelativeTo(sdkPath);
  }

  public static ISdkSwc createSwc(IPath relativePath, File file) {
    return new SdkSwc(relativePath, file, null, null);
  }

  /**
   * Replaces sdk's SWC list in place with copies of sourceSdk's entries, including their ASDoc and
   * source locations.
   */
  public static void copySwcs(ISdk sourceSdk, ISdk sdk) {
    List<ISdkSwc> swcs = sdk.getSwcs();
    swcs.clear();
    for (ISdkSwc swc : sourceSdk.getSwcs()) {
      swcs.add(copySwc(swc));
    }
  }

  private static ISdkSwc copySwc(ISdkSwc swc) {
    return new SdkSwc(swc.getRelativePath(), swc.getPath(), swc.getAsDocLocation(), swc
        .getSourceLocation());
  }

}
