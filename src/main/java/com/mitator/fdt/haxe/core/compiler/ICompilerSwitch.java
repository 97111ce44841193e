package com.mitator.fdt.haxe.core.compiler;

/**
 * Switch passed to the haxe compiler.
 * 
 * @see HaxeCompiler#addCompilerSwitch(ICompilerSwitch)
 */
public interface ICompilerSwitch {
    /**
     * A single switch and its associated values.
     */
    public String[] getSwitches();
}
