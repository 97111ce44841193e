/*
 * Document provider for MXML files. The first time a document is retrieved without a partitioner,
 * it installs a BranchPartitioner that joins a primary FastPartitioner, built on a
 * ScannerDispatcher, with the dispatcher's own partitioner. It then connects the dispatcher and
 * the primary to the document. Annotation models are created per file as ASAnnotationModel.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.ui.editor.ASAnnotationModel;
import com.mitator.fdt.ui.editor.IForbiddenPositionsProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

public class MXMLDocumentProvider extends TextFileDocumentProvider {

    private IAnnotationModel annotationModel;
    private final IForbiddenPositionsProvider forbiddenPositionsProvider;

    public MXMLDocumentProvider(IForbiddenPositionsProvider forbiddenPositionsProvider) {
        super();
        this.forbiddenPositionsProvider = forbiddenPositionsProvider;
    }

    public IDocument getDocument(Object element) {
    	IDocument document = super.getDocument(element);
    	if (document != null) {
            if (document != null) {
                // Setup runs only while the document has no partitioner, so later getDocument
                // calls reuse the installed one instead of building another.
                if (document.getDocumentPartitioner() == null) {
                    ScannerDispatcher scanner = new ScannerDispatcher(forbiddenPositionsProvider);
                    // use the primary partitioner on its own scanner
                    FastPartitioner partitioner = new FastPartitioner(scanner, ScannerDispatcher.CONTENT_TYPES);
                    // join both partitioners into one and a scanner to identify partitions
                    BranchPartitioner jointPartitioner = new BranchPartitioner(partitioner, scanner.getDispatcherPartitioner());

                    document.setDocumentPartitioner(jointPartitioner);
                    // connect the scanner and the primary partitioner to the document
                    scanner.connect(document);
                    partitioner.connect(document);
                }
            }
    	}
        return document;
    }
    
	protected IAnnotationModel createAnnotationModel(IFile file) {
        // Each call replaces the stored model, so the field holds the model of the file most
        // recently given to this method.
        annotationModel = new ASAnnotationModel(file);
        return annotationModel;
    }
}
