/*
 * Read-only list of model elements offering indexed access, a count and iteration. The constructor
 * wraps the given list in an unmodifiable view, so callers cannot change it through this object,
 * including through getAll.
 */
package com.mitator.fdt.core.abc.internal.model.lists;

import com.mitator.fdt.core.abc.model.ABCElement;
import com.mitator.fdt.core.abc.model.lists.ElementList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ElementListImpl<T extends ABCElement> implements ElementList<T> {

  private final List<T> elementList;

  public ElementListImpl(List<T> elementList) {
    this.elementList = Collections.unmodifiableList(elementList);
  }

  /**
   * An out-of-range index throws IndexOutOfBoundsException, following the List contract.
   */
  public T get(int index) {
    return elementList.get(index);
  }

  public final int count() {
    return elementList.size();
  }

  public Iterator<T> iterator() {
    return elementList.iterator();
  }

  public List<T> getAll() {
    return elementList;
  }
}
