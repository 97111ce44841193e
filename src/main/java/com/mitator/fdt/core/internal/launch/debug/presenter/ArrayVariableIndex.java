/*
 * Sort key parsed from a variable name. Numbers come before other names: non-negative integers
 * first, then negative integers, then numbers containing a point, each group ordered by value.
 * Non-numeric names come last, in string order.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

public class ArrayVariableIndex
{
  public final int primaryIndex;
  public final double number;
  public final String name;

  public ArrayVariableIndex(final String name)
  {
    super();
    this.name = name;
    if (isNumber(name))
    {
      if (name.indexOf(".") > -1)
      {
        primaryIndex = 2;
      }
      else
      {
        if (name.startsWith("-"))
        {
          primaryIndex = 1;
        }
        else
        {
          primaryIndex = 0;
        }
      }
      number = Double.parseDouble(name);
    }
    else
    {
      number = Double.NaN;
      primaryIndex = 10;
    }
  }

  private static boolean isNumber(final String string)
  {
    // Accepts digits, at most one point, and a minus only as the first of at least two characters;
    // an empty string is not a number.
    if (string.length() > 0)
    {
      boolean foundPoint = false;
      final int len = string.length();
      for (int i = 0; i < len; i++)
      {
        final char c = string.charAt(i);
        if (!Character.isDigit(c))
        {
          if (c == '-')
          {
            if (i > 0 || len < 2)
            {
              return false;
            }
          }
          else if (c == '.')
          {
            if (foundPoint)
            {
              return false;
            }
            else
            {
              foundPoint = true;
            }
          }
          else
          {
            return false;
          }
        }
      }
      return true;
    }
    return false;

  }

  /**
   * Category is compared first, so the names 10, 2, -1, 1.5 and length sort as 2, 10, -1, 1.5,
   * length.
   */
  public int compareTo(final ArrayVariableIndex index2)
  {
    final int diff = primaryIndex - index2.primaryIndex;
    if (diff == 0)
    {
      switch (primaryIndex)
      {
        case 0:
        case 1:
        case 2:
          return Double.compare(number, index2.number);
      }
      return name.compareTo(index2.name);
    }
    return diff;
  }
}
