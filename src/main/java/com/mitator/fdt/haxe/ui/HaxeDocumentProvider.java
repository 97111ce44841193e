/*
 * Supplies documents and annotation models for editors built on the text-file document provider.
 * Workspace files get a HaxeAnnotationModel, other locations a plain AnnotationModel. Before the
 * superclass connects an element, connect clears flags on the file's resource info and may add a
 * BOM to files with the "as" extension. getDocument makes sure a document has a FastPartitioner
 * using the scanner and partition types listed there: library inputs always get a new one, and
 * other documents get one only when none is set.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.util.BOMUtil;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.ui.editor.ExtendedASPartitionScanner;
import com.mitator.fdt.ui.editor.IForbiddenPositionsProvider;

import org.eclipse.core.filebuffers.IAnnotationModelFactory;
import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

public class HaxeDocumentProvider extends TextFileDocumentProvider implements IAnnotationModelFactory {

    private IAnnotationModel annotationModel;

    /**
     * Handed to every partition scanner this provider creates; it is null when the no-argument
     * constructor is used.
     */
    private final IForbiddenPositionsProvider forbiddenPositionsProvider;

    public HaxeDocumentProvider() {
        this(null);
    }

    public HaxeDocumentProvider(IForbiddenPositionsProvider forbiddenPositionsProvider) {
        this.forbiddenPositionsProvider = forbiddenPositionsProvider;
    }

    public IAnnotationModel createAnnotationModel(IPath location) {
        // Locations that do not resolve to a workspace file fall back to a plain AnnotationModel.
        IResource file = ResourcesPlugin.getWorkspace().getRoot().findMember(location);
        if (file instanceof IFile) {
            return new HaxeAnnotationModel(file);
        }
        return new AnnotationModel();
    }

    protected IAnnotationModel createAnnotationModel(IFile file) {
        return new HaxeAnnotationModel(file);
    }

    @Override
    public void connect(Object element) throws CoreException {
        try {
            if (element instanceof IAdaptable) {
                IFile file = ((IAdaptable) element).getAdapter(IFile.class);
                // Only existing files are prepared; for anything else the superclass connect runs
                // unchanged.
                if (file instanceof IFile && file.exists()) {
                    // clear flags in the resource info before the file is read
                    ((File) file).getResourceInfo(false, false).clear(393216);

                    String fileExtension = file.getFileExtension();
                    if (fileExtension != null && fileExtension.equals("as")) {
                        BOMUtil.maybeAddBOMToFile(file, null);
                    }
                }
            }
        } catch (Exception ex) {
        }
        super.connect(element);

    }

    @Override
    public IDocument getDocument(Object element) {
        // Library inputs take the compilation unit's document, and the old partitioner is
        // disconnected before the new one is connected, leaving exactly one in use.
        if (element instanceof LibraryEditorInput) {
            LibraryEditorInput input = (LibraryEditorInput) element;
            IDocument document = input.getCompilationUnit().getDocument();
            IDocumentPartitioner partitioner = new FastPartitioner(new ExtendedASPartitionScanner(
                    forbiddenPositionsProvider), new String[] { "__as_string",
                    "__as_character", "__as_comment", "__as_javadoc",
                    "__as_muliline_comment", IDocument.DEFAULT_CONTENT_TYPE });
            IDocumentPartitioner oldPartitioner = document.getDocumentPartitioner();
            if (oldPartitioner != null)
                oldPartitioner.disconnect();
            partitioner.connect(document);
            document.setDocumentPartitioner(partitioner);
            return document;
        }
        IDocument document = super.getDocument(element);
        // An existing partitioner is kept, so repeated calls do not reconnect a document.
        if (document != null && document.getDocumentPartitioner() == null) {
            IDocumentPartitioner partitioner = new FastPartitioner(new ExtendedASPartitionScanner(
                    forbiddenPositionsProvider), new String[] { "__as_string",
                    "__as_character", "__as_comment", "__as_javadoc",
                    "__as_muliline_comment", IDocument.DEFAULT_CONTENT_TYPE });
            partitioner.connect(document);
            document.setDocumentPartitioner(partitioner);
        }
        return document;
    }
}
