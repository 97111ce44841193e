/*
 * Validates and styles context information for the content assistant. install records the
 * information being shown, and both checks then ask it for the information-string region that
 * matches the caret offset. Only RangedContextInformation is supported; any other kind counts as
 * invalid and is left unstyled.
 */
package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

public class InformationValidator implements IContextInformationPresenter,
		IContextInformationValidator {

	private final IContentAssistProcessor processor;

	private IContextInformation contextInfo;

	public InformationValidator(IContentAssistProcessor processor) {
		this.processor = processor;
	}

	public boolean isContextInformationValid(int offset) {
		// Information stays valid only while the offset lies inside one of its linked-mode tab
		// stops; once the caret leaves all of them, this returns false.
		if (contextInfo instanceof RangedContextInformation) {
			RangedContextInformation rangedContextInfo = (RangedContextInformation) contextInfo;
			Region region = rangedContextInfo.getInformationStringRegion(offset);
			if (region == null) {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}

	public void install(IContextInformation contextInfo, ITextViewer viewer,
			int offset) {
		this.contextInfo = contextInfo;
	}

	public boolean updatePresentation(int offset, TextPresentation presentation) {
		if (contextInfo instanceof RangedContextInformation) {
			RangedContextInformation rangedContextInfo = (RangedContextInformation) contextInfo;
			Region region = rangedContextInfo
					.getInformationStringRegion(offset);
			if (region != null) {
				// Clearing first drops the bold of the previously matched argument, so exactly one
				// argument is bold at a time.
				presentation.clear();
				presentation.addStyleRange(new StyleRange(region.getOffset(),
						region.getLength(), null, null, SWT.BOLD));
				return true;
			}
		}
		return false;
	}

}
