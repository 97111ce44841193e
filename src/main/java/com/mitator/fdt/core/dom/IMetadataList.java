/*
 * Node listing its metadata entries as component setup objects.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IMetadataList extends INode {

	public abstract List<IComponentSetup> getEntries();

}
