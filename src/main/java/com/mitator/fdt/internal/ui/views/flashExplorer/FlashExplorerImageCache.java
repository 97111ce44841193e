/*
 * Reuses image descriptors keyed by a base descriptor plus warning, error and not-export flags,
 * searching a static list in order and appending a new entry on a miss.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;

public class FlashExplorerImageCache {

    static private ArrayList<DescriptorConfig> cache = new ArrayList<DescriptorConfig>();

    static public ImageDescriptor getImageDescriptor(ImageDescriptor input, boolean addedWarning, boolean addedError,
            boolean addedNotExport) {
        if (cache == null) {
            cache = new ArrayList<DescriptorConfig>();
        }

        // Matching relies on DescriptorConfig.equals; on a miss this config is stored, so later
        // equal requests are served from it.
        DescriptorConfig c = new DescriptorConfig(input, addedWarning, addedError, addedNotExport);

        Iterator<?> i = cache.iterator();
        while (i.hasNext()) {
            DescriptorConfig cached = (DescriptorConfig) i.next();
            if (c.equals(cached)) {
                return cached.getDescriptor();
            }
        }
        ImageDescriptor newDescriptor = c.getDescriptor();

        cache.add(c);

        return newDescriptor;
    }

}
