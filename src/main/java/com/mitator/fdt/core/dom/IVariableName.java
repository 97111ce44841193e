package com.mitator.fdt.core.dom;

/**
 * Type marker for variable names, kept apart from other name kinds.
 */
public interface IVariableName extends IName {
 //for now just type IName
}
