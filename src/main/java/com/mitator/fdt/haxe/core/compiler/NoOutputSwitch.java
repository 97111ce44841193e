/*
 * Supplies the --no-output compiler switch as one shared instance, exposed through INSTANCE.
 */
package com.mitator.fdt.haxe.core.compiler;

/**
 * Switch to haxe: no output.
 */
public class NoOutputSwitch extends AbstractSingleValueSwitch {

    public static final ICompilerSwitch INSTANCE = new NoOutputSwitch();

    private NoOutputSwitch() {
        super("--no-output");
    }

}
