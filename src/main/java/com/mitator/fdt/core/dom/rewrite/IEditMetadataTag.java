/*
 * Marker for metadata tag edits; declares no members of its own.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditMetadataTag extends IEditNode {

}
