/*
 * Memoizes lookups on a ProjectModel: each getter first checks its own concurrent map and, on a
 * miss, calls the matching uncached method on the model and stores the answer. The getters that
 * test for null store only found values, so a name that is not found is looked up again on every
 * call. The two dependent sets are lazily computed fields rather than maps and are dropped by
 * resetDependentSets or clear. Callers invalidate through clear after the model changes, which
 * empties every lookup map except the namespace map.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ProjectModelCache {

	/**
	 * Source of every uncached answer; the cache never changes the model itself.
	 */
	private ProjectModel model;
	@SuppressWarnings("deprecation")
	private ConcurrentMap<String, Binding> namespaceCacheMap = new ConcurrentHashMap<String, Binding>();
	@SuppressWarnings("deprecation")
	private ConcurrentMap<CacheElement, IMasterModel> topLevelCacheMap = new ConcurrentHashMap<ProjectModelCache.CacheElement, IMasterModel>(
			1000);
	/**
	 * The stored collection is handed back as is, so every caller of getAllModels for one type
	 * shares the same instance until clear.
	 */
	private ConcurrentMap<Class<?>, Collection<?>> modelCacheMap = new ConcurrentHashMap<Class<?>, Collection<?>>(1000);
	private ConcurrentMap<String, Boolean> packageExistCache = new ConcurrentHashMap<String, Boolean>(1000);
	private ConcurrentMap<String, List<IMasterModel>> masterModelCache = new ConcurrentHashMap<String, List<IMasterModel>>(
			1000);
	/**
	 * Kept apart from splitMasterCache because the two getMaster overloads go through different
	 * uncached lookups, even when their keys spell the same text.
	 */
	private ConcurrentMap<String, IMasterModel> qMasterCache = new ConcurrentHashMap<String, IMasterModel>(1000);
	private ConcurrentMap<String, IMasterModel> splitMasterCache = new ConcurrentHashMap<String, IMasterModel>(1000);

	/**
	 * Null means not computed yet; the first getter call fills it and later calls return the same
	 * set instance.
	 */
	private Set<Binding> cachedUnresolvedSdkDependentSet;
	private Set<Binding> cachedExcludedDependentSet;

	private ConcurrentMap<ElementIdentifier, IOuterModelElement> cacheMap = new ConcurrentHashMap<ElementIdentifier, IOuterModelElement>(
			10000);

	public ProjectModelCache(ProjectModel model) {
		super();
		this.model = model;
	}

	public IMasterModel getTopLevelMasterByName(String typeName, IMasterModel.TYPE... types) {
		// CacheElement compares the varargs array by content, so two calls each passing TYPE.CLASS
		// build separate arrays yet hit the same entry; order counts, so (CLASS, INTERFACE) and
		// (INTERFACE, CLASS) are different keys.
		CacheElement key = new CacheElement(typeName, types);
		IMasterModel result = topLevelCacheMap.get(key);
		if (result == null) {
			result = model.uncachedGetTopLevelMasterByName(typeName, types);
			if (result != null) {
				// putIfAbsent keeps the first stored value when two threads miss together; this
				// call still returns the value it computed.
				topLevelCacheMap.putIfAbsent(key, result);
			}
		}
		return result;
	}

	public <T extends IOuterModelElement> Collection<T> getAllModels(Class<T> type) {
		// Raw type lets the Collection<?> from the map be returned as Collection<T>; the entry was
		// produced for this same class key.
		Collection allModels = modelCacheMap.get(type);
		if (allModels == null) {

			allModels = model.uncachedGetAllModels(type);
			if (allModels != null) {
				modelCacheMap.putIfAbsent(type, allModels);
			}
		}
		return allModels;
	}

	public boolean packageExist(String packageName) {
		Boolean result = packageExistCache.get(packageName);
		if (result == null) {
			result = model.uncachedPackageExist(packageName);
			// Both true and false answers are stored, so a missing package is not asked again
			// until clear.
			packageExistCache.putIfAbsent(packageName, result);
		}
		return result;
	}

	public List<IMasterModel> getAllMasterModelsForPackage(String packageName) {
		List<IMasterModel> result = masterModelCache.get(packageName);
		if (result == null) {
			result = model.uncachedGetAllMasterModelsForPackage(packageName);
			masterModelCache.putIfAbsent(packageName, result);
		}
		return result;
	}

	public IMasterModel getMaster(String fullQualifiedName) {
		IMasterModel result = qMasterCache.get(fullQualifiedName);
		if (result == null) {
			result = model.uncachedGetMaster(fullQualifiedName);
			if (result != null) {
				qMasterCache.putIfAbsent(fullQualifiedName, result);
			}
		}
		return result;
	}

	public IMasterModel getMaster(String packageName, String name) {
		// The key joins the two parts with a dot, e.g. package "a.b" and name "C" give "a.b.C"; an
		// empty package gives ".C".
		String pmFullQualifiedName = packageName + "." + name;
		IMasterModel result = splitMasterCache.get(pmFullQualifiedName);
		if (result == null) {
			result = model.uncachedGetMaster(packageName, name);
			if (result != null) {
				splitMasterCache.putIfAbsent(pmFullQualifiedName, result);
			}
		}
		return result;
	}

	/**
	 * Clears the lookup caches and the dependent sets; the namespace cache is kept.
	 */
	public void clear() {
		topLevelCacheMap.clear();
		modelCacheMap.clear();
		packageExistCache.clear();
		masterModelCache.clear();
		qMasterCache.clear();
		splitMasterCache.clear();
		cachedUnresolvedSdkDependentSet = null;
		cachedExcludedDependentSet = null;
		// The element map is replaced with a new, smaller map instead of being emptied.
		cacheMap = new ConcurrentHashMap<ElementIdentifier, IOuterModelElement>(1000);
	}

	/**
	 * Value key for topLevelCacheMap; it keeps the passed array itself, not a copy.
	 */
	private static final class CacheElement {

		private final String typeName;
		private final IMasterModel.TYPE[] types;

		public CacheElement(String typeName, IMasterModel.TYPE[] types) {
			super();
			this.typeName = typeName;
			this.types = types;
		}

		@Override
		public int hashCode() {
			// Uses the same fields as equals, null-safe name hash and content hash of the array,
			// so equal keys land in the same bucket.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((typeName == null) ? 0 : typeName.hashCode());
			result = prime * result + Arrays.hashCode(types);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CacheElement other = (CacheElement) obj;
			if (typeName == null) {
				if (other.typeName != null)
					return false;
			} else if (!typeName.equals(other.typeName))
				return false;
			if (!Arrays.equals(types, other.types))
				return false;
			return true;
		}

	}

	/**
	 * Looks up with the CLASS filter only and returns Binding.ERROR instead of null when nothing
	 * matches.
	 */
	public Binding getTopLevelClassBinding(String name) {
		IMasterModel topLevelClass = getTopLevelMasterByName(name, IMasterModel.TYPE.CLASS);
		Binding binding;

		if (topLevelClass == null) {
			binding = Binding.ERROR;
		} else {
			binding = topLevelClass.getDeclarationBinding();
		}
		return binding;
	}

	public Set<Binding> getUnresolvedSdkDependentSet() {
		
		if (cachedUnresolvedSdkDependentSet == null) {
			cachedUnresolvedSdkDependentSet = model.uncachedGetUnresolvedSdkDependentSet();
		}
		return cachedUnresolvedSdkDependentSet;
	}

	public Set<Binding> getExcludedDependentSet() {
		if (cachedExcludedDependentSet == null) {
			cachedExcludedDependentSet = model.uncachedGetExcludedDependentSet();
		}
		return cachedExcludedDependentSet;
	}

	/**
	 * Drops the cached dependent sets so they are computed again on next access.
	 */
	public void resetDependentSets() {
		this.cachedExcludedDependentSet = null;
		this.cachedUnresolvedSdkDependentSet = null;
	}

	/**
	 * Misses go to the model's plain getElement; put lets the last of two concurrent misses win.
	 */
	public IOuterModelElement getElement(ElementIdentifier elementIdentifier) {

		IOuterModelElement element = cacheMap.get(elementIdentifier);
		if (element == null) {
			element = model.getElement(elementIdentifier);
			if (element != null)
				cacheMap.put(elementIdentifier, element);
		}
		return element;
	}

	@SuppressWarnings("deprecation")
	public Binding getFirstPublicNamespaceForUrl(String namespaceIdentifier) {
		Binding binding = namespaceCacheMap.get(namespaceIdentifier);
		if (binding == null) {
			binding = model.uncachedGetFirstPublicNamespaceForUrl(namespaceIdentifier);
			namespaceCacheMap.put(namespaceIdentifier, binding);
		}
		return binding;
	}

}
