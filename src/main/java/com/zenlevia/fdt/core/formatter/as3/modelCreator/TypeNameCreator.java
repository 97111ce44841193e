/*
 * Accepts every ITypeName source, whatever its parent, but createModel always returns null for it.
 * This creator therefore yields no Block and no attributes for type names.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.ITypeName;

public class TypeNameCreator implements IModelCreator {

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenlevia.fdt.core.formatter.IModelCreator#isApplicable(java.lang.Object, java.lang.Object)
	 */
	public boolean isApplicable(Object source, Object parent) {
		return source instanceof ITypeName;
	}

}
