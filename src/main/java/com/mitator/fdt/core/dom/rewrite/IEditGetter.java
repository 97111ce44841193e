/*
 * Getter variant of a member function edit; declares no extra members.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditGetter extends IEditMemberFunction {
}
