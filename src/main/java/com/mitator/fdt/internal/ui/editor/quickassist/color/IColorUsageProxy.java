/*
 * Declares a single callback that receives one string to save.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.color;

public interface IColorUsageProxy {

    void save(String s);

}
