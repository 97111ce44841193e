/*
 * Color quick-assist proposal that shows a color's hex string together with its name, and on apply
 * writes the hex string through the inherited replaceAndSaveColor. Its icon is a small swatch
 * drawn in the inherited color with a black frame.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.ui.editor.quickassist.color.IColorUsageProxy;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * A {@link ColorProposal} which is used when a {@link IColorUsageProxy} contains a color which has a name which might be better displayed to the user.
 */
public class UsedColorProposal extends ColorProposal {

    private final String hexString;
    private final String colorName;

    public UsedColorProposal(IRegion region, RGB color, IColorUsageProxy colorProxy, String hexString, String colorName) {
        super(region, color, colorProxy);
        this.hexString = hexString;
        this.colorName = colorName;
        color = StringUtil.rgbStringToColor(StringUtil.matchColorHexString(hexString, false));
    }

    /**
     * Any failure during replacement is logged through the plugin and swallowed, so apply never
     * throws to its caller.
     */
    public void apply(IDocument document) {
        try {
            replaceAndSaveColor(hexString, document);
        } catch (Exception e) {
            FDTUIPlugin.log(e);
        }
    }
    
    public String getDisplayString() {
        return hexString + " - " + colorName;
    }

    /**
     * Each call allocates a new 16x16 image. The fill covers 15x15 pixels, and the black outline
     * drawn over it spans 16x16, framing the swatch. The GC and the background Color are SWT
     * resources, so they are disposed here, while the image itself passes to the caller.
     */
    public Image getImage() {
        Image image = new Image(Display.getDefault(), 16, 16);
        GC gc = new GC(image);
        Color background = new Color(Display.getDefault(), color);
        gc.setBackground(background);
        gc.fillRectangle(0, 0, 15, 15);
        gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        gc.drawRectangle(0, 0, 15, 15);
        gc.dispose();
        background.dispose();
        return image;
    }

}
