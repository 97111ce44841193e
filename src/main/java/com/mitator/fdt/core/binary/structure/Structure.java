/*
 * Contract for parsed binary nodes that iterate over their child structures and report presence,
 * parent and byte count.
 */
package com.mitator.fdt.core.binary.structure;

public interface Structure extends Iterable<Structure>
{

	public boolean hasStructure();

	public boolean isPresent();

	public Structure getParent();

	public int getByteCount();

	public void setParent(Structure structure);
}
