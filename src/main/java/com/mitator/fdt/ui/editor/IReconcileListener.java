package com.mitator.fdt.ui.editor;

/**
 * All implementations of <code>IReconcileListener</code> were informed, if a reconcile was started*/

public interface IReconcileListener {
	
	/**
	 * Every IFDTEditor receives these calls, since IFDTEditor extends this interface.
	 */
	public void onReconcileInit();
	
	public void onReconcileUpdate();
	
}
