/*
 * Receives a finished ASDoc link and decides how to open it.
 */
package com.mitator.ui.asDoc.actions;

public interface IASDocLaunchAction {

	void launchASDoc(String asDocLink);

}
