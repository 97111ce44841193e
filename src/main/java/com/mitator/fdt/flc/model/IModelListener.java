package com.mitator.fdt.flc.model;

/**
 * Callback run by fireModelChanged for each add, remove or property change.
 */
public interface IModelListener {
	public void modelChanged(ModelChangeInfo changeInfo);
}
