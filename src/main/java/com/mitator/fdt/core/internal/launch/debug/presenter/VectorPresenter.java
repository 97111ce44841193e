/*
 * Works like ArrayPresenter but with two leading non-element variables, so element sorting and
 * grouping start at index 2.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

public class VectorPresenter extends AbstractIndexedArrayPresenter<ArrayVariableIndex>
{
  public VectorPresenter()
  {
    super(2);
  }

  @Override
  protected int compareIndices(final ArrayVariableIndex index1, final ArrayVariableIndex index2)
  {
    return index1.compareTo(index2);
  }

  @Override
  protected ArrayVariableIndex createIndex(final String name)
  {
    return new ArrayVariableIndex(name);
  }
}
