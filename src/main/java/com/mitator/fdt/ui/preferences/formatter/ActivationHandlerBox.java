/*
 * Holds no widget of its own. When update runs with the current preference values, it enables or
 * disables sibling MXML tag settings on the top controller. The attribute folding choice decides
 * six wrap-related settings and the Enable flag decides five others, so the page greys out options
 * that the current choices make irrelevant.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.AttributeFolding;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTagFormatterSubPreference;

public class ActivationHandlerBox extends InvisibleBox implements
		IAttributeBox {

	public ActivationHandlerBox(IAttributeBox parent,
			IFormatterPreference preference) {
		super(parent, preference);
	}

	public void update(IValueDistributor preferences) {
		// The cast assumes the top controller is a PreferencesController; any other implementation
		// throws ClassCastException here.
		PreferencesController pc = (PreferencesController) getTopController();

        AttributeFolding folding = MxmlTagFormatterSubPreference.AttributeFolding
        		.getValue(AttributeFolding.class, preferences);

        // Switching on a null folding value throws NullPointerException. OnePerLine differs from
        // AutoWrap only in turning off the attribute line width, and every other folding value
        // falls to default and turns all six off.
        switch (folding) {
		case AutoWrap:
			pc.setEnabled(MxmlTagFormatterSubPreference.StartInNextLine, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.AttributeLineWidth,
					true);
			pc.setEnabled(MxmlTagFormatterSubPreference.ValuesAlign, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.AlignAtTag, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.CloseInExtraLine, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.IndentClosing, true);
			break;
		case OnePerLine:
			pc.setEnabled(MxmlTagFormatterSubPreference.StartInNextLine, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.AttributeLineWidth,
					false);
			pc.setEnabled(MxmlTagFormatterSubPreference.ValuesAlign, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.AlignAtTag, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.CloseInExtraLine, true);
			pc.setEnabled(MxmlTagFormatterSubPreference.IndentClosing, true);
			break;
		default:
			pc.setEnabled(MxmlTagFormatterSubPreference.StartInNextLine, false);
			pc.setEnabled(MxmlTagFormatterSubPreference.AttributeLineWidth,
					false);
			pc.setEnabled(MxmlTagFormatterSubPreference.ValuesAlign, false);
			pc.setEnabled(MxmlTagFormatterSubPreference.AlignAtTag, false);
			pc.setEnabled(MxmlTagFormatterSubPreference.CloseInExtraLine,
					false);
			pc.setEnabled(MxmlTagFormatterSubPreference.IndentClosing, false);
			break;
		}

		// These five settings do not depend on folding and follow Enable directly, so they are
		// active exactly when it is true.
		boolean active = MxmlTagFormatterSubPreference.Enable
				.getBool(preferences);

		pc.setEnabled(MxmlTagFormatterSubPreference.BlankLinesEatEmptyLines,
				active);
		pc.setEnabled(MxmlTagFormatterSubPreference.TagIndent, active);
		pc.setEnabled(MxmlTagFormatterSubPreference.NLAfterOpenTag, active);
		pc.setEnabled(MxmlTagFormatterSubPreference.NLBeforeCloseTag, active);
		pc.setEnabled(MxmlTagFormatterSubPreference.NLBetweenSubTags, active);
	}
}
