/*
 * Builds a minimal Block for a type declaration: a standard comment barrier plus an indent created
 * without a preference key. The declaration class given to the constructor decides which sources
 * this creator accepts.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class TypeCreator implements IModelCreator {
	/**
	 * Tested with isInstance, so instances of subclasses or implementors of this class also match.
	 */
	public final Class<?> declarationClass;
	
	public TypeCreator(Class<?> clazz) {
		declarationClass = clazz;
	}

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences) {
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		// Unlike TypeBodyCreator, a null preference key is passed here instead of TypeIndent.
		block.addAttribute(AS3Indent.createIndent(preferences, null));
		return block;
	}

	/* (non-Javadoc)
	 * @see com.zenlevia.fdt.core.formatter.IModelCreator#isApplicable(java.lang.Object, java.lang.Object)
	 */
	public boolean isApplicable(Object source, Object parent) {
		return declarationClass.isInstance(source);
	}

}
