/*
 * Caches one attribute holder per adaptable object and hands it out as that object's adapter.
 */
package com.mitator.fdt.core.launch;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IAdapterFactory;

public class ExtraCompilerLauncherAttributesAdapterFactory implements IAdapterFactory {

	/**
	 * WeakHashMap keys are held weakly, so an entry disappears once its adaptable object is no
	 * longer strongly reachable. Keys are matched with equals, so equal objects share one holder.
	 */
	Map<Object, ExtraCompilerLauncherAttributes> map = new WeakHashMap<Object, ExtraCompilerLauncherAttributes>();

	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		// Holders are created lazily on first request; any other adapter type gets null.
		if (adapterType == ExtraCompilerLauncherAttributes.class) {
			ExtraCompilerLauncherAttributes extraCompilerLauncherAttributes = map.get(adaptableObject);
			if (extraCompilerLauncherAttributes == null) {
				extraCompilerLauncherAttributes = new ExtraCompilerLauncherAttributes(adaptableObject, this);
				map.put(adaptableObject, extraCompilerLauncherAttributes);
			}
			return extraCompilerLauncherAttributes;
		}

		return null;
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] { ExtraCompilerLauncherAttributes.class };
	}

	public void dispose(ExtraCompilerLauncherAttributes extraCompilerLauncherAttributes) {
		map.remove(extraCompilerLauncherAttributes.adaptableObject);
	}

}
