/*
 * Turns a metadata tag declaration into a MetaDataTagModel with one attribute per parameter whose
 * child count is one or two. Each attribute and the tag model itself get a source strategy
 * pointing at their node, and each node receives its model's binding.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.outermodel.IMetaDataCarrier;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.source.ASASTSourceStrategy;

import java.util.List;

public abstract class AbstractMemberModelBuilder implements IMemberModelBuilder {

	@Override
	public MetaDataTagModel generateModelForMetadata(IComponentSetup componentSetup, 
			IMetaDataCarrier parent, int index) 
	{
		MetaDataTagModel result = new MetaDataTagModel(componentSetup.getMetadataName().getName(), parent, index);

		List<IMetadataParameter> metadataParametrs = componentSetup.getAllMetadataParametrs();
		MetaDataTagAttributeModel attribute;
		String key;
		for (IMetadataParameter mp : metadataParametrs) {
			// Reset each pass so a parameter with any other child count adds nothing instead of
			// re-adding the previous attribute.
			attribute = null;
			// One child is a bare value stored under the key "default"; two children are key and
			// value, so name="change" yields key name and value change.
			if (mp.getChildCount() == 1) {
				attribute = new MetaDataTagAttributeModel("default", result);
				attribute.setValueText(valueWithoutQuotest(mp.getChild(0).getContent()));
			} else if (mp.getChildCount() == 2) {
				key = valueWithoutQuotest(mp.getChild(0).getContent());
				attribute = new MetaDataTagAttributeModel(key, result);
				attribute.setKeyText(key);
				attribute.setValueText(valueWithoutQuotest(mp.getChild(1).getContent()));
			}
			if (attribute != null) {
				attribute.setReferenceStrategy(new ASASTSourceStrategy(mp));
				result.addAttribute(attribute);
				mp.setDeclarationBinding(attribute.getDeclarationBinding());
			}
		}
		
		// The tag's own binding is set after all attributes have been added.
		result.setReferenceStrategy(new ASASTSourceStrategy(componentSetup));
		componentSetup.setDeclarationBinding(result.getDeclarationBinding());
		
		return result;
	}

	/**
	 * Strips every double and single quote anywhere in the text, not only at the ends, so a value
	 * written as "it's" comes out as its.
	 */
	private String valueWithoutQuotest(String content) {
        return content.replace("\"", "").replace("'", "");
    }

}
