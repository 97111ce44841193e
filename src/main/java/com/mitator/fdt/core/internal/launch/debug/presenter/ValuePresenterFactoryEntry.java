/*
 * Represents one registered presenter factory, identified by the name, type and priority
 * attributes of its configuration element. The attributes are read at construction. The factory
 * class is created on first use, by asking ValuePresenterExtensionPoint to find the matching
 * element and call initFactoryBy.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;
import com.mitator.fdt.core.launch.debug.IValuePresenterFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

class ValuePresenterFactoryEntry implements IValuePresenterFactory, Comparable<ValuePresenterFactoryEntry>
{
  public final String name;
  public final String fullQualifiedType;
  public final String priorityString;
  public final int priority;

  IValuePresenterFactory valuePresenterFactory;

  public ValuePresenterFactoryEntry(final IConfigurationElement c)
  {
    name = c.getAttribute("name");
    fullQualifiedType = c.getAttribute("fullQualifiedType");
    priorityString = c.getAttribute("priority");
    // Integer.parseInt throws NumberFormatException when the attribute is missing or not a number,
    // so such an element cannot become an entry.
    priority = Integer.parseInt(priorityString);
  }

  public boolean initFactoryBy(final IConfigurationElement c) throws CoreException
  {
    if (name.equals(c.getAttribute("name")) && fullQualifiedType.equals(c.getAttribute("fullQualifiedType"))
        && priorityString.equals(c.getAttribute("priority")))
    {
      // Instantiates the class named by the element's class attribute; the cast fails if that
      // class does not implement IValuePresenterFactory.
      this.valuePresenterFactory = (IValuePresenterFactory) c.createExecutableExtension("class");
      return true;
    }
    return false;
  }

  public IValuePresenter getValuePresenterFor(final IPresentableValue value) throws CoreException
  {
    if (valuePresenterFactory == null)
    {
      ValuePresenterExtensionPoint.initFactory(this);
    }
    return valuePresenterFactory.getValuePresenterFor(value);
  }

  public int compareTo(final ValuePresenterFactoryEntry o)
  {
    return 0;
  }
}
