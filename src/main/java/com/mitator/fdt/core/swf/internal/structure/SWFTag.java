/*
 * One tag of an SWF: a 16-bit code-and-length word, an optional 32-bit length and the content. The
 * upper ten bits of the word give the type and pick the content structure; the lower six give the
 * length unless they are all ones, when the length field is read instead.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.clause.Constant;
import com.mitator.fdt.core.binary.clause.Equals;
import com.mitator.fdt.core.binary.clause.If;
import com.mitator.fdt.core.binary.clause.IntValue;
import com.mitator.fdt.core.binary.clause.IsPresent;
import com.mitator.fdt.core.binary.clause.Value;
import com.mitator.fdt.core.binary.structure.NodeStructure;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.SI32;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI16;
import com.mitator.fdt.core.swf.internal.structure.tags.TagTypes;

/**
 * <code>TagCodeAndLength</code>: UI16 <br>
 * if (the length of the tag <= 62 bytes) <br>
 * >Short Tag Format<br>
 * Length: 6 bits<br>
 * Uppermost 10 bits: TagType according to swf specification <br>
 * no more fields<br>
 * else<br>
 * >Long Tag Format<br>
 * Length: 6 bits all ones <br>
 * <code>Length</code>: SI32<br>
 * End>
 */
public class SWFTag extends NodeStructure {

    public UI16 tagCodeAndLength = new UI16();
    public SI32 length = new SI32();

    private If lengthCalculation;
    private SWFTagContent content;

    private Structure[] structure;

    public SWFTag() {
        super();
        // The length field is read only when the short length equals 0x3F; e.g. word 0x04BF gives
        // type 18 and short length 63, so the length follows, while 0x0483 gives type 18, length 3
        // and no length field.
        length.setPresent(new Equals(new ShortTagLength(), new Constant(0x3F)));
        lengthCalculation = new If(new IsPresent(length),
                new IntValue(length), new ShortTagLength());

        content = new SWFTagContent();
        // The content resolves its type lazily through this value, so tagCodeAndLength is already
        // read when the content structure is chosen.
        content.setType(new ShortTagType());

        structure = new Structure[]{tagCodeAndLength, length, content};
    }

    @Override
    protected Structure[] getStructure() {
        return structure;
    }

    public TagTypes getType() {
        return TagTypes.createFromValue(getTypeNumber());
    }

    public Integer getTypeNumber() {
        return new ShortTagType().getValue();
    }

    public Number getContentByteCount() {
        return lengthCalculation.getValue();
    }

    /**
     * Calling this builds the content structure on first use.
     */
    public Structure content() {
        return content.getStructure()[0];
    }

    private class ShortTagType implements Value<Integer> {
        public Integer getValue() {
            return tagCodeAndLength.getValue() >>> 6;
        }
    }

    private class ShortTagLength implements Value<Integer> {
        public Integer getValue() {
            return tagCodeAndLength.getValue() & 0x3F;
        }
    }

}
