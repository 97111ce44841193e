/*
 * Shared memo of compatibility answers keyed by the ordered pair of compared objects, filled on a
 * miss by asking the supplied strategy. The key leaves out the strategy, so an answer computed by
 * one strategy is returned to any other. clear swaps in a new empty map.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.internal.core.ClearableCache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public enum CompabilityCache implements ClearableCache {
	INSTANCE;

	/**
	 * volatile so that a map replaced by clear is seen by other threads.
	 */
	private volatile ConcurrentMap<CacheElement, Boolean> cacheMap = new ConcurrentHashMap<CacheElement, Boolean>(
			10000);

	public boolean areCompatible(final Object id0, final Object id1,
			final ICompatibilityStrategy strategy) {
		final CacheElement key = new CacheElement(id0, id1);
		Boolean result = cacheMap.get(key);
		if (result == null) {
			result = strategy.uncachedIsCompatible(id0, id1);
			// putIfAbsent keeps the first answer if two threads compute the same pair at once; the
			// value computed here is still returned.
			if (result != null) {
				cacheMap.putIfAbsent(key, result);
			}
		}
		return result;
	}

	@Override
	public void clear() {
		cacheMap = new ConcurrentHashMap<CacheElement, Boolean>(10000);
	}

	private static class CacheElement {
		public final Object id0;
		public final Object id1;

		public CacheElement(final Object id0, final Object id1) {
			this.id0 = id0;
			this.id1 = id1;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Order matters: (a, b) and (b, a) are different keys. Both ids must be non-null, or
			// hashCode and equals throw.
			result = prime * result + id0.hashCode();
			result = prime * result + id1.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			final CacheElement other = (CacheElement) obj;
			if (!this.id0.equals(other.id0)) {
				return false;
			}
			if (!this.id1.equals(other.id1)) {
				return false;
			}
			return true;
		}
	}
}
