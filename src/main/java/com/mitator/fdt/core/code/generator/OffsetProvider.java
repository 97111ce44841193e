package com.mitator.fdt.core.code.generator;

/**
 * Supplies the document offset at which text should be inserted.
 */
public interface OffsetProvider {

    int getOffset();

}
