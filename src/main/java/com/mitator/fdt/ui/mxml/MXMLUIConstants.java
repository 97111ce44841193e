/*
 * Identifier strings for MXML highlighting and the completion-processor extension point the plugin
 * reads.
 */
package com.mitator.fdt.ui.mxml;

public interface MXMLUIConstants {

    String MXML_HIGHLIGHT_GENERATOR_ID = "com.mitator.fdt.ui.mxml.mxmlHighlightGenerator";

    String MXML_COMPLETION_PROCESSOR_ID = "com.mitator.fdt.ui.mxml.MXMLCompletionProcessor";

}
