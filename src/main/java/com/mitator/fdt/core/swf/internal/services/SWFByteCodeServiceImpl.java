/*
 * Parses the whole SWF from the stream once, in the constructor, with the parser from
 * SWFParserFactory.createParser, so parse errors surface from the constructor and each
 * createABCView call builds a fresh SWFABCView over that tree.
 */
package com.mitator.fdt.core.swf.internal.services;

import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.swf.internal.parser.SWFParser;
import com.mitator.fdt.core.swf.internal.parser.SWFParserFactory;
import com.mitator.fdt.core.swf.internal.structure.SWF;
import com.mitator.fdt.core.swf.services.SWFByteCodeService;

import java.io.InputStream;

public class SWFByteCodeServiceImpl implements SWFByteCodeService {

    private SWF swf;

    public SWFByteCodeServiceImpl(InputStream stream) {
        SWFParser parser = SWFParserFactory.createParser(stream);
        swf = parser.parseSWF();
    }

    public ABCView createABCView() {
        return new SWFABCView(swf);
    }

}
