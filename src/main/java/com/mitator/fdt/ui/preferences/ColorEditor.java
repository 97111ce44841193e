/*
 * Shows an RGB value as a filled swatch on a push button and lets the user pick a new one. The
 * constructor sizes and blanks one image that lives as long as the button. The selection listener
 * and setColorValue both store the value and call updateColorImage, which repaints that same
 * image. The image and the current Color are freed only by the button's dispose listener.
 */
package com.mitator.fdt.ui.preferences;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A push button showing a color swatch. Clicking it opens the system color dialog; the chosen color
 * becomes the editor's value. Subclasses hear about every change through updateColorImage.
 */
public class ColorEditor {

	private final Button fButton;

	private final Point fExtent;

	private Image fImage;

	private RGB fColorValue;

	private Color fColor;

	public ColorEditor(Composite parent) {
		fButton = new Button(parent, SWT.PUSH);
		// Computed once, so the image keeps this size even if the dialog font changes later.
		fExtent = computeImageSize(parent);
		fImage = new Image(parent.getDisplay(), fExtent.x, fExtent.y);

		// With no value set yet, the swatch is plain button background.
		GC gc = new GC(fImage);
		gc.setBackground(fButton.getBackground());
		gc.fillRectangle(0, 0, fExtent.x, fExtent.y);
		gc.dispose();

		fButton.setImage(fImage);
		fButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ColorDialog colorDialog = new ColorDialog(fButton.getShell());
				colorDialog.setRGB(fColorValue);
				RGB newColor = colorDialog.open();
				// Cancel returns null and keeps the old color.
				if (newColor != null) {
					fColorValue = newColor;
					updateColorImage();
				}
			}
		});

		// The image and the Color are not freed together with the button. Nulling fImage makes
		// later updateColorImage calls return at once.
		fButton.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (fImage != null) {
					fImage.dispose();
					fImage = null;
				}
				if (fColor != null) {
					fColor.dispose();
					fColor = null;
				}
			}
		});
	}

	public RGB getColorValue() {
		return fColorValue;
	}

	/**
	 * A null value repaints the swatch as plain background and keeps the last Color until the next
	 * non-null value or disposal.
	 */
	public void setColorValue(RGB rgb) {
		fColorValue = rgb;
		updateColorImage();
	}

	public Button getButton() {
		return fButton;
	}

	/**
	 * Paints the current color into the button's image.
	 */
	protected void updateColorImage() {
		if (fImage == null || fImage.isDisposed()) {
			return;
		}
		Control control = fButton;
		GC gc = new GC(fImage);
		gc.setBackground(control.getBackground());
		gc.fillRectangle(0, 0, fExtent.x, fExtent.y);
		if (fColorValue != null) {
			// Only one Color is held at a time: the old one is freed before its replacement is
			// made.
			if (fColor != null) {
				fColor.dispose();
			}
			fColor = new Color(control.getDisplay(), fColorValue);
			gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			// For a 39 by 15 image this draws a black frame over x 0 to 38 and y 2 to 13, and the
			// fill below covers x 1 to 37 and y 3 to 12 inside it.
			gc.drawRectangle(0, 2, fExtent.x - 1, fExtent.y - 4);
			gc.setBackground(fColor);
			gc.fillRectangle(1, 3, fExtent.x - 2, fExtent.y - 5);
		}
		gc.dispose();
		fButton.setImage(fImage);
	}

	/**
	 * The swatch is as high as a line of the dialog font and a little wider.
	 */
	private Point computeImageSize(Control control) {
		GC gc = new GC(control);
		Font font = JFaceResources.getFontRegistry().get(JFaceResources.DIALOG_FONT);
		gc.setFont(font);
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		// A font line height of 15 gives a 39 by 15 swatch.
		return new Point(height * 3 - 6, height);
	}
}
