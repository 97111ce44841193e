/*
 * Gives a function's return type a Block whose only attribute is a blank prefix. The
 * BlankAfterType boolean preference picks between STANDARD and EMPTY. Only an IReturnType whose
 * parent is an IBasicFunctionDeclaration is accepted. Return types under any other parent are
 * rejected.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IReturnType;

public class TypeReferenceCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences) {
		Block block = new Block(source);
		if(FormatterPreference.BlankAfterType.getBool(preferences)) {
			block.addAttribute(PrefixBlank.STANDARD);
		} else {
			// When the preference is false, an explicit EMPTY prefix is added rather than no
			// attribute, so the block always carries one of the two.
			block.addAttribute(PrefixBlank.EMPTY);			
		}
		return block;
	}

	public boolean isApplicable(Object source, Object parent) {
		if(source instanceof IReturnType && parent instanceof IBasicFunctionDeclaration) {
			return true;
		}
		return false;
	}
}
