package com.mitator.fdt.ui.editor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

/**
 * Hover information provider for debug mode.
 */
public interface IDebugHover {

	/**
	 * @param textViewer
	 *            A text viewer
	 * @param region
	 *            A region of a document observed in textViewer
	 * @return A human readable information about the document region argument.
	 */
	public String getHoverInfo(ITextViewer textViewer, IRegion region);

}
