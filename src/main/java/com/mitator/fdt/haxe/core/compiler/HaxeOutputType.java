/*
 * Lists the compiler's output targets. Each has a command-line switch, a flag for whether it
 * produces a directory, a file extension and a display label. Lookups map a switch or a label back
 * to its constant.
 */
package com.mitator.fdt.haxe.core.compiler;

public enum HaxeOutputType {
    swf9("-swf9", false, "swf", "Flash9 SWF"),
    swf("-swf", false, "swf", "Flash SWF"),
    js("-js", false, "js", "JavaScript"),
    /**
     * Directory targets carry no extension, so getExtension returns null for as3, php and cpp.
     */
    as3("-as3", true, null, "AS3 Code"),
    neko("-neko", false, "n", "Neko Binary"),
    php("-php", true, null, "PHP Code"),
    cpp("-cpp", true, null, "C++ Code");

    public static final HaxeOutputType DEFAULT = swf9;

    private final String switchValue;
    private final boolean directory;
    private final String extension;
    private final String label;

    private HaxeOutputType(String switchValue, boolean directory, String extension,
            String label) {
        this.switchValue = switchValue;
        this.directory = directory;
        this.extension = extension;
        this.label = label;
    }

    public String getSwitchValue() {
        return switchValue;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getExtension() {
        return extension;
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * Linear scan comparing exact strings; the argument must not be null. Returns null for an
     * unknown switch, which the hxml parser treats as unrecognised.
     */
    public static HaxeOutputType getFromSwitch(String switchStr) {
        for (HaxeOutputType type : HaxeOutputType.class.getEnumConstants()) {
            if (switchStr.equals(type.switchValue)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Same exact-match scan over labels, returning null when no label matches.
     */
    public static HaxeOutputType getFromLabel(String labelStr) {
        for (HaxeOutputType type : HaxeOutputType.class.getEnumConstants()) {
            if (labelStr.equals(type.label)) {
                return type;
            }
        }
        return null;
    }

}
