package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.ClearableCache;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Remembers the masters that names were resolved to, per scope. A scope that is no longer
 * referenced drops its entries; clear() drops all of them. Failed lookups are not remembered.
 */
public enum ASBindingQueryCache implements ClearableCache {
	INSTANCE;

	/**
	 * Scope, then name, package, kinds and service, then the binding. Scopes are held weakly and
	 * compared by identity: a file parsed again gives new scopes, even where the old ones would be
	 * equal to them.
	 */
	private Map<ScopeKey, ConcurrentMap<CacheElement, Binding>> scopeMap = new HashMap<ScopeKey, ConcurrentMap<CacheElement, Binding>>();

	private ReferenceQueue<IScope> queue = new ReferenceQueue<IScope>();

	public Binding computeBindingForExternalElement(ASBindingQueryService service, String name,
			String packageName, IScope scope, IMasterModel.TYPE... types) {
		if (scope == null) {
			return service.uncachedComputeBindingForExternalElement(name, packageName, scope, types);
		}
		ConcurrentMap<CacheElement, Binding> map;
		synchronized (this) {
			expungeStaleEntries();
			map = scopeMap.get(new ScopeKey(scope, null));
			if (map == null) {
				map = new ConcurrentHashMap<CacheElement, Binding>();
				scopeMap.put(new ScopeKey(scope, queue), map);
			}
		}
		CacheElement key = new CacheElement(service, name, packageName, types);
		Binding result = map.get(key);
		if (result == null) {
			result = service.uncachedComputeBindingForExternalElement(name, packageName, scope, types);
			// As in the project model cache, a name that does not resolve is not stored, so it is
			// looked up again once the model knows more.
			if (result != null && result != Binding.ERROR) {
				map.putIfAbsent(key, result);
			}
		}
		return result;
	}

	public void clear() {
		synchronized (this) {
			scopeMap = new HashMap<ScopeKey, ConcurrentMap<CacheElement, Binding>>();
			queue = new ReferenceQueue<IScope>();
		}
	}

	/**
	 * Drops the entries of scopes that were collected. Called with the lock held.
	 */
	private void expungeStaleEntries() {
		Reference<? extends IScope> ref;
		while ((ref = queue.poll()) != null) {
			scopeMap.remove(ref);
		}
	}

	/**
	 * Weak reference to a scope, equal to another key only for the same scope object. A
	 * collected key equals only itself.
	 */
	private static final class ScopeKey extends WeakReference<IScope> {
		private final int hash;

		ScopeKey(IScope scope, ReferenceQueue<IScope> queue) {
			super(scope, queue);
			this.hash = System.identityHashCode(scope);
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof ScopeKey))
				return false;
			IScope scope = get();
			return scope != null && scope == ((ScopeKey) obj).get();
		}
	}

	private static final class CacheElement {
		private final ASBindingQueryService service;
		private final String name;
		private final String packageName;
		private final IMasterModel.TYPE[] types;

		CacheElement(ASBindingQueryService service, String name, String packageName, IMasterModel.TYPE[] types) {
			this.service = service;
			this.name = name;
			// null and "" both mean an unqualified name.
			this.packageName = packageName == null ? "" : packageName; //$NON-NLS-1$
			this.types = types;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + System.identityHashCode(service);
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + packageName.hashCode();
			result = prime * result + Arrays.hashCode(types);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof CacheElement))
				return false;
			CacheElement other = (CacheElement) obj;
			if (service != other.service)
				return false;
			if (name == null ? other.name != null : !name.equals(other.name))
				return false;
			return packageName.equals(other.packageName) && Arrays.equals(types, other.types);
		}
	}
}
