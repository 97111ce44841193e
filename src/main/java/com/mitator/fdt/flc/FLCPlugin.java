/*
 * Eclipse UI plug-in activator. On start it records itself as the shared instance, then loads
 * glyph data and font families; on stop it clears the shared instance. Its image registry maps
 * four keys to icon files under the bundle's icons folder, resolved with FileLocator, so an icon
 * file that cannot be found is skipped rather than failing plug-in startup.
 */
package com.mitator.fdt.flc;

import com.mitator.fdt.flc.files.XMLGlyphsLoader;
import com.mitator.fdt.flc.model.FontFamiliesLoader;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class FLCPlugin extends AbstractUIPlugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.mitator.fdt.flc";

	public static final String IMG_VERTICAL = "vertical";
	
	public static final String IMG_HORIZONTAL = "horizontal";
	
	public static final String IMG_LIBRARY = "fontlibrary";

	public static final String IMG_FONT = "font";
	
	@Override
	protected void initializeImageRegistry(ImageRegistry registry)
	{
		registerImage(registry, IMG_VERTICAL, "th_vertical.gif");
		registerImage(registry, IMG_HORIZONTAL, "th_horizontal.gif");
		registerImage(registry, IMG_LIBRARY, "font_library.gif");
		registerImage(registry, IMG_FONT, "font.gif");
	}
	
	/**
	 * Resolves the icon inside the bundle. A null URL leaves the key unregistered, so registry
	 * lookups for it return null, and any exception is printed so the remaining icons still
	 * register.
	 */
	private void registerImage(ImageRegistry registry, String key, String fileName)
	{
		try {
			IPath path = new Path("icons/" + fileName);
			URL url = FileLocator.find(getBundle(), path, null);
			if (url != null)
			{
				ImageDescriptor desc = ImageDescriptor.createFromURL(url);
				registry.put(key, desc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The shared instance
	private static FLCPlugin plugin;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// Set before the loaders run, so getDefault() is already non-null while they execute.
		plugin = this;
		XMLGlyphsLoader.load();
		FontFamiliesLoader.init();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{
		// Cleared before super.stop, so getDefault() returns null once shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the default instance
	 */
	public static FLCPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Unlike the registry keys, this takes a bundle-relative path and builds a descriptor on each
	 * call.
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
