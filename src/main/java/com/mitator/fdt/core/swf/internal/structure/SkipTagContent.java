/*
 * Leaf that consumes a tag's content without parsing it: it asks GetTagSizeValue for the size,
 * records it and skips that many bytes.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.LeafStructure;
import com.mitator.fdt.core.swf.internal.structure.clause.GetTagSizeValue;

public class SkipTagContent extends LeafStructure {

    private int byteCount;

    public void readFrom(BinaryStream stream) {
        GetTagSizeValue getTagSizeValue = new GetTagSizeValue(this);
        Integer byteCount = getTagSizeValue.getValue();
        this.byteCount = byteCount;
        stream.skip(byteCount);
    }

    /**
     * Zero until readFrom has run.
     */
    public int getByteCount() {
        return byteCount;
    }

}
