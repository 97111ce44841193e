/*
 * Builds the read-only preview viewer for MXML formatter settings, passing the ".mxml" extension
 * to the base class. createPreviewer substitutes the selected tag into the preview text through
 * adaptContent, parses the result into an MXMLCompilationUnit for semantic highlighting, and wires
 * a ScannerDispatcher-driven partitioner into the document. The presenter and languageStrategie
 * fields are shared with refreshAfterDocumentSet and makeCU, which parse the document again
 * whenever the base class replaces it. That reparse runs only once createPreviewer has set the
 * presenter.
 */
package com.mitator.fdt.ui.preferences.formatter.mxml;

import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.resources.AS3ProjectServiceFactory;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;
import com.mitator.fdt.ui.editor.ASSourceViewerConfigurationUpdater;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightPresenter;
import com.mitator.fdt.ui.mxml.editor.BranchPartitioner;
import com.mitator.fdt.ui.mxml.editor.MXMLSourceViewerConfiguration;
import com.mitator.fdt.ui.mxml.editor.ScannerDispatcher;
import com.mitator.fdt.ui.preferences.formatter.AbstractPreviewComposite;
import com.mitator.fdt.ui.preferences.formatter.ITopController;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public class FormatterPreviewComposite extends AbstractPreviewComposite {

	ASSourceViewerConfiguration configuration;
	private SemanticHighlightPresenter semanticHighlightPresenter;
	private IFlashProjectServiceFactory languageStrategie;


	public FormatterPreviewComposite(Composite parent, String previewFileId, IFormatter formatter,
			IFormatterPreference showWhiteSpace, IFormatterPreference lineWidth, IFormatterPreference tabWidth,
			ITopController controller) {
		super(parent, previewFileId, formatter, ".mxml", showWhiteSpace, lineWidth, tabWidth, controller);
	}

	@Override
	protected SourceViewer createPreviewer(IValueDistributor preferences, Composite parent, String content) {
		IPreferenceStore preferenceStore = FDTUIPlugin.getDefault().getPreferenceStore();
		ASSourceViewer viewer = new ASSourceViewer(parent, null, null, false, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.BORDER, preferenceStore, null);

		this.languageStrategie = new AS3ProjectServiceFactory();
		configuration = new MXMLSourceViewerConfiguration(new ColorCache(), null, languageStrategie,
				preferenceStore);
		configuration.setFormatter(languageStrategie.getFormatter(FileType.MXML_CLASS));
		viewer.configure(configuration);
		Font font = JFaceResources.getTextFont();
		viewer.getTextWidget().setFont(font);

		viewer.setEditable(false);
		document = new Document(adaptContent(preferences, content));
		if (document != null) {
			// The presenter must exist before makeCU, which hands it the parsed compilation unit,
			// and before the scanner is built around it.
			this.semanticHighlightPresenter = new SemanticHighlightPresenter(null, languageStrategie);
			makeCU();

			viewer.addTextPresentationListener(semanticHighlightPresenter);
			
			ScannerDispatcher scanner = new ScannerDispatcher(semanticHighlightPresenter);
			FastPartitioner partitioner = new FastPartitioner(scanner, ScannerDispatcher.CONTENT_TYPES);
			// The document's partitioner branches between the FastPartitioner and the scanner's
			// own dispatcher partitioner, and both are connected to the document only after it is
			// installed.
			document.setDocumentPartitioner(new BranchPartitioner(partitioner, scanner
					.getDispatcherPartitioner()));
			scanner.connect(document);
			partitioner.connect(document);
			semanticHighlightPresenter.updateViewer(viewer);
		}
		
		new ASSourceViewerConfigurationUpdater(viewer, configuration, FDTUIPlugin.getDefault().getPreferenceStore()); 
		viewer.setDocument(document);
		return viewer;
	}

	/**
	 * Replaces the CurrentTag placeholder in the preview content with the tag selected in the preferences.
	 */
	@Override
	protected String adaptContent(IValueDistributor preferences, String content) {
		// For example, a selected value of "X>Button" yields "Button", while a value with no '>'
		// or with '>' as its first character yields "Tag".
		String tagName = MxmlFormatterPreference.SelectedTag.getValue(String.class, preferences);

		String fullTagName = tagName;
		// Parameter tags are detected on the full value, before the prefix up to '>' is cut off.
		boolean parameterTag = fullTagName.startsWith(MxmlFormatterPreference.ParameterTagList.getId());
		int offset = tagName.indexOf(">");
		if (offset > 0)
			tagName = tagName.substring(offset + 1);
		else
			tagName = "Tag";
		if ("-- General --".equals(tagName)) {
			if (parameterTag)
				tagName = "anyAttributeTag";
			else
				tagName = "AnyTag";
		}

		if (parameterTag && content != null) {
			// For parameter tags, the whole opening "<CurrentTag ...>" up to its first '>' becomes
			// a bare "<tagName>" and loses its attributes, while a tag at offset 0 or absent
			// (index -1) is left unchanged. For example, with tagName "width", "<a><CurrentTag
			// x=\"1\">v</CurrentTag></a>" becomes "<a><width>v</width></a>".
			final int firstIndex = content.indexOf("<CurrentTag");
			final int endIndex = content.indexOf(">", firstIndex);
			if (firstIndex < endIndex && firstIndex > 0) {
				content = content.substring(0, firstIndex) + "<" + tagName + ">"
						+ content.substring(endIndex + 1);
				
			}
			return content.replaceAll("\\</CurrentTag\\>", "</" + tagName + ">");
		}	
		// For other tags, every occurrence of "CurrentTag" is replaced, including inside longer
		// words, and null content is returned as null.
		return content == null ? content: content.replace("CurrentTag", tagName);
	}

	@Override
	protected void refreshAfterDocumentSet() {
		// The presenter is null until createPreviewer has run, and once it is set the replaced
		// document is parsed again so highlighting matches its text.
		if (semanticHighlightPresenter != null) {
			makeCU();
			semanticHighlightPresenter.updateViewer(viewer);
			semanticHighlightPresenter.updateViewer(viewer);
		}
	}

	/**
	 * Parses the current document as an MXML class with languageStrategie and gives the result to
	 * the presenter. The document, languageStrategie and semanticHighlightPresenter must already
	 * be set.
	 */
	private void makeCU() {
		MXMLCompilationUnit compilationUnit = new MXMLCompilationUnit(document, languageStrategie,
				FileType.MXML_CLASS);
		compilationUnit.parse();
		semanticHighlightPresenter.setCompilationUnit(compilationUnit);
	}

}
