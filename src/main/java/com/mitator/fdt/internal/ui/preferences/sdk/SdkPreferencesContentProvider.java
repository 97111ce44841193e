/*
 * Feeds a structured viewer with the SDKs of an SdkPreference, as a snapshot array taken on each
 * call.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.SdkPreference;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lists the SDKs of an SdkPreference, in their stored order.
 */
public class SdkPreferencesContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof SdkPreference) {
			return ((SdkPreference) inputElement).getSdks().toArray();
		}
		// A plain collection is also accepted as input, and any other input, null included, gives
		// an empty array.
		if (inputElement instanceof Collection<?>) {
			return ((Collection<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	/**
	 * Nothing is cached between calls, so a new input needs no work here.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
