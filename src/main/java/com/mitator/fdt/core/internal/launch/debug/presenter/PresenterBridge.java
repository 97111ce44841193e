/*
 * Exposes a value through a presenter. The intern methods answer by asking the presenter about the
 * wrapped value, while the debug target, type name and element factory come straight from the
 * value. Both value and presenter are set once in the constructor.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;
import com.mitator.fdt.core.launch.debug.IVirtualElementFactory;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;

public class PresenterBridge implements IPresentableValue
{
  IPresentableValue value;
  IValuePresenter presenter;

  public PresenterBridge(final IPresentableValue value, final IValuePresenter presenter)
  {
    super();
    this.value = value;
    this.presenter = presenter;
  }

  public IDebugTarget internGetDebugTarget()
  {
    // Reads from the wrapped value and bypasses the presenter, as getDebugTarget does.
    return value.getDebugTarget();
  }

  public String internGetFullQualifiedType()
  {
    return value.getFullQualifiedType();
  }

  public String internGetReferenceTypeName() throws DebugException
  {
    return presenter.getReferenceTypeName(value);
  }

  public String internGetValueString() throws DebugException
  {
    return presenter.getValueString(value);
  }

  public IFDBVariable[] internGetVariables() throws DebugException
  {
    // Delegates to the presenter, so with an array presenter this is the sorted and grouped list
    // rather than the value's raw variables.
    return presenter.getVariables(value);
  }

  public boolean internHasVariables() throws DebugException
  {
    return presenter.hasVariables(value);
  }

  public boolean internIsAllocated() throws DebugException
  {
    return presenter.isAllocated(value);
  }

  public String internGetBasicValueString() throws DebugException
  {
    // The basic and full detail strings are the same here: both come from the presenter's
    // getDetailString.
    return presenter.getDetailString(value);
  }

  public String internGetDetailString() throws DebugException
  {
    return presenter.getDetailString(value);
  }

  public IDebugTarget getDebugTarget()
  {
    return value.getDebugTarget();
  }

  public String getFullQualifiedType()
  {
    return value.getFullQualifiedType();
  }

  public IVirtualElementFactory getElementFactory()
  {
    return value.getElementFactory();
  }
}
