/*
 * Queues import edits on an IRewriter for one document and scope. Each new import is rendered from
 * the template collection and inserted at the offset FindImportOffset finds. createReplaceTextEdit
 * swaps the scope's whole import list by deleting every old declaration and inserting the new
 * names. Rewriter, scope and document must all be set before imports are added, each only once,
 * through the setters or a single create call that returns this same object.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.FindImportOffset;
import com.mitator.fdt.core.code.generator.InsertionContext;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.rewrite.as3.AS3Rewriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Adds imports to a document and replaces the imports of a scope.
 * Rewriter, scope and document can each be set only once.
 */

public class ImportHelper extends AbstractImportHelper implements IImportHelper,
        IImportHelperFactory {

    /**
     * Holds the nearest import-carrying scope, which may differ from the scope passed to setScope;
     * bindings, old imports and insert offsets are all read from it.
     */
    protected IScope scope;
    protected IRewriter rewriter;
    protected IDocument document;
    protected TemplateCollection templateCollection;

    public ImportHelper(TemplateCollection templateCollection,
                        IBuildContext buildContext) {
        super(buildContext);
        this.templateCollection = templateCollection;
    }

    // walks up to the nearest scope carrying imports, falls back to the given scope
    private IScope getImportCarrier(IScope scope) {
        // Kept so that a chain without any import carrier yields the original scope rather than
        // null; a null argument gives null.
        IScope startScope = scope;
        while (scope != null && !scope.isImportCarrier())
            scope = scope.getParentScope();
        return scope == null ? startScope : scope;
    }

    @Override
    protected CodeGenerator importCodeFactory(String qualifiedName) {
        return templateCollection.importStatement(qualifiedName);
    }

    @Override
    protected void handleNewImport(String qualifiedName) {
        // The name enters the inherited import list before the edit is queued; the text uses the
        // indent at the insertion point and the document's preferred line delimiter, so document
        // and scope must already be set.
        imports.add(qualifiedName);
        InsertionContext importContext = getInsertionContext();
        String indent = importContext.getIndent();
        int offset = importContext.getOffset();
        String linePostfix = DocumentUtil.getPreferedLineDelimiter(document);
        String output = importCodeFactory(qualifiedName).generate(indent,
                linePostfix);
        addImportTextEdit(new InsertEdit(offset, output));
    }

    protected void addImportTextEdit(TextEdit textEdit) {
        rewriter.addTextEdit(textEdit);
    }

    protected InsertionContext getInsertionContext() {
        return new FindImportOffset(scope, document, correctionAtOffset,
                correctionOffset);
    }

    public void setRewriter(IRewriter rewriter) {
        check(this.rewriter);
        this.rewriter = rewriter;
    }

    public void setScope(IScope scope) {
        // setImportHandler receives the scope as passed, and runs before the once-only check,
        // while the field stores its import carrier.
        setImportHandler(scope);
        check(this.scope);
        this.scope = getImportCarrier(scope);
    }

    /**
     * Must be the same as used for the scope
     */
    public void setDocument(IDocument document) {
        check(this.document);
        this.document = document;
    }

    private void check(Object object) {
        if (object != null)
            throw new RuntimeException("This attribute can be set only once");
    }

    @Override
    public IImportHelper create(IRewriter rewriter, IScope scope,
                                IDocument document) {
        // Fills all three fields of this object and returns it, so one ImportHelper serves one
        // create call; a second call throws from check.
        setRewriter(rewriter);
        setScope(scope);
        setDocument(document);
        return this;
    }

    @Override
    public IImportHelper create(ICompilationUnit topLevel, IScope scope) {
        setRewriter(new AS3Rewriter(topLevel.getProject()));
        setScope(scope);
        setDocument(topLevel.getDocument());
        return this;
    }

    @Override
    public List<Binding> getCurrentBindings() {
        return scope.getImportBindingsByImportDeclarations();
    }

    @Override
    public TextEdit createReplaceTextEdit(List<String> qualifiedMasterNames) {

        // Sorts the caller's list in place so order does not matter; e.g. [b.B, a.A] against
        // existing imports a.A and b.B returns null with no edits queued.
        Collections.sort(qualifiedMasterNames);

        List<IImportDeclaration> oldImports = scope.getImportDeclarations();
        List<String> oldQualifiedMasterNames = new ArrayList<String>();
        for (IImportDeclaration id : oldImports)
            oldQualifiedMasterNames.add(id.getImportName().getFullName());
        Collections.sort(oldQualifiedMasterNames);

        // if equals - no need to rewrite anything
        if (qualifiedMasterNames.equals(oldQualifiedMasterNames))
            return null;

        // Deletes for every old declaration are queued before the inserts, and rewrite then turns
        // all queued edits into one edit.
        removeOldImports(document, oldImports);
        createImports(qualifiedMasterNames);

        return rewriter.rewrite(document);
    }

    protected void createImports(List<String> qualifiedMasterNames) {
        for (String qualifiedName : qualifiedMasterNames) {
            handleNewImport(qualifiedName);
        }
    }

    protected List<IImportDeclaration> getOldImports(IScope scope) {
        // scope may be Definition or Compilation Unit - set to parent
        if (scope.getParentScope() != null)
            scope = scope.getParentScope();
        // Reads from the parent scope when there is one and copies its declarations into a new
        // list.
        List<IImportDeclaration> result = new ArrayList<IImportDeclaration>(100);
        for (IImportDeclaration i : scope.getImportDeclarations())
            result.add(i);
        return result;
    }

    private void removeOldImports(IDocument document,
                                  List<IImportDeclaration> oldImports) {
        String lineDelimiter = DocumentUtil.getPreferedLineDelimiter(document);
        for (IImportDeclaration i : oldImports) {
            int offset = i.getOffset();
            int length = i.getLength();
            int oldOffset = offset;
            // The length grows by however far the start moved, so the region still ends where the
            // declaration did; e.g. offset 40 and length 12 widened to start 36 gives length 16,
            // ending at 52, before wideLengthOfRegion extends it.
            offset = DocumentUtil.wideStartOfRegion(document, offset, length,
                    lineDelimiter);
            length += oldOffset - offset;
            length = DocumentUtil.wideLengthOfRegion(document, offset, length,
                    lineDelimiter);
            rewriter.addTextEdit(new DeleteEdit(offset, length));
        }
    }

}
