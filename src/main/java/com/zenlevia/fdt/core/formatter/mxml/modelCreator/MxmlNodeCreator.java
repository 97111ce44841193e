/*
 * Builds the model for an MXML element node. If the tag's name declaration resolves to a member
 * named content whose class is spark.components.RichText or a subclass of it, the model gets
 * PrefixEraseNewline, PrefixEraseBlank and NoIndent and nothing more. Otherwise, if the
 * tag-specific Enable preference is on, three BlockSpacing attributes are added. Their guards
 * decide which child pairs get newlines between subtags, which get tag indentation, and which get
 * newlines before the close tag.
 */
package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.NoIndent;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseNewline;
import com.zenlevia.fdt.core.formatter.mxml.MxmlIndent;
import com.zenlevia.fdt.core.formatter.mxml.MxmlWrap;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterSubPreferenceHandler;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTagFormatterSubPreference;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class MxmlNodeCreator extends DefaultModelCreator implements IModelCreator {
  @Override
  public Model createModel(int offset, Object source, Object parent, IValueDistributor iPreferences) {
    Model model = super.createModel(offset, source, parent, iPreferences);
    MXMLNode mxmlNode = (MXMLNode) source;
    // A null tag skips the RichText check; the preference lookup below still receives that null
    // tag.
    MXMLTag tag = mxmlNode.getParameterableTag();
    Binding b;
    // b is assigned inside the condition only when tag is non-null, and getTarget is asked only
    // after canBeResolved returns true.
    if (tag != null
        && (b = tag.getNameDeclarationBinding()) != null
        && b.canBeResolved()) {
      IBuildContext buildContext = mxmlNode.getRoot().getBuildContext();
      IOuterModelElement target = b.getTarget(buildContext);
      if (target instanceof IClassMemberModel) {
        if ("content".equals(target.getName())) {
          IOuterModelElement classParent = target.getParent();
          if (classParent instanceof IClassModel) {
            // The project's RichText master model is fetched here; the instanceof test below
            // guards the cast and is false if the lookup yields null.
            IMasterModel richText = buildContext.getProjectModel().getMaster("spark.components.RichText");
            // Matches RichText itself by qualified name, or any class that RichText reports as its
            // subclass.
            if (("spark.components.RichText".equals(((IMasterModel) classParent).getQualifiedName()))
                || ((richText instanceof IMasterClassModel)
                && ((IMasterClassModel) richText).isSuperClassOf((IClassModel) classParent, buildContext))) {
              model.addAttribute(PrefixEraseNewline.STANDARD);
              model.addAttribute(PrefixEraseBlank.STANDARD);
              model.addAttribute(NoIndent.STANDARD);
              // Returning early means such content gets none of the spacing attributes below.
              return model;
            }
          }
        }
      }
    }
    // Preferences are narrowed for this tag, and all three spacing attributes read their values
    // from this narrowed set.
    IValueDistributor subPrefeferences = MxmlFormatterSubPreferenceHandler.getPreferencesFor(iPreferences, tag);
    // When Enable is off, the model keeps only what the default creator produced.
    if (MxmlTagFormatterSubPreference.Enable.getBool(subPrefeferences)) {
      model.addAttribute(new BlockSpacing(MxmlWrap.createWrapPrefix(subPrefeferences, MxmlTagFormatterSubPreference.NLBetweenSubTags)) {
        @Override
        protected boolean guardChild(Model previousChild, Model child) {
          // Newlines between subtags apply only when neither child of the pair is an MXMLTag or
          // DOMXMLContent; a tag followed by content, for example, is excluded.
          return !(previousChild.getSource() instanceof MXMLTag)
              && !(previousChild.getSource() instanceof DOMXMLContent)
              && !(child.getSource() instanceof DOMXMLContent)
              && !(child.getSource() instanceof MXMLTag);
        }
      });
      model.addAttribute(new BlockSpacing(MxmlIndent.createIndent(subPrefeferences, MxmlTagFormatterSubPreference.TagIndent)) {
        @Override
        protected boolean guardChild(Model previousChild, Model child) {
          // Indents every child except tags and text content, whatever the previous child was.
          return !(child.getSource() instanceof MXMLTag) && !(child.getSource() instanceof DOMXMLContent);
        }
      });
      model.addAttribute(new BlockSpacing(MxmlWrap.createWrapPrefix(subPrefeferences, MxmlTagFormatterSubPreference.NLBeforeCloseTag)) {
        @Override
        protected boolean guardChild(Model previousChild, Model child) {
          // Applies only before a close tag, and not when text content directly precedes it, so no
          // newline is demanded between text and its closing tag.
          return (child.getSource() instanceof MXMLCloseTag) && !(previousChild.getSource() instanceof DOMXMLContent);
        }
      });
    }
    return model;
  }

  @Override
  public boolean isApplicable(Object source, Object parent) {
    return source instanceof MXMLNode;
  }
}
