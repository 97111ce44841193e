/*
 * Abstract base for completion proposals that stand for a color occupying a region of a document.
 * It keeps the region, the RGB value and a proxy that is notified when a new color is written.
 * Subclasses supply apply and the display string. They call replaceAndSaveColor to swap the
 * region's text and pass the new string to the proxy. It returns null for additional info, context
 * information and the selection.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.internal.ui.editor.quickassist.color.IColorUsageProxy;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;

public abstract class ColorProposal implements ICompletionProposal {
	protected final IRegion region;
	protected final RGB color;
	private final IColorUsageProxy colorProxy;

	public ColorProposal(IRegion region, RGB color, IColorUsageProxy colorProxy) {
		this.region = region;
		this.color = color;
		this.colorProxy = colorProxy;
	}

	public abstract void apply(IDocument document);

	public String getAdditionalProposalInfo() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

	public Point getSelection(IDocument document) {
		return null;
	}

	public abstract String getDisplayString();

	/**
	 * Draws a 16x16 color swatch with a black border; the GC and the color are disposed here,
	 * while the returned Image is not.
	 */
	public Image getImage() {
		Image image = new Image(Display.getDefault(), 16, 16);
		GC gc = new GC(image);
		Color swatch = new Color(Display.getDefault(), color);
		gc.setBackground(swatch);
		gc.fillRectangle(0,0, 15,15);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		// A rectangle drawn at 0,0 with size 15x15 covers pixels 0 through 15, so the border runs
		// along every edge of the 16x16 image.
		gc.drawRectangle(0,0, 15,15);
		gc.dispose();
		swatch.dispose();
		return image;
	}
	
	/**
	 * The region's text is replaced first and the proxy is told only afterwards, so a
	 * BadLocationException from the edit means save is never called.
	 */
	protected void replaceAndSaveColor(String colorString, IDocument document) throws MalformedTreeException, BadLocationException {
		ReplaceEdit edit = new ReplaceEdit(region.getOffset(),
				region.getLength(), colorString);
		edit.apply(document);
		
		colorProxy.save(colorString);
	}
}
