/*
 * Factory that ignores the value and returns a new ArrayPresenter on each call, so every caller
 * gets an empty cache.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;
import com.mitator.fdt.core.launch.debug.IValuePresenterFactory;

public class ArrayPresenterFactory implements IValuePresenterFactory
{
  public IValuePresenter getValuePresenterFor(final IPresentableValue value)
  {
    return new ArrayPresenter();
  }
}
