/*
 * A holder for one value, which subclasses set in their constructors.
 */
package com.mitator.fdt.core.code.generator;

public class Wrapper<T> {

    /**
     * Package-private, so StringTemplateWrapper can read another wrapper's value when nesting.
     */
    T content;

}
