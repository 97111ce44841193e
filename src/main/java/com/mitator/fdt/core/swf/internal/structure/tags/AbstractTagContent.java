/*
 * Empty abstract base that tag content structures can extend, adding nothing to NodeStructure.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.NodeStructure;

public abstract class AbstractTagContent extends NodeStructure {

}
