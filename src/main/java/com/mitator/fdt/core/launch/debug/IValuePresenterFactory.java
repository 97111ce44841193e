/*
 * Chooses the presenter for a given presentable value, or fails with a CoreException.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.core.runtime.CoreException;

public interface IValuePresenterFactory
{
	public IValuePresenter getValuePresenterFor(IPresentableValue presentableValue) throws CoreException;
}
