/*
 * Reads a whole SWF from a binary stream into a tree of structures: header fields one at a time,
 * then the tag list in a single read. Tag content nodes reach the chosen tag content factory
 * through the SWF root, which keeps a reference to this parser.
 */
package com.mitator.fdt.core.swf.internal.parser;

import com.mitator.fdt.core.binary.BinaryParser;
import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.swf.internal.structure.SWF;
import com.mitator.fdt.core.swf.internal.structure.SWFHeader;
import com.mitator.fdt.core.swf.internal.structure.tags.ABCInspectionSWFTagContentFactory;
import com.mitator.fdt.core.swf.internal.structure.tags.ConfigurableSWFTagContentFactory;
import com.mitator.fdt.core.swf.internal.structure.tags.SWFTagContentFactory;

/**
 * {@link SWFParserImpl} can parse content from an input source as {@link SWF}.
 * 
 */
public class SWFParserImpl implements SWFParser {

    private final BinaryStream stream;
    private final BinaryParser binaryParser;
    private final SWFTagContentFactory tagContentFactory;

    /**
     * Only the tag content factory differs between the two creators.
     */
    public static SWFParser create(BinaryStream stream) {
        return new SWFParserImpl(stream, new ConfigurableSWFTagContentFactory());
    }

    public static SWFParser createForABCInspection(BinaryStream stream) {
        return new SWFParserImpl(stream,
                new ABCInspectionSWFTagContentFactory());
    }

    private SWFParserImpl(BinaryStream stream, SWFTagContentFactory factory) {
        this.stream = stream;
        this.tagContentFactory = factory;
        binaryParser = new BinaryParser(stream);
    }

    public SWF parseSWF() {
        // The root is given this parser so tag content nodes deep in the tree can reach the
        // factory.
        SWF result = new SWF(this);
        readSWFHeader(result);
        readSWFTags(result);
        return result;
    }

    private void readSWFHeader(SWF result) {
        SWFHeader header = result.header;
        header.setParent(result);

        // Each parent is linked before its read so the node sits in the tree while it is read.
        header.signature.setParent(header);
        binaryParser.read(header.signature);
        header.version.setParent(header);
        binaryParser.read(header.version);
        header.fileLength.setParent(header);
        binaryParser.read(header.fileLength);

        // The header is read field by field rather than as one node so the stream can switch mode
        // here, after signature, version and file length and before the rest, when the signature
        // starts with 'C'.
        if (header.signature.getValue().charAt(0) == 'C') {
            stream.switchToZIPMode();
        }

        header.frameSize.setParent(header);
        binaryParser.read(header.frameSize);

        header.frameRate.setParent(header);
        binaryParser.read(header.frameRate);

        header.frameCount.setParent(header);
        binaryParser.read(header.frameCount);
    }

    private void readSWFTags(SWF result) {
        // Without this link SWFTagContent could not climb from a tag up to the SWF to find the
        // factory.
        result.tags.setParent(result);
        binaryParser.read(result.tags);
    }

    public boolean hasMoreContent() {
        return stream.hasMoreContent();
    }

    public SWFTagContentFactory getTagContentFactory() {
        return tagContentFactory;
    }

    public SWFHeader read(SWFHeader element) {
        return binaryParser.read(element);
    }

    public BinaryStream getStream() {
        return stream;
    }

}
