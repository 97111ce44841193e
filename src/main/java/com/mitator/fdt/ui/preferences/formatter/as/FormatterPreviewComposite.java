/*
 * Builds the read-only preview viewer for ActionScript formatter settings, passing the ".as"
 * extension and the whitespace, line-width and tab-width preferences to the base class.
 * createPreviewer sets up an ActionScript source viewer with a formatter configuration, the text
 * font and a partitioned document holding the preview content. refreshSourceViewer later keeps the
 * widget's tab stops matching the TabWidth preference.
 */
package com.mitator.fdt.ui.preferences.formatter.as;

import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.resources.AS3ProjectServiceFactory;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASPartitionScanner;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;
import com.mitator.fdt.ui.preferences.formatter.AbstractPreviewComposite;
import com.mitator.fdt.ui.preferences.formatter.ITopController;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public class FormatterPreviewComposite extends AbstractPreviewComposite {

	/**
	 * Set in createPreviewer and null until that method runs.
	 */
	ASSourceViewerConfiguration configuration;

	public FormatterPreviewComposite(Composite parent, String previewFileId, IFormatter formatter,
			IFormatterPreference showWhiteSpace, IFormatterPreference lineWidth, IFormatterPreference tabWidth,
			ITopController controller) {
		super(parent, previewFileId, formatter, ".as", showWhiteSpace, lineWidth, tabWidth, controller);
	}

	@Override
	protected void refreshSourceViewer(IValueDistributor preferences) {
		// Tab characters in the preview render at the width chosen in the preferences, which is
		// read as an Integer.
		viewer.getTextWidget().setTabs(FormatterPreference.TabWidth.getValue(Integer.class, preferences));
	}

	@Override
	protected SourceViewer createPreviewer(IValueDistributor preferences, Composite parent, String content) {
		IPreferenceStore preferenceStore = FDTUIPlugin.getDefault().getPreferenceStore();
		ASSourceViewer viewer = new ASSourceViewer(parent, null, null, false, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.BORDER, preferenceStore, null);

		AS3ProjectServiceFactory languageStrategie = new AS3ProjectServiceFactory();
		configuration = new ASSourceViewerConfiguration(new ColorCache(), null, languageStrategie,
				preferenceStore);
		// The configuration gets its formatter from the project service factory for the CLASS file
		// type, not the formatter passed to the constructor.
		configuration.setFormatter(languageStrategie.getFormatter(FileType.CLASS));
		viewer.configure(configuration);
		Font font = JFaceResources.getTextFont();
		viewer.getTextWidget().setFont(font);

		// The preview is display-only, so the user cannot edit the sample text.
		viewer.setEditable(false);
		document = new Document(content);
		if (document != null) {
			// ASPartitionScanner splits the text into string, character, comment, doc-comment and
			// default regions. The partitioner is connected and attached before the viewer
			// receives the document.
			IDocumentPartitioner partitioner = new FastPartitioner(new ASPartitionScanner(), new String[] { "__as_string", "__as_character",
					"__as_comment", "__as_javadoc", "__as_muliline_comment", "__dftl_partition_content_type" });
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		viewer.setDocument(document);

		return viewer;
	}

}
