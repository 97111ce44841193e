/*
 * Lists the source modifiers, each with its keyword and its own single bit, so any set of
 * modifiers fits into one int bitfield. Helpers test, set and clear a modifier's bit, and parse
 * maps a keyword back to its constant.
 */
package com.mitator.fdt.core.outermodel;

public enum Modifier {
    NATIVE("native",0x1), INTERNAL("internal",0x2), OVERRIDE("override",0x4), DYNAMIC("dynamic",0x8), PUBLIC("public",0x10), PRIVATE("private",0x20), PROTECTED(
            "protected",0x40), STATIC("static",0x80), VIRTUAL("virtual",0x100), FINAL("final",0x200);

    private final String name;
    
    private final int bit;

    private Modifier(String name,int bit) {
        this.name = name;
        this.bit = bit;
    }

    public String getName() {
        return name;
    }
    
    public boolean isSetIn(int bitfield){
        if ((bitfield & bit) != 0) 
            return true;
        return false;
    }
    
    public int setBit(int bitfield){
        return bitfield | bit;
    }
    
    public int unsetBit(int bitfield){
        // The XOR runs only when the bit is set, so clearing an unset bit leaves the field as it
        // is; for example, STATIC on 0x90 gives 0x10, and on 0x10 gives 0x10.
        return isSetIn(bitfield) ? bitfield ^ bit : bitfield; 
    }
    
    /**
     * Matching is exact and case-sensitive; unknown input or null gives null.
     */
    public static Modifier parse(String input) {
        for (Modifier m : Modifier.values())
            if (m.name.equals(input))
                return m;

        return null;
    }

}
