/*
 * Variable-width rectangle: a 5-bit unsigned width, then four signed fields of that many bits
 * each.
 */
package com.mitator.fdt.core.swf.internal.structure;

import com.mitator.fdt.core.binary.structure.NodeStructure;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.SB;
import com.mitator.fdt.core.swf.internal.structure.leafs.UB;

public class RECT extends NodeStructure {

    public UB nBits = new UB(5);
    public SB xMin = new SB(nBits);
    public SB xMax = new SB(nBits);
    public SB yMin = new SB(nBits);
    public SB yMax = new SB(nBits);
    private Structure[] structure = {nBits, xMin, xMax, yMin, yMax};

    @Override
    protected Structure[] getStructure() {
        return structure;
    }

    /**
     * Total bits are 5 + 4 × nBits rounded up to a byte; e.g. nBits 15 gives 65 bits, padded to
     * 72, so 9 bytes, and nBits 0 gives 1 byte.
     */
    public int getByteCount() {
        int bits = 5 + nBits.getValue() * 4;
        // round up to a whole byte
        while (bits % 8 > 0)
            bits++;

        return (bits / 8);
    }

}
