package com.mitator.fdt.ui.editor.quickassist;

/**
 * marker interface to identify quick assist processors that offer assists rather than quick fixes
 */
public interface INonQuickFixProcessor {
}
