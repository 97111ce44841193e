/*
 * Plugin holding a static splash progress monitor, null until the splash handler stores it.
 */
package com.mitator.fdt.product;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;

public class ProductPlugin extends Plugin {

	public static IProgressMonitor bundleProgressMonitor = null;

}
