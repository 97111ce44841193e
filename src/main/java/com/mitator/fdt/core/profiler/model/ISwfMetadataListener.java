/*
 * Callback without arguments for SWF metadata notifications.
 */
package com.mitator.fdt.core.profiler.model;

public interface ISwfMetadataListener
{
	void swfMetadata();
}
