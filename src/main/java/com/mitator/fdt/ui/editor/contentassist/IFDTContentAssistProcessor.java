package com.mitator.fdt.ui.editor.contentassist;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

/**
 * A completion processor contributed through the CompletionProcessor extension point. It serves
 * the partition named by its content type; the plug-in sets it from the contribution's
 * "contentType" attribute.
 */
public interface IFDTContentAssistProcessor extends IContentAssistProcessor {

	public String getContentType();

	public void setContentType(String contentType);
}
