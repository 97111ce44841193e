/*
 * Attribute-value dispatcher that only passes its processors and content type to
 * MXMLCompletionProcessorDispatcher and adds no behaviour.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import java.util.List;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

public class MXMLAtttributeValueCompletionSemanticDispatcher extends MXMLCompletionProcessorDispatcher implements
	IContentAssistProcessor {

    public MXMLAtttributeValueCompletionSemanticDispatcher(List<IContentAssistProcessor> processors, String contentType) {
	super(processors, contentType);
    }

}
