package com.mitator.fdt.core.dom;

/**
 * Used in conditional compilation.
 */
public interface ICompilationCondition {

}
