/*
 * Turns the raw child variables of an array-like debug value into the list shown to the user. The
 * first prefix entries stay in front. A subclass sorts the element entries, and once there are 100
 * or more variables the elements are grouped into named range nodes. Trailing entries whose
 * attribute 4 is set are kept at the end. The result is cached and rebuilt when the raw array
 * returned by the value changes or nothing is cached yet; setSuspendCount feeds a counter that
 * getVariables compares with the one recorded at the last check.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.internal.launch.debug.concrete.ArraysHelper;
import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.concrete.StandardValuePresenter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

public abstract class AbstractArrayPresenter extends StandardValuePresenter
{
  /**
   * Variable count at which grouping starts, and also the base of the group sizes: groups hold 1,
   * 100 or 10000 elements, and so on.
   */
  private static final int breakSize = 100;
  /**
   * Number of leading variables that are not elements and are never sorted or grouped, for example
   * 1 for ArrayPresenter; breakToBlocks reads the element count from the first of them.
   */
  private final int prefix;
  /**
   * Raw array last seen from the value, compared by identity to decide whether the cache in
   * variables is stale.
   */
  private IFDBVariable[] currentVariables;
  private IFDBVariable[] variables;
  /**
   * Suspend count recorded at the last check in getVariables.
   */
  private int secs;
  /**
   * Latest suspend count passed to setSuspendCount.
   */
  private int modified;

  public AbstractArrayPresenter(final int prefix)
  {
    super();
    this.prefix = prefix;
  }

  /**
   * Returns whether the given value has nested variables.
   * 
   * @param value
   *            to query
   * @return boolean
   * @throws DebugException
   *             debug exception
   */
  @Override
  public boolean hasVariables(final IPresentableValue value) throws DebugException
  {
    return super.hasVariables(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSuspendCount(final int count)
  {
    modified = count;
  }

  /**
   * Returns nested variables.
   * 
   * @param value
   *            to query
   * @return array of variables
   * @throws DebugException
   *             debug exception
   */
  @Override
  public IFDBVariable[] getVariables(final IPresentableValue value) throws DebugException
  {
    final IFDBVariable[] vars = value.internGetVariables();
    // A differing suspend count only triggers the check: createVariables rebuilds only on a new
    // raw array or an empty cache, so the same array after a new suspend keeps the cached result.
    if (modified != secs || currentVariables != vars || variables == null)
    {
      createVariables(value, vars);
      secs = modified;
    }
    return variables;
  }

  /**
   * Synchronized so concurrent callers do not rebuild at the same time; the conditions are tested
   * again inside the lock.
   */
  private synchronized void createVariables(final IPresentableValue value, final IFDBVariable[] vars)
      throws DebugException
  {
    if (currentVariables != vars || variables == null)
    {
      currentVariables = vars;
      variables = createVariablesForPresentation(value, vars);
    }
  }

  /**
   * Sorts the raw array in place and then groups it; an empty array is returned as it is.
   */
  private IFDBVariable[] createVariablesForPresentation(final IPresentableValue value,
      final IFDBVariable[] currVariables) throws DebugException
  {
    if (currVariables.length > 0)
    {
      final int offset = prefix;
      final int size = calculateSizeWithOutStaticVariables(offset, currVariables);
      sort(currVariables, offset, size);
      return breakToBlocks(value, currVariables, offset, size, breakSize);
    }
    return currVariables;
  }

  /**
   * Counts the element variables from offset up to the last entry whose attribute 4 is not set.
   * With prefix 1 and 10 variables, none of them flagged, len starts at 9 and the result is 9 for
   * offset 1 (elements 1 to 9) or 10 for offset 0; if entries 9 and 8 are flagged it is 7 for
   * offset 1. An empty array gives 0.
   */
  protected int calculateSizeWithOutStaticVariables(final int offset, final IFDBVariable[] currVariables)
  {
    if (currVariables.length > 0)
    {
      int len = currVariables.length - prefix;
      // skip trailing static members
      while (currVariables[len].getAttributes().isSet(4))
      {
        len--;
      }
      return len - offset + prefix;
    }
    return 0;
  }

  private IFDBVariable[] breakToBlocks(final IPresentableValue value, final IFDBVariable[] currVariables,
      final int offset, final int size, final int breaksize) throws DebugException
  {
    // Fewer than breaksize variables are returned as they are, already sorted.
    if (currVariables.length >= breaksize)
    {
      int len = currVariables.length;
      int segs = 1;
      // segs becomes the smallest power of 100 with length <= 100 * segs: 250 variables give 100,
      // and 20000 give 10000.
      while (len > breakSize * segs)
      {
        segs = segs * breakSize;
      }
      final List<IVariable> vars = new ArrayList<IVariable>((size / breakSize) + 5);
      for (int i = 0; i < prefix; i++)
      {
        vars.add(currVariables[i]);
      }
      len = 0;
      try
      {
        // The element count comes from the value string of the first variable, so it may differ
        // from size; it decides how many elements go into groups.
        len = Integer.parseInt(currVariables[0].getValue().getValueString());
      }
      catch (NumberFormatException e)
      {
        // fall back to the number of indexed variables when the length is not numeric
        len = size;
      }
      int restSize = len;
      // Trace for 251 variables, prefix 1, first value 250: groups of 100 start at 1 and 101, the
      // last 50 start at 201, and partOffset ends at 251, so no trailing variables are copied and
      // the result has 4 entries.
      int partOffset = offset;
      int countOffset = 0;
      while (restSize > segs)
      {
        vars.add(createPart(value, partOffset, segs, currVariables, countOffset));
        partOffset += segs;
        restSize -= segs;
        countOffset += segs;
      }
      if (restSize > 0)
      {
        vars.add(createPart(value, partOffset, restSize, currVariables, countOffset));
      }
      partOffset += restSize;
      // Whatever follows the grouped range, such as trailing flagged entries, is appended
      // unchanged.
      for (int i = partOffset; i < currVariables.length; i++)
      {
        vars.add(currVariables[i]);
      }
      return vars.toArray(new IFDBVariable[vars.size()]);
    }
    return currVariables;
  }

  /**
   * Wraps the range from offset to offset + len in a virtual value built by the value's element
   * factory, passing countOffset as the number of elements before this group. The variable is
   * named after its first and last members, for example [0...99] when those are named 0 and 99.
   */
  private IVariable createPart(final IPresentableValue value, final int offset, final int len,
      final IFDBVariable[] currVariables, final int countOffset) throws DebugException
  {
    final IFDBValue nvalue = value.getElementFactory().createValue("", "",
        ArraysHelper.copyOfRangeWithCheck(currVariables, offset, offset + len, new IFDBVariable[0]), countOffset);
    final String start = currVariables[offset].getName();
    final String end = currVariables[offset + len - 1].getName();
    final String name = new StringBuilder("[").append(start).append("...").append(end).append("]").toString();
    return value.getElementFactory().createVariable(name, "", nvalue);
  }

  /**
   * Must order, in place, the size variables starting at offset; it runs on every rebuild, before
   * grouping.
   */
  protected abstract void sort(IFDBVariable[] currVariables, int offset, int size);
}
