/*
 * Method variant of a member function edit; adds no members.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditMethod extends IEditMemberFunction {
}
