/*
 * Attribute-value variant of the MXML templates: it loads MXMLTemplatesForAttributeValues.stg with
 * the shared MXMLTemplateCollection.INSTANCE as its base.
 */
package com.mitator.fdt.core.mxml.code.generator;

public class MXMLTemplateCollectionForAttributeValues extends MXMLTemplateCollection {

  public static MXMLTemplateCollectionForAttributeValues INSTANCE = new MXMLTemplateCollectionForAttributeValues();

  public MXMLTemplateCollectionForAttributeValues() {
    super("MXMLTemplatesForAttributeValues.stg", MXMLTemplateCollection.INSTANCE);
  }

}
