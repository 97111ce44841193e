/*
 * Ways a member access is reached: bare, class, instance, super or package.
 */
package com.mitator.fdt.internal.core.parser.binding;

public enum MemberCalledBy {
		NOTHING,
		CLASS_NAME,
		INSTANCE_REFERENCE,
		SUPER, 
		PACKAGE
}
