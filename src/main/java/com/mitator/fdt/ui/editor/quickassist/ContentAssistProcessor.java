/*
 * Adapts an FDTQuickAssistProcessor to the content-assist interface so that quick-assist proposals
 * can be shown in a ContentAssistant popup. As a completion listener it also keeps the processor's
 * invocation counter in step with the assist session, so that repeated invocations cycle through
 * the categories the processor recorded.
 */
package com.mitator.fdt.ui.editor.quickassist;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.TextInvocationContext;

final class ContentAssistProcessor implements IContentAssistProcessor, ICompletionListener {
    
        private IQuickAssistProcessor fQuickAssistProcessor;
        /**
         * Each assist session start resets this to 0. Each proposal request reads it and then
         * increments it.
         */
        private int invocationCounter = -1;
        private final QuickAssistAssistantImpl fQuickAssistAssistantImpl;

        ContentAssistProcessor(
                IQuickAssistProcessor processor,
                QuickAssistAssistantImpl fQuickAssistAssistantImpl) {
            fQuickAssistProcessor= processor;
            this.fQuickAssistAssistantImpl = fQuickAssistAssistantImpl;
        }

        public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
            // Returning null for a viewer that is not a source viewer means no proposals.
            if (!(viewer instanceof ISourceViewer)) return null;
            
            ICompletionProposal[] computeQuickAssistProposals = fQuickAssistProcessor.computeQuickAssistProposals(
                new TextInvocationContext((ISourceViewer)viewer, offset, -1));
            // The cast requires the wrapped processor to be an FDTQuickAssistProcessor and throws
            // ClassCastException otherwise.
            FDTQuickAssistProcessor fdtQuickAssistProcessor = ((FDTQuickAssistProcessor)fQuickAssistProcessor);
            // The status text is read before the increment, so it belongs to the category whose
            // proposals were just computed.
            fQuickAssistAssistantImpl.setStatusMessage(fdtQuickAssistProcessor.getCategoryDescription());
            
            // After a session start sets the counter to 0, the first request computes category 0
            // and leaves the counter at 1. A second request within the same session computes
            // category 1. The processor takes the counter modulo its category count.
            ++invocationCounter;
            fdtQuickAssistProcessor.setInvocationCounter(invocationCounter);
            
            return computeQuickAssistProposals;
        }

        public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
            return null;
        }

        public char[] getCompletionProposalAutoActivationCharacters() {
            return null;
        }

        public char[] getContextInformationAutoActivationCharacters() {
            return null;
        }

        public String getErrorMessage() {
            return null;
        }

        public IContextInformationValidator getContextInformationValidator() {
            return null;
        }
        
        public void assistSessionStarted(ContentAssistEvent event) {
            // Resetting here makes every new session begin with the first category.
            invocationCounter = 0;
            FDTQuickAssistProcessor fdtQuickAssistProcessor = ((FDTQuickAssistProcessor)fQuickAssistProcessor);
            fdtQuickAssistProcessor.setInvocationCounter(invocationCounter);
        }
        
        public void assistSessionEnded(ContentAssistEvent event) {
            // Resetting on session end keeps the processor from jumping to a stale category offset
            // on the next canAssist.
            invocationCounter = 0;
            FDTQuickAssistProcessor fdtQuickAssistProcessor = ((FDTQuickAssistProcessor)fQuickAssistProcessor);
            fdtQuickAssistProcessor.setInvocationCounter(invocationCounter);
        }
        
        public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
        }

    }
