package com.mitator.fdt.ui;

/**
 * Helper interface for services from API implementations.
 * For example some renaming/refactor functionality runs only on a internal AS3ModelElement.
 * The methods of IApiServices gives access to this elements, and methods.
 */
public interface IElementDescriptor {

}
