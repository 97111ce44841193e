/*
 * Adds no members to IFDBInternValue, so it only marks a distinct value type.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface IFDBPrimitiveValue extends IFDBInternValue {

}
