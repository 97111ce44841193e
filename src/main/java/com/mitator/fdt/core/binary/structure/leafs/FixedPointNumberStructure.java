/*
 * Leaf structure exposing a fixed-point number as separate integer magnitude and fraction parts.
 */
package com.mitator.fdt.core.binary.structure.leafs;

import com.mitator.fdt.core.binary.structure.LeafStructure;

public abstract class FixedPointNumberStructure extends LeafStructure
{

	public abstract int getMagnitude();

	public abstract int getFraction();

}
