/*
 * Template context for the new project wizard that carries the target file in a public field, next
 * to the document, offset and length held by the base context.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;

public class WizardTemplateContext extends DocumentTemplateContext
{
    public IFile fFile;

    public WizardTemplateContext(IFile file, TemplateContextType type, IDocument document,
            int completionOffset, int completionLength)
    {
        super(type, document, completionOffset, completionLength);
        fFile = file;
    }
}
