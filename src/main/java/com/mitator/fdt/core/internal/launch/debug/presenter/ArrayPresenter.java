/*
 * Array presenter with one leading non-element variable, ordering elements by the
 * ArrayVariableIndex parsed from their names.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

public class ArrayPresenter extends AbstractIndexedArrayPresenter<ArrayVariableIndex>
{
  public ArrayPresenter()
  {
    super(1);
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
