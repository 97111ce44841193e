package com.mitator.fdt.core.swc.services;

import com.mitator.fdt.core.swc.ILibraryMetaDataInfo;

import java.util.Collection;

/**
 * Describes a set of exposed ILibraryMetaDataInfo
 */
public interface ILibraryMetaDataInfoView {

	/**
	 * The ILibraryMetaDataInfo entries that make up this view's exposed set.
	 */
	public Collection<ILibraryMetaDataInfo> getMetaDataInfos();
}
