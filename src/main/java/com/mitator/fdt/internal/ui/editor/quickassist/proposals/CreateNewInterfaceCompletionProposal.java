/*
 * Quick-assist proposal for creating a new interface with a given name. It gives the inherited
 * wizard-opening proposal a new-interface wizard delegate and an action name. Its own text edit
 * only imports the fully qualified name into the current compilation unit, and only when a scope
 * was supplied.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractOpenWizardCompletionProposal;
import com.mitator.fdt.ui.wizards.actions.IOpenWizardActionDelegate;
import com.mitator.fdt.ui.wizards.actions.OpenNewInterfaceWizardActionDelegate;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CreateNewInterfaceCompletionProposal extends AbstractOpenWizardCompletionProposal {
    private final IScope currentScope;

    public CreateNewInterfaceCompletionProposal(String name, IScope currentScope,
            int replacementOffset, int replacementLength, ICompilationUnit cu,
            IFDTEditor editorParam) {
        // Uses a fixed relevance of 100. Note that this constructor takes the scope before the
        // compilation unit, while the other takes it after.
        this(name, cu, currentScope, replacementOffset, replacementLength, 100, editorParam);
    }

    public CreateNewInterfaceCompletionProposal(String name, ICompilationUnit cu,
            IScope currentScope, int offset, int length, int relevance, IFDTEditor editorParam) {
        super(name, cu, offset, length, "Create interface '" + name + "'",
                FDTPluginImages.get("icons/full/elcl16/interfaceIcon.gif"),
                relevance, editorParam);
        this.currentScope = currentScope;
        // Every instance of this proposal sets the inherited needsBuild flag to true.
        needsBuild = true;
    }

    @Override
    protected IOpenWizardActionDelegate createActionDelegate() {
        return new OpenNewInterfaceWizardActionDelegate();
    }
    
    @Override
    protected String getActionName() {
        return "Create New Interface Wizard";
    }

    @Override
    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
        IFlashProjectServiceFactory serviceFactory = getCompilationUnit().getFlashProject().getServiceFactory();
        IRewriter rewriter = serviceFactory.getRewriter();
        // Without a scope no import helper is created, so nothing is queued on the rewriter before
        // it rewrites.
        if (currentScope != null) {
            IImportHelper importHelper = serviceFactory.getImportHelper(rewriter, currentScope);
            importHelper.addImport(getFullQualifiedString());
        }
        // The rewriter gathers the queued changes, here only the import, into one TextEdit against
        // the unit's document.
        TextEdit importEdit = rewriter.rewrite(getCompilationUnit().getDocument());
        return importEdit;
    }

}
