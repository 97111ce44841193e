/*
 * Supplies the --no-inline compiler switch as one shared instance. The private constructor means
 * callers use INSTANCE.
 */
package com.mitator.fdt.haxe.core.compiler;

/**
 * Switch to haxe: no-inline.
 * 
 * @see HaxeCompiler#addCompilerSwitch(ICompilerSwitch)
 */
public class NoInlineSwitch extends AbstractSingleValueSwitch {

    public static final ICompilerSwitch INSTANCE = new NoInlineSwitch();

    private NoInlineSwitch() {
        super("--no-inline");
    }

}
