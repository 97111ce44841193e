package com.mitator.fdt.core.swc.internal.model;

import com.mitator.fdt.core.asdoc.service.IDocumentation;
import com.mitator.fdt.core.swc.ILibraryMetaDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model object to represent the SWC.
 * 
 *
 */
public class SWC {

	
	/**
	 * Stays Catalog.EMPTY without a catalog.xml entry, so no SWF counts as relevant.
	 */
	public Catalog catalog = Catalog.EMPTY;
	
	public final List<SWF> swfList = new ArrayList<SWF>();

	public final List<OtherFile> otherFiles = new ArrayList<OtherFile>();

	/**
	 * Keyed by package name taken from docs file names.
	 */
	public final Map<String, IDocumentation> documentations = new HashMap<String, IDocumentation>();

	/**
	 * The name and one line per zip entry (name, sizes, CRC, time ...): tells two archives apart.
	 */
	public String idString;

	public int fileCount;

	public final List<ILibraryMetaDataInfo> metaDataInfos = new ArrayList<ILibraryMetaDataInfo>();
}
