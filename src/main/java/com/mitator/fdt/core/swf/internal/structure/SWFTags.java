/*
 * Array of SWFTag elements, whose element class is given to the EndlessArrayStructure base, with a
 * typed list view over them.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.structure.EndlessArrayStructure;
import com.mitator.fdt.core.binary.structure.Structure;

import java.util.ArrayList;
import java.util.List;

public class SWFTags extends EndlessArrayStructure {

    private List<SWFTag> swfTags;

    @Override
    protected Class<? extends Structure> getTagStructureClass() {
        return SWFTag.class;
    }

    public SWFTag tag(int number) {
        return entries().get(number);
    }

    public List<SWFTag> entries() {
        // The typed list is built once from getStructure() and reused, so it holds the elements
        // present at the first call.
        if (swfTags == null) {
            swfTags = new ArrayList<SWFTag>();
            for (Structure s : getStructure()) {
                swfTags.add((SWFTag) s);
            }
        }
        return swfTags;
    }

}
