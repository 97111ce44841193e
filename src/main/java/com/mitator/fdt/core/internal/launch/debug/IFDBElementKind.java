/*
 * Memberless type that serves as the return type of getKind on debug elements.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface IFDBElementKind {
}
