/*
 * Loads the compiler listeners contributed to the compilerListener extension point, once per JVM,
 * and returns the cached array on later calls.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.compile.ICompilerListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class CompilerListenerExtensionPoint {

  private static ICompilerListener[] compilerListener;

  /**
   * Synchronized so that parallel first calls do not create listeners twice. If creating an
   * extension throws, nothing is cached and the next call tries again. With no contributions, an
   * empty array is cached.
   */
  public synchronized static ICompilerListener[] getCompilerListener() throws CoreException {
    if (compilerListener == null) {
      List<ICompilerListener> listener = new ArrayList<ICompilerListener>();
      IExtensionPoint xp = Platform.getExtensionRegistry().getExtensionPoint("com.mitator.fdt.core.launch.compilerListener");
      IExtension[] extensions = xp.getExtensions();
      for (IExtension e : extensions) {
        IConfigurationElement[] configElements = e.getConfigurationElements();
        if (configElements != null) {
          for (IConfigurationElement c : configElements) {
            if ("compilerListener".equals(c.getName())) {
              ICompilerListener l = (ICompilerListener) c.createExecutableExtension("class");
              listener.add(l);
            }
          }
        }
      }
      compilerListener = listener.toArray(new ICompilerListener[listener.size()]);
    }
    return compilerListener;
  }
}
