/*
 * Finds compiler loaders contributed to the compilerLoader extension point by their technology
 * attribute and, optionally, their version range. It builds compiler factories from them and
 * caches one factory per technology and location in this instance.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.compile.ICompilerFactory;
import com.mitator.fdt.core.launch.compile.ICompilerLoader;
import com.mitator.fdt.core.launch.compile.ICompilerLoaderExtensionPoint;
import com.mitator.fdt.core.launch.compile.ICompilerSelectorLoader;
import com.mitator.fdt.core.util.VersionTools;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class CompilerLoaderExtensionPoint implements ICompilerLoaderExtensionPoint {

  Map<String, ICompilerFactory> loaderMap = new HashMap<String, ICompilerFactory>();

  /**
   * Returns a new instance of the first contribution whose technology matches and whose version
   * range holds the version, or null when none does.
   */
  public ICompilerSelectorLoader getLoaderForVersion(String technologie, String version) throws CoreException {
    IExtensionPoint xp = Platform.getExtensionRegistry().getExtensionPoint("com.mitator.fdt.core.launch.compilerLoader");
    IExtension[] extensions = xp.getExtensions();
    for (IExtension e : extensions) {
      IConfigurationElement[] configElements = e.getConfigurationElements();
      if (configElements != null) {
        for (IConfigurationElement c : configElements) {
          if ("compilerLoader".equals(c.getName())) {
            if (sameTechnologie(technologie, c) && isVersionInRange(version, c)) {
              return (ICompilerSelectorLoader) c.createExecutableExtension("class");
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Like getLoaderForVersion, but the version range is ignored, so the first contribution for the
   * technology wins.
   */
  public ICompilerSelectorLoader getLoaderFor(String technology) throws CoreException {
    IExtensionPoint xp = Platform.getExtensionRegistry().getExtensionPoint("com.mitator.fdt.core.launch.compilerLoader");
    IExtension[] extensions = xp.getExtensions();
    for (IExtension e : extensions) {
      IConfigurationElement[] configElements = e.getConfigurationElements();
      if (configElements != null) {
        for (IConfigurationElement c : configElements) {
          if ("compilerLoader".equals(c.getName())) {
            if (sameTechnologie(technology, c)) {
              return (ICompilerSelectorLoader) c.createExecutableExtension("class");
            }
          }
        }
      }
    }
    return null;
  }

  @Override
  public ICompilerFactory getFactoryFor(String technology, String location) throws CoreException {

    String key = technology + "*" + location;
    ICompilerFactory fac = loaderMap.get(key);
    if (fac == null) {
      ICompilerSelectorLoader csl = getLoaderFor(technology);

      ICompilerLoader cl = csl.getAdapterLoader(location);
      fac = cl.getCompilerFactory(location);
      loaderMap.put(key, fac);
    }
    return fac;
  }

  private static boolean sameTechnologie(String technologie, IConfigurationElement c) {
    String ctechnologie = c.getAttribute("technologie");
    // A contribution without a technologie attribute never matches, since equals returns false for
    // null.
    return technologie.equals(ctechnologie);
  }

  private static boolean isVersionInRange(String version, IConfigurationElement c) {
    String min = c.getAttribute("version_min");
    String max = c.getAttribute("version_max");

    // The min and max attributes are passed as they are, so a missing one reaches VersionTools as
    // null.
    return VersionTools.inRange(min, max, version);
  }
}
