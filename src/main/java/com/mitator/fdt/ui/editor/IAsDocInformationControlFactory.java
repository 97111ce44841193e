/*
 * Provides a text hover for a given source viewer and its configuration, plus an
 * information-control creator.
 */
package com.mitator.fdt.ui.editor;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.source.ISourceViewer;

public interface IAsDocInformationControlFactory {
	ITextHover getTextHover(ISourceViewer sourceViewer, ASSourceViewerConfiguration config);

	IInformationControlCreator getInformationControlCreator();
}
