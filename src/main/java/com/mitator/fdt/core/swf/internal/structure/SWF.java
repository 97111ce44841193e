/*
 * Root of a parsed SWF: the header followed by the tag list, plus a reference to the parser that
 * built it, which tag content nodes climb up to for their factory.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.structure.NodeStructure;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.parser.SWFParserImpl;

public class SWF extends NodeStructure {

    public SWFHeader header = new SWFHeader();
    public SWFTags tags = new SWFTags();

    private Structure[] structure = {header, tags};
    private final SWFParserImpl parser;

    public SWF(SWFParserImpl parser) {
        this.parser = parser;
    }

    @Override
    protected Structure[] getStructure() {
        return structure;
    }

    public SWFParserImpl getParser() {
        return parser;
    }

}
