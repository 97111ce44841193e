/*
 * Content assistant that shows the quick-assist popup with colored proposal labels;
 * ContentAssistProcessor sets its status message for each category.
 */
package com.mitator.fdt.ui.editor.quickassist;

import org.eclipse.jface.text.contentassist.ContentAssistant;

final class QuickAssistAssistantImpl extends ContentAssistant {
        public QuickAssistAssistantImpl() {
            super();
            enableColoredLabels(true);
        }
        public void possibleCompletionsClosed() {
            super.possibleCompletionsClosed();
        }
    }
