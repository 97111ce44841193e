/*
 * Empty marker type for builders given to local assemblers.
 */
package com.mitator.fdt.core.outermodel.builder;

public interface ILocalModelBuilder {

}
