/*
 * Lets a model element hold a list of metadata tags and accept new ones.
 */
package com.mitator.fdt.core.outermodel;

import java.util.List;

public interface IMetaDataCarrier extends IOuterModelElement {

	public List<MetaDataTagModel> getMetadataTags();

	public void addMetaDataTag(MetaDataTagModel metaDataTag);

}
