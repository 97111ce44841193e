/*
 * Global singleton that clears every registered per-project model cache in one call. Project
 * caches are held through weak references, so registering does not keep them reachable. clear also
 * drops entries whose cache has been garbage collected.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.internal.core.ClearableCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum ModelCache implements ClearableCache {
    INSTANCE;

    /**
     * Both methods synchronize on this list, which guards every access to it.
     */
    List<WeakReference<ProjectModelCache>> subcaches = new ArrayList<WeakReference<ProjectModelCache>>();

    public void clear() {
        synchronized (subcaches) {
            for (Iterator<WeakReference<ProjectModelCache>> i = subcaches.iterator(); i.hasNext();) {
                // get returns null once the project cache has been collected; that entry is
                // removed through the iterator, which avoids a ConcurrentModificationException.
                ProjectModelCache projectModelCache = i.next().get();
                if (projectModelCache != null)
                    projectModelCache.clear();
                else
                    i.remove();
            }
        }
    }

    public void addCache(ProjectModelCache cache) {
        synchronized (subcaches) {
            subcaches.add(new WeakReference<ProjectModelCache>(cache));
        }
    }

}
