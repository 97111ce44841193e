/*
 * Adds to the core library preference strategy a performOK call that receives all library entries
 * and the one chosen as active.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.preferences.ICoreLibraryPreferenceStrategy;
import com.mitator.fdt.core.resources.ICoreLibraryEntry;

import java.util.List;

public interface ICoreLibraryController extends ICoreLibraryPreferenceStrategy{
	
	public void performOK(List<ICoreLibraryEntry> entries, ICoreLibraryEntry activeEntry);
}
