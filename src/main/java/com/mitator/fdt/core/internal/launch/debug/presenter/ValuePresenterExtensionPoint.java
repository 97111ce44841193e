/*
 * Maps a value's fully qualified type to the presenters registered for it through the value
 * presenter factory extension point. The constructor scans the registry once and groups entries by
 * type. Factory classes are not loaded at that point; they are loaded when an entry first needs a
 * presenter, through initFactory scanning the registry again for the matching element.
 * getValuePresenterQueueFor strips a generic suffix from the type, looks it up and returns one
 * presenter per entry, or the standard queue.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.internal.launch.debug.IValuePresenterExtensionPoint;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class ValuePresenterExtensionPoint implements IValuePresenterExtensionPoint
{
  /**
   * Built once in the constructor and only read afterwards; keys are the fullQualifiedType
   * attributes.
   */
  private Map<String, SortedSet<ValuePresenterFactoryEntry>> factoryMap;

  public ValuePresenterExtensionPoint()
  {
    factoryMap = getFactoryMap();
  }

  private Map<String, SortedSet<ValuePresenterFactoryEntry>> getFactoryMap()
  {
    final Map<String, SortedSet<ValuePresenterFactoryEntry>> factoryMap = new HashMap<String, SortedSet<ValuePresenterFactoryEntry>>();
    final IExtension[] extensions = Platform.getExtensionRegistry()
        .getExtensionPoint("com.mitator.fdt.core.launch.valuePresenterFactory").getExtensions();
    for (final IExtension extension : extensions)
    {
      final IConfigurationElement[] configElements = extension.getConfigurationElements();
      if (configElements != null)
      {
        for (final IConfigurationElement element : configElements)
        {
          // Only elements named valuePresenterFactory become entries; a non-numeric priority makes
          // the entry constructor, and so this scan, throw NumberFormatException.
          if ("valuePresenterFactory".equals(element.getName()))
          {
            final ValuePresenterFactoryEntry entry = new ValuePresenterFactoryEntry(element);
            SortedSet<ValuePresenterFactoryEntry> fes = factoryMap.get(entry.fullQualifiedType);
            if (fes == null)
            {
              fes = new TreeSet<ValuePresenterFactoryEntry>();
              factoryMap.put(entry.fullQualifiedType, fes);
            }
            fes.add(entry);
          }
        }
      }
    }
    return factoryMap;
  }

  protected static void initFactory(final ValuePresenterFactoryEntry factoryEntry) throws CoreException
  {
    final IExtension[] extensions = Platform.getExtensionRegistry()
        .getExtensionPoint("com.mitator.fdt.core.launch.valuePresenterFactory").getExtensions();
    // Stops at the first element whose name, type and priority strings match the entry and which
    // creates its factory; later matches are not considered.
    extensionLoop: for (final IExtension extension : extensions)
    {
      final IConfigurationElement[] configElements = extension.getConfigurationElements();
      if (configElements != null)
      {
        for (final IConfigurationElement element : configElements)
        {
          if ("valuePresenterFactory".equals(element.getName()) && factoryEntry.initFactoryBy(element))
          {
            break extensionLoop;
          }
        }
      }
    }
  }

  public IValuePresenter[] getValuePresenterQueueFor(final IPresentableValue value,
      final IDebugStatusHandler debugStatusHandler)
  {
    try
    {
      String fqt = value.getFullQualifiedType();
      // A generic type such as a.b.Vector.<int> is cut to a.b.Vector., keeping the dot, so all of
      // its parameterizations share one key. The cut needs ".<" after the first character and a
      // ">" after that.
      final int polyMorphBeg = fqt.indexOf(".<");
      final int polyMorphEnd = fqt.indexOf(">");
      if (polyMorphBeg > 0 && polyMorphBeg < polyMorphEnd)
      {
        fqt = fqt.substring(0, polyMorphBeg + 1);
      }
      final SortedSet<ValuePresenterFactoryEntry> fes = factoryMap.get(fqt);
      if (fes == null)
      {
        return IValuePresenter.STANDARD_QUEUE;
      }
      else
      {
        // Order follows the set's iteration order, and each entry's factory is asked for a
        // presenter on every call.
        final IValuePresenter[] queue = new IValuePresenter[fes.size()];
        int i = 0;
        for (final ValuePresenterFactoryEntry fe : fes)
        {
          queue[i] = fe.getValuePresenterFor(value);
          i++;
        }
        return queue;
      }
    }
    catch (final CoreException e)
    {
      // A factory that cannot be created or that fails is reported to the handler, and the
      // standard queue is returned instead of a partial one.
      debugStatusHandler.handleStatus(e.getStatus());
    }
    return IValuePresenter.STANDARD_QUEUE;
  }
}
