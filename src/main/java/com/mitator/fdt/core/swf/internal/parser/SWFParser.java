package com.mitator.fdt.core.swf.internal.parser;

import com.mitator.fdt.core.swf.internal.structure.SWF;

/**
 * {@link SWFParser} can parse content from an input source as {@link SWF}.
 * 
 */
public interface SWFParser {

    /**
     * Returns the parsed tree read from the source the parser was created with.
     */
    SWF parseSWF();

}
