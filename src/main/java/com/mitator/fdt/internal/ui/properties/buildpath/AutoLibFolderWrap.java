/*
 * A classpath tree node that also carries an AutoLibFolder in a public field.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.internal.core.resources.AutoLibFolder;

public class AutoLibFolderWrap extends ClasspathEntryWrap {
	
	public AutoLibFolder autoLibFolder;

}
