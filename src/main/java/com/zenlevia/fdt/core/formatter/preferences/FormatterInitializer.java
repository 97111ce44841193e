/*
 * Returns the ActionScript and MXML root preference groups after referencing constants of several
 * preference enums, so those enum classes are set up before a group is handed out.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTagFormatterSubPreference;

public class FormatterInitializer {

	/**
	 * Both accessors are static synchronized, so they lock the class and their setup steps never
	 * run at the same time.
	 */
	public static synchronized IFormatterPreferenceGroup getActionScriptGroup() {
		// touch the constants so their enums get initialised
		FormatterPreferenceGroup.ActionScript.getId();
		FormatterPreference.LastPreference.getId();
		return FormatterPreferenceGroup.ActionScript;
	}

	public static synchronized IFormatterPreferenceGroup getMxmlGroup() {
		// touch the constants so their enums get initialised
		getActionScriptGroup().getId();
		MxmlFormatterPreferenceGroup.MXML.getId();
		MxmlFormatterPreference.LastPreference.getId();
		MxmlTagFormatterSubPreference.StartInNextLine.getId();
		return MxmlFormatterPreferenceGroup.MXML;
	}

}
