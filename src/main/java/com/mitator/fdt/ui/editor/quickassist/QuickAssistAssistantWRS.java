package com.mitator.fdt.ui.editor.quickassist;

import org.eclipse.jface.text.quickassist.QuickAssistAssistant;

/**
 * Quick assist assistant with a restored size: the size of its proposal popup is kept in the
 * dialog settings section named by getSettingsName, so it opens as large as it was left.
 */
public class QuickAssistAssistantWRS extends QuickAssistAssistant {

	private static final String SETTINGS_NAME = "quick_assist_proposal_size";

	public QuickAssistAssistantWRS() {
		super();
		enableColoredLabels(true);
	}

	/**
	 * @return the name of the dialog settings section that keeps the popup size
	 */
	public String getSettingsName() {
		return SETTINGS_NAME;
	}
}
