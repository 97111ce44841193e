package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;
import com.mitator.fdt.ui.editor.IAsDocInformationControlFactory;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * The AsDoc hover of the ActionScript editors, contributed to the extension point
 * com.mitator.fdt.ui.AsDocInformationControlFactory: a text hover that describes the element under
 * the mouse, shown in a browser control whose links navigate like the AsDoc view's.
 */
public class AsDocInformationControlFactory implements IAsDocInformationControlFactory {

	public ITextHover getTextHover(ISourceViewer sourceViewer, ASSourceViewerConfiguration config) {
		return new AsDocTextHover();
	}

	public IInformationControlCreator getInformationControlCreator() {
		return new AsDocInformationControlCreator(false);
	}
}
