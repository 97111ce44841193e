/*
 * Declares an empty public class with no fields or methods.
 */
package com.mitator.fdt.core.profiler.model.sample;

public class AbstractSample {

}
