package com.mitator.fdt.ui.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Keeps a source viewer in step with the preference store: a changed colour or font style is handed
 * to the configuration's scanners and the text is redrawn, a changed auto activation setting is
 * handed to the content assistant. The updater registers itself on creation and removes itself when
 * the viewer's text widget is disposed.
 */
public class ASSourceViewerConfigurationUpdater implements IPropertyChangeListener, DisposeListener {

	private final ISourceViewer fViewer;
	private final ASSourceViewerConfiguration fConfiguration;
	private final IPreferenceStore fStore;

	public ASSourceViewerConfigurationUpdater(ISourceViewer viewer, ASSourceViewerConfiguration configuration,
			IPreferenceStore store) {
		fViewer = viewer;
		fConfiguration = configuration;
		fStore = store;
		fStore.addPropertyChangeListener(this);
		StyledText textWidget = fViewer.getTextWidget();
		if (textWidget != null) {
			textWidget.addDisposeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		StyledText textWidget = fViewer.getTextWidget();
		if (textWidget == null || textWidget.isDisposed()) {
			return;
		}
		boolean presentation = fConfiguration.affectsTextPresentation(event);
		boolean contentAssist = fConfiguration.affectsContentAssistPresentation(event);
		if (presentation || (contentAssist && fConfiguration.fContentAssistant != null)) {
			fConfiguration.handlePropertyChangeEvent(event);
		}
		if (presentation) {
			fViewer.invalidateTextPresentation();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		fStore.removePropertyChangeListener(this);
	}
}
