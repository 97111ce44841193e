/*
 * Supplies the template collection used for code generation at a given node of an MXML document.
 * The returned provider climbs parent links to the nearest MXMLScope. It picks the class-body
 * collection for class bodies and the attribute-value collection otherwise.
 */
package com.mitator.fdt.core.mxml.code.generator;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ITemplateCollectionProviderForNode;

public class MXMLGetTemplateCollection implements IMXMLSourceAction {
  public Object performOnMXML(IDOMElement node) {
    return new ITemplateCollectionProviderForNode() {
      public TemplateCollection getTemplateCollectionFor(INode node) {
        // This assumes an MXMLScope ancestor exists, because the loop has no stop for a missing
        // parent.
        while (!(node instanceof MXMLScope)) {
          node = node.getNodeParent();
        }
        if (((MXMLScope)node).isClassBody()) {
          return MXMLTemplateCollection.INSTANCE;
        } else {
          return MXMLTemplateCollectionForAttributeValues.INSTANCE;
        }
      }
    };
  }

  public IActionId getId() {
    return CoreActions.GET_TEMPLATE_COLLECTION;
  }

}
