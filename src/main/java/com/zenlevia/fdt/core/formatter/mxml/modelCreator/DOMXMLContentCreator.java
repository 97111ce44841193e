/*
 * Builds the model for XML text content. It returns null for content that is only whitespace, and
 * for content whose token holds a single metadata-list sub-node. Otherwise it takes the default
 * model and attaches a combined NoIndent, PrefixEraseBlank and PrefixEraseNewline attribute. The
 * same attribute is also passed on through a PushToNext.
 */
package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.CombineAttributes;
import com.zenlevia.fdt.core.formatter.attributes.NoIndent;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseNewline;
import com.zenlevia.fdt.core.formatter.attributes.PushToNext;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IMetadataList;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;

import java.util.List;

public class DOMXMLContentCreator extends DefaultModelCreator implements IModelCreator {
  /**
   * A single shared instance added to every model this creator returns, and also handed to
   * PushToNext.
   */
  public static final CombineAttributes ca = new CombineAttributes(NoIndent.STANDARD, PrefixEraseBlank.STANDARD, PrefixEraseNewline.STANDARD);

  @Override
  public Model createModel(int offset, Object source, Object parent, IValueDistributor iPreferences) {
    DOMXMLContent xmlContent = (DOMXMLContent) source;
    // matches must cover the whole string, so content made only of whitespace skips everything and
    // yields null.
    if (!xmlContent.getContent().matches("\\s*")) {
      for (Object children : xmlContent) {
        if (children instanceof DOMToken) {
          List<INode> ASTNodes = ((DOMToken) children).getSubASTNodes();
          // Exactly one sub-node that is an IMetadataList makes the whole content yield null,
          // whatever the other children are.
          if ((ASTNodes.size() == 1) && (ASTNodes.get(0) instanceof IMetadataList)) {
            return null;
          }
        }
      }
      Model model = super.createModel(offset, source, parent, iPreferences);
      model.addAttribute(ca);
      // Wraps the same combined attribute in a PushToNext, so it is carried beyond this content's
      // own model.
      model.addAttribute(new PushToNext(ca) {
        @Override
        public void pushDownInto(Block block) {
          super.pushDownInto(block);
        }
      });
      return model;
    }
    return null;
  }

  @Override
  public boolean isApplicable(Object source, Object parent) {
    return source instanceof DOMXMLContent;
  }
}
