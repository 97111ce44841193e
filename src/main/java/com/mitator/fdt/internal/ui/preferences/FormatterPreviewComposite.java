/*
 * Shows a read-only, syntax-colored ActionScript viewer whose text is a sample resource run
 * through a caller-supplied formatter. The constructor loads the sample from a classpath resource
 * next to this class and builds the viewer and its partitioned document. It formats only after
 * that, because formatExample needs the viewer, document and initial text in place. Callers can
 * call formatExample again after changing formatter settings to refresh the preview, and the
 * viewer and configuration are exposed for further setup.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.resources.AS3ProjectServiceFactory;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASPartitionScanner;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

/**
 * The Formatter preview composite
 */
public class FormatterPreviewComposite extends Composite {

    private final String previewFileName;

    private ASSourceViewer viewer;

    /**
     * Shared between createPreviewer, which partitions it, and formatExample, which rewrites its
     * text in place.
     */
    private Document document;

    /**
     * Unformatted sample text, kept so each formatting pass starts from the original rather than
     * from earlier output.
     */
    private String initialContent;

    private IFormatter formatter;

    private ASSourceViewerConfiguration configuration;

    /**
     * @param parent
     * @param style
     * @param previewFileName
     * @param formatter
     */
    public FormatterPreviewComposite(Composite parent, int style,
            String previewFileName, IFormatter formatter) {
        super(parent, style);
        this.previewFileName = previewFileName;
        this.formatter=formatter;
        // initialize must run first: it fills viewer, document and initialContent, which
        // formatExample dereferences.
        initialize();
        formatExample();
    }

    /**
     * @return the formatter
     */
    public IFormatter getFormatter() {
        return formatter;
    }

    /**
     * format the example source
     */
    public void formatExample() {
        // Redraw is off while the text is replaced and formatted so intermediate states are not
        // painted; the finally block turns it back on even when formatting fails.
        try {
            viewer.setRedraw(false);
            // Resetting to the original text means repeated calls with unchanged formatter
            // settings give the same result.
            document.set(initialContent);
            TextEdit edit = formatter.format(document);
            edit.apply(document);            
            viewer.setDocument(document);            
            viewer.refresh();
        } catch (MalformedTreeException e1) {
            // Errors are logged and the method returns, leaving the preview with whatever text the
            // document then holds.
            FDTUIPlugin.log(e1);
        } catch (BadLocationException e1) {
            FDTUIPlugin.log(e1);
        } catch (FormatterException e) {
            FDTUIPlugin.log(e);
        } finally {
            viewer.setRedraw(true);
        }
    }

    /**
     * init the UI
     */
    private void initialize() {
        createPreviewComposite();
        setLayout(new GridLayout());
    }

    /**
     * create the Preview composite
     */
    private void createPreviewComposite() {

        this.initialContent = getPreviewContentFromFile(
                previewFileName, FormatterPreviewComposite.class);
        viewer = createPreviewer(this, FDTUIPlugin.getDefault()
                .getPreferenceStore(), this.initialContent);
    }

    /**
     * @param parent
     * @param preferenceStore
     * @param content
     */
    private ASSourceViewer createPreviewer(Composite parent,
            IPreferenceStore preferenceStore, String content) {
        ASSourceViewer viewer = new ASSourceViewer(parent, null, null, false,
                SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER,
                preferenceStore, null);
        
        
        
        AS3ProjectServiceFactory languageStrategie = new AS3ProjectServiceFactory();
        // This configuration carries a formatter taken from the project service factory for class
        // files, separate from the formatter field that formatExample uses.
        configuration = new ASSourceViewerConfiguration(new ColorCache(), null, languageStrategie,
                preferenceStore);
        configuration.setFormatter(languageStrategie.getFormatter(FileType.CLASS));
        viewer.configure(configuration);
                
        Font font = JFaceResources.getTextFont();
        viewer.getTextWidget().setFont(font);
        viewer.getTextWidget().setTabs(4);
        viewer.setEditable(false);
        document = new Document(content);
        if (document != null) {
            // The partitioner splits the text into string, character, comment, doc-comment,
            // multi-line comment and default regions via ASPartitionScanner; it is connected to
            // the document before being installed on it.
            IDocumentPartitioner partitioner = new FastPartitioner(
                    new ASPartitionScanner(), new String[] {
                            "__as_string",
                            "__as_character",
                            "__as_comment",
                            "__as_javadoc",
                            "__as_muliline_comment",
                            IDocument.DEFAULT_CONTENT_TYPE });
            partitioner.connect(document);

            document.setDocumentPartitioner(partitioner);
        }
        viewer.setDocument(document);
        return viewer;
    }

    /**
     * 
     * @param filename
     * @param clazz
     */
    @SuppressWarnings("unchecked")
    private String getPreviewContentFromFile(String filename, Class clazz) {
        String separator = System.getProperty("line.separator"); //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer(512);
        BufferedReader reader = null;
        try {
            // The name is resolved by Class.getResourceAsStream, so a relative name is looked up
            // in this class's package.
            reader = new BufferedReader(new InputStreamReader(clazz.getResourceAsStream(filename)));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                // Every line, including the last, gets the platform separator, so a three-line
                // resource yields text ending in a separator.
                buffer.append(separator);
            }
        } catch (IOException io) {
            // On a read error, the text gathered so far is returned.
            FDTUIPlugin.log(io);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return buffer.toString();
    }

    /**
     * @return the viewer
     */
    public ASSourceViewer getViewer() {
        return viewer;
    }
    /**
     * @return the configuration
     */
    public ASSourceViewerConfiguration getConfiguration() {
        return configuration;
    }
}
