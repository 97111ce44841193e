/*
 * Selects the tags of one type from a parsed SWF by a linear scan of its tag list, returning a new
 * list in file order, empty when none match.
 */
package com.mitator.fdt.core.swf.internal.services;

import com.mitator.fdt.core.swf.internal.structure.SWF;
import com.mitator.fdt.core.swf.internal.structure.SWFTag;
import com.mitator.fdt.core.swf.internal.structure.tags.TagTypes;

import java.util.ArrayList;
import java.util.List;

public class TagFinder {

    private final SWF swf;

    public TagFinder(SWF swf) {
        this.swf = swf;
    }

    public List<SWFTag> getTags(TagTypes type) {
        List<SWFTag> result = new ArrayList<SWFTag>();
        for (SWFTag tag : swf.tags.entries()) {
            if (type == tag.getType()) {
                result.add(tag);
            }
        }
        return result;
    }

}
