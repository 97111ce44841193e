/*
 * Callback pair called when a visit enters and leaves a model element.
 */
package com.mitator.fdt.core.outermodel;

public interface IOuterModelVisitor {

    boolean visitEnter(IOuterModelElement element);

    boolean visitLeave(IOuterModelElement element);

}
