/*
 * Placeholder whose child structure is chosen per tag type by the parser's tag content factory,
 * created once on first request and cached.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.clause.Value;
import com.mitator.fdt.core.binary.structure.NodeStructure;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.parser.SWFParserImpl;
import com.mitator.fdt.core.swf.internal.structure.tags.SWFTagContentFactory;
import com.mitator.fdt.core.swf.internal.structure.tags.TagTypes;

public class SWFTagContent extends NodeStructure {

    private Value<Integer> tagTypeValue;

    private Structure[] structure;

    @Override
    protected Structure[] getStructure() {
        // The parent chain must reach an SWF, since the loop has no other exit, and setType must
        // have been called; the type is read at this point, after the tag's code word.
        if (structure == null) {
            Structure parent = getParent();
            while (!(parent instanceof SWF)) {
                parent = parent.getParent();
            }
            SWFParserImpl parser = ((SWF) parent).getParser();
            SWFTagContentFactory factory = parser.getTagContentFactory();
            structure = factory.createStructureFor(getType());
        }
        return structure;
    }

    public void setType(Value<Integer> tagTypeValue) {
        this.tagTypeValue = tagTypeValue;
    }

    private TagTypes getType() {
        return TagTypes.createFromValue(tagTypeValue.getValue());
    }
}
