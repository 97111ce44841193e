/*
 * A tree node for one classpath entry that records its type, its position in the classpath and
 * whether it sits under an auto lib folder. update reloads these from an entry, so one instance
 * can be reused across refreshes.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.internal.ui.util.TreeNode;

public class ClasspathEntryWrap extends TreeNode<ClasspathEntry> {
	

	public ClasspathEntryType type;
	public int index;
	public boolean autoLibFolderChild;

	public void update(int i, Object path, ClasspathEntry entry) {
		this.entry = entry;
		data = path;
		index = i;
		name = entry.name;
		type = entry.type;
	}
}
