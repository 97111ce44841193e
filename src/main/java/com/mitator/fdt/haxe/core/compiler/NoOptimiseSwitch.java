/*
 * Supplies the --no-opt compiler switch as one shared instance. The private constructor means
 * callers use INSTANCE.
 */
package com.mitator.fdt.haxe.core.compiler;

/**
 * Switch to haxe: no-opt.
 * 
 * @see HaxeCompiler#addCompilerSwitch(ICompilerSwitch)
 */
public class NoOptimiseSwitch extends AbstractSingleValueSwitch {

    public static final ICompilerSwitch INSTANCE = new NoOptimiseSwitch();

    private NoOptimiseSwitch() {
        super("--no-opt");
    }

}
