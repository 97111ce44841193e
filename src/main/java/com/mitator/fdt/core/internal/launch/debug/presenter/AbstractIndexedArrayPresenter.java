/*
 * Sorts array elements by a key that subclasses parse from each variable name, using itself as the
 * Comparator. It also builds a short detail string from the first element values. Keys are cached
 * per variable while a sort runs and dropped after it, so createIndex runs once per variable per
 * sort.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugException;

public abstract class AbstractIndexedArrayPresenter<Index> extends AbstractArrayPresenter implements
    Comparator<IFDBVariable>
{
  public AbstractIndexedArrayPresenter(final int prefixSize)
  {
    super(prefixSize);
  }

  /**
   * Filled by getIndex during Arrays.sort and cleared at the end of sort.
   */
  private Map<IFDBVariable, Index> indexMap = new HashMap<IFDBVariable, Index>();

  public Index getIndex(final IFDBVariable var)
  {
    Index index = indexMap.get(var);
    if (index == null)
    {
      final String name = var.getName();
      index = createIndex(name);
      indexMap.put(var, index);
    }
    return index;
  }

  public int compare(final IFDBVariable v1, final IFDBVariable v2)
  {
    return compareIndices(getIndex(v1), getIndex(v2));
  }

  @Override
  protected void sort(final IFDBVariable[] currVariables, final int offset, final int size)
  {
    // A range outside the array skips sorting, but the key cache is still cleared.
    if (currVariables != null && size >= 0 && offset >= 0 && offset + size <= currVariables.length)
    {
      Arrays.sort(currVariables, offset, offset + size, this);
    }
    indexMap.clear();
  }

  protected abstract Index createIndex(String name);

  protected abstract int compareIndices(Index index1, Index index2);

  @Override
  public String getDetailString(final IPresentableValue value) throws DebugException
  {
    // Uses the presented list and computes the size from offset 0, so it counts the prefix; it
    // caps the size at 32 and starts at index 1. For 5 elements with prefix 1 the size is 6 and
    // all 5 values print; for 40 elements only 31 print, followed by ", ..".
    final IFDBVariable[] vars = getVariables(value);
    final int size = calculateSizeWithOutStaticVariables(0, vars);
    final int newSize = Math.min(size, 32);
    boolean comma = false;
    final StringBuilder sb = new StringBuilder(newSize * 6);
    sb.append('[');
    for (int i = 1; i < newSize; i++)
    {
      if (comma)
      {
        sb.append(", ");
      }
      else
      {
        comma = true;
      }
      sb.append(vars[i].getValue().getValueString());
    }
    if (newSize < size)
    {
      sb.append(", ..");
    }
    sb.append(']');
    return sb.toString();
  }
}
