/*
 * Class loader that falls back to class bytes held in memory when its parent chain cannot supply a
 * class or resource. Bytes are registered with addClass under a slash-separated path ending in
 * .class. findClass defines each such class at most once and caches it, and getResourceAsStream
 * serves the same bytes as a stream. One shared instance, whose parent is the plugin's loader, is
 * exposed.
 */
package com.mitator.fdt.core.ant;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AntClassLoader extends ClassLoader 
{
	public final static AntClassLoader INSTANCE = new AntClassLoader(FDTCorePlugin.class.getClassLoader());
	
	/**
	 * Keyed by resource path, for example a/b/C.class, not by binary class name.
	 */
	private final Map<String, byte[]> classMap = new HashMap<String, byte[]>();
	/**
	 * Caches classes already defined from classMap, by binary name.
	 */
	private final Map<String, Class<?>> loadedClassMap = new HashMap<String, Class<?>>();
	
	public AntClassLoader(ClassLoader parent) 
	{
	  super(parent);
	}
	
	
	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException 
	{
		try 
		{
			// The base ClassLoader implementation throws here, so control reaches the in-memory
			// lookup below.
			return super.findClass(name);
		}
		catch(ClassNotFoundException notFound)
		{
			Class<?> clazz = loadedClassMap.get(name);
			if (clazz == null)
			{
				// Turns a binary name such as a.b.C into the key a/b/C.class that addClass is
				// expected to use.
				byte[] bytes = classMap.get(name.replace(".", "/") + ".class");
				if (bytes != null)
				{
					clazz = defineClass(name, bytes, 0, bytes.length);	
					// Remembering the class prevents a second defineClass for the same name, which
					// the JVM rejects.
					loadedClassMap.put(name, clazz);
				}
				else
				{
					// Rethrows the parent's exception when no bytes were registered under that
					// name.
					throw notFound;
				}
			}
			return clazz;
		}
	}


	public void addClass(String name, byte[] bytes) 
	{
		classMap.put(name, bytes);
	}
	
	
	@Override
	public InputStream getResourceAsStream(String name) 
	{
		InputStream resourceAsStream = super.getResourceAsStream(name);
		if (resourceAsStream == null)
		{
			// Resource names are looked up as given, so only keys in the form a/b/C.class match.
			byte[] bytes = classMap.get(name);
			if (bytes != null)
			{
				resourceAsStream = new ByteArrayInputStream(bytes);	
			}
		}
		return resourceAsStream;
	}
}
