/*
 * MXML variant of the ActionScript create-member processor. It never offers constructor proposals,
 * because proposalForConstructor always returns false.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.internal.ui.editor.contentassist.AS3CreateMemberInBodyCompletionProcessor;

public class MXMLCreateMemberInBodyCompletionProcessor extends
		AS3CreateMemberInBodyCompletionProcessor {
	protected boolean proposalForConstructor(IOuterModelElement declarationTarget, boolean isClass, String previousWord) {
		return false;
	}
}
