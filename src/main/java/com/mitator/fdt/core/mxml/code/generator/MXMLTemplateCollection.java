/*
 * Builds MXML source text from the string templates in MXMLTemplates.stg, with
 * AS3TemplateCollection.INSTANCE as the base collection. Each method picks a template with use and
 * fills its attributes. Tag names are built by the fullTagName template from a namespace prefix
 * and a tag name, then passed as fullTagName to the open-close and close tag templates. cdata and
 * mxmlBody wrap generated content. Methods that return CodeFactory leave the template open for
 * more put calls, while those that return CodeGenerator flush it.
 */
package com.mitator.fdt.core.mxml.code.generator;

import com.mitator.fdt.core.code.generator.AS3TemplateCollection;
import com.mitator.fdt.core.code.generator.AbstractTemplateCollection;
import com.mitator.fdt.core.code.generator.CodeFactory;
import com.mitator.fdt.core.code.generator.CodeGenerator;

public class MXMLTemplateCollection extends AbstractTemplateCollection {

  public static MXMLTemplateCollection INSTANCE = new MXMLTemplateCollection();

  public static final String NAMESPACE_NAME = "namespaceName";

  public static final String TAG_NAME = "tagName";

  public static final String CONTENT = "content";

  public static final String FULL_TAG_NAME = "fullTagName";

  /**
   * This holds the same string as FULL_TAG_NAME: one names the template, and the other names the
   * attribute it fills.
   */
  public static final String FULL_TAG_NAME_TEMPLATE = "fullTagName";
  
  public static final String CDATA_TEMPLATE = "cdata";
  
  public static final String MXML_BODY_TEMPLATE = "mxmlBody";

  private static final String OPEN_CLOSE_TAG_TEMPLATE = "openCloseTag";

  private static final String CLOSE_TAG_TEMPLATE = "closeTag";

  private static final String REST_TAG_TEMPLATE = "restTag";

  private static final String IMPORTS = "imports";

  public MXMLTemplateCollection() {
    super("MXMLTemplates.stg", AS3TemplateCollection.INSTANCE);
  }

  /**
   * Lets subclasses load another template file on top of a different base collection.
   */
  protected MXMLTemplateCollection(String templateResourceName, AbstractTemplateCollection base) {
    super(templateResourceName, base);
  }

  public CodeFactory cdata() {
    return use(CDATA_TEMPLATE);
  }

  public CodeFactory cdata(CodeGenerator content) {
    return cdata().put(CONTENT, content);
  }

  public CodeGenerator mxmlBody(CodeGenerator[] imports, CodeGenerator content) {
    return mxmlBody().put(IMPORTS, imports).put(CONTENT, content).flush();
  }
  

  public CodeFactory mxmlBody() {
    return use(MXML_BODY_TEMPLATE);
  }

  public CodeFactory openCloseTag(String namespaceName, String tagName) {
    return openCloseTag().put(FULL_TAG_NAME, fullTagName(namespaceName, tagName));
  }

  public CodeFactory closeTag(String namespaceName, String tagName) {
    return closeTag().put(FULL_TAG_NAME, fullTagName(namespaceName, tagName));
  }

  public CodeFactory scriptOpenCloseTag(String namespaceName) {
    // Builds a Script tag in the given namespace through the open-close template.
    return openCloseTag().put(FULL_TAG_NAME, fullTagName(namespaceName, "Script"));
  }

  public CodeFactory openCloseTag() {
    return use(OPEN_CLOSE_TAG_TEMPLATE);
  }

  public CodeFactory closeTag() {
    return use(CLOSE_TAG_TEMPLATE);
  }

  public CodeFactory restTag() {
    return use(REST_TAG_TEMPLATE);
  }

  public CodeGenerator fullTagName(String namespaceName, String tagName) {
    // emptyStringToNull turns an empty namespace into null. A call with namespace "" and tag
    // "Script" therefore reaches the template with no namespace value, only the tag name.
    return fullTagName().put(NAMESPACE_NAME, emptyStringToNull(namespaceName)).put(TAG_NAME, tagName).flush();
  }

  public CodeFactory fullTagName() {
    return use(FULL_TAG_NAME_TEMPLATE);
  }
}
