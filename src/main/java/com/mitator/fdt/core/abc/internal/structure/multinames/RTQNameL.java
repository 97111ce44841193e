/*
 * One multiname payload with no fields, so an instance carries nothing beyond its class.
 */
package com.mitator.fdt.core.abc.internal.structure.multinames;

public class RTQNameL {

}
