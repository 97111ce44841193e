package com.mitator.fdt.core.swf.internal.parser;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.BinaryStreamImpl;

import java.io.InputStream;

public class SWFParserFactory {

    /**
     * @see SWFParser
     * @param stream
     *            The source from which to read data.
     * @return {@link SWFParser}
     */
    public static SWFParser createParser(final InputStream stream) {
        // Uses the configurable tag content factory; see the ABC inspection variant for the other
        // one.
        return createParser(new BinaryStreamImpl(stream));
    }

    /**
     * @see SWFParser
     * @param stream
     *            The source from which to read data.
     * @return {@link SWFParser}
     */
    public static SWFParser createParserForABCInspection(
            final InputStream stream) {
        // Same as createParser, but tag contents are built by the ABC inspection factory.
        return createParserForABCInspection(new BinaryStreamImpl(stream));
    }

    public static SWFParser createParser(final BinaryStream stream) {
        return SWFParserImpl.create(stream);
    }

    /**
     * Package-private, so outside this package only the InputStream variant is reachable.
     */
    static SWFParser createParserForABCInspection(final BinaryStream stream) {
        return SWFParserImpl.createForABCInspection(stream);
    }

}
