/*
 * Builds the formatting model for an ITypeBody. The model is a Block with a comment barrier, an
 * indent taken from the TypeIndent preference, a wrap prefix from BlankLinesBeforeFirstMember, and
 * a wrap. It also gets three BlockSpacing attributes. Each one's guardChild override picks one
 * kind of adjacent child pair and applies its own blank-line preference. A pair matches
 * field/field, function/function, or a field/function switch in either direction. Any other pair,
 * such as a field after a node of another kind, matches none of the three.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.attributes.Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.ITypeBody;

public class TypeBodyCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences) {
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		block.addAttribute(AS3Indent.createIndent(preferences, FormatterPreference.TypeIndent));

		Wrap wrap = AS3Wrap.createWrap(preferences);
		
		block.addAttribute(AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesBeforeFirstMember, 1, 1));
		block.addAttribute(wrap);
		
		// blank lines between consecutive fields
        block.addAttribute(new BlockSpacing(
    		AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesBetweenFields, 1, 1)
        ) {    
            @Override
            protected boolean guardChild(Model previousChild, Model child) {
                // previousChild is null when child is the first member, so the first member never
                // matches this guard.
                if(previousChild != null) {
                    if(previousChild.getSource() instanceof IFieldDeclaration) {
                        if(child.getSource() instanceof IFieldDeclaration) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        
		
        // Same guard shape as the field spacing above, but only two adjacent
        // IMemberFunctionDeclaration children match, and the count comes from
        // BlankLinesBetweenFunctions.
        block.addAttribute(new BlockSpacing(
        		AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesBetweenFunctions, 1, 1)
        ) {    
            @Override
            protected boolean guardChild(Model previousChild, Model child) {
                if(previousChild != null) {
                    if(previousChild.getSource() instanceof IMemberFunctionDeclaration) {
                        if(child.getSource() instanceof IMemberFunctionDeclaration) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });         
		
        block.addAttribute(new BlockSpacing(
        		AS3Wrap.createWrapPrefix(preferences, FormatterPreference.BlankLinesBetweenGroups, 1, 1)
        ) {    
            @Override
            protected boolean guardChild(Model previousChild, Model child) {
                if(previousChild != null) {
                    // Only a boundary between kinds matches. For example, field then function
                    // gives true, while function then function gives false here and is left to the
                    // previous guard. For any pair, at most one of the three guards returns true.
                    if((previousChild.getSource() instanceof IFieldDeclaration &&
                    		child.getSource() instanceof IMemberFunctionDeclaration) ||
                    		(previousChild.getSource() instanceof IMemberFunctionDeclaration &&
                    				child.getSource() instanceof IFieldDeclaration)	) {
                            return true;
                    }
                }
                return false;
            }
        });          
        
		return block;
	}

	/* (non-Javadoc)
	 * @see com.zenlevia.fdt.core.formatter.IModelCreator#isApplicable(java.lang.Object, java.lang.Object)
	 */
	public boolean isApplicable(Object source, Object parent) {
		// Only ITypeBody sources get this model; the parent is not checked.
		return source instanceof ITypeBody;
	}

}
