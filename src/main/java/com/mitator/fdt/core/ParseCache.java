/*
 * Groups four parser and model caches behind one enum singleton, so a single clear call empties
 * each of them in the order the array lists them.
 */
package com.mitator.fdt.core;

import com.mitator.fdt.core.outermodel.ModelCache;
import com.mitator.fdt.core.outermodel.binding.BindingCache;
import com.mitator.fdt.internal.core.ClearableCache;
import com.mitator.fdt.internal.core.parser.CompabilityCache;
import com.mitator.fdt.internal.core.parser.binding.ASBindingQueryCache;

public enum ParseCache implements ClearableCache
{
	INSTANCE;

	/**
	 * A cache left out of this array is not emptied when clear is called.
	 */
	private final ClearableCache[] subcaches = { 
			BindingCache.INSTANCE, 
			CompabilityCache.INSTANCE,
			ASBindingQueryCache.INSTANCE, 
			ModelCache.INSTANCE, 
	};

	@Override
	public void clear()
	{
		for (ClearableCache sub : subcaches)
		{
			sub.clear();
		}
	}

}
