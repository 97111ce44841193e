/*
 * Function edit that additionally accepts metadata tags.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditMasterFunction extends IEditFunction {
  
  public void addMetadataTag(IEditMetadataTag metadataTag);
}
