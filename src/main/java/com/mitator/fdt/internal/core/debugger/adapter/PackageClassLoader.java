/*
 * Class loader that first searches its URLs and, for classes in one configured package that the
 * URLs lack, reads the class bytes itself and defines them. Names outside that package end in
 * ClassNotFoundException. Bytes come either from a .class file under an optional base directory or
 * from a resource beside this class, named with a custom ending and an optional subfolder. Defined
 * classes are cached by name, and the fallback runs under the access control context captured at
 * construction.
 */
package com.mitator.fdt.internal.core.debugger.adapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

/**
 * A class loader which loads other class files via a file system directory. The
 * other class files should be located in a ClassLoader maintained file system
 * package. <br>
 * You can also setup a package which loads the class from a source file.
 */

public class PackageClassLoader extends URLClassLoader {

	/**
	 * Cache of classes defined from the package; it can hold null for a name whose bytes were not
	 * found, and such a name is tried again on the next lookup.
	 */
	private Map<String,Class<?>> loadedClasses;

	private AccessControlContext acc;

	private String packageName;

	/**
	 * Package name plus a dot, so a.b matches a.b.C but not a.bc.C.
	 */
	private String packageNameAndPoint;

	private Class<?> baseClass;

	private String fileEnding;

	private File baseDir;

	private String relativeResourcePackage;

	public PackageClassLoader(ClassLoader parent, URL[] urls,
			String packageName, Class<?> baseClass,
			String relativeResourcePackage, String fileEnding, File baseDir) {
		super(urls, parent);
		this.packageName = packageName;
		this.packageNameAndPoint = packageName.concat(".");
		this.loadedClasses = new HashMap<String,Class<?>>();
		this.relativeResourcePackage = relativeResourcePackage;
		this.fileEnding = fileEnding;
		this.baseClass = baseClass;
		this.baseDir = baseDir;
		// Captured here so that later fallback lookups are checked against the context of the code
		// that built the loader.
		acc = AccessController.getContext();
	}

	public PackageClassLoader(ClassLoader parent, URL[] urls,
			String packageName, Class<?> baseClass,
			String relativeResourcePackage, String fileEnding) {
		this(parent, urls, packageName, baseClass, relativeResourcePackage,
				fileEnding, null);
	}

	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			// loadClass calls this only after the parent misses, so parent and URL classes take
			// precedence over the package fallback.
			return super.findClass(name);
		} catch (ClassNotFoundException e) {
			return findClassInSpecialPackage(name);
		}
	}

	private Class<?> findClassInSpecialPackage(final String name)
			throws ClassNotFoundException {
		try {
			return (Class<?>) AccessController
					.doPrivileged(new PrivilegedExceptionAction<Class<?>>() {
						@Override
						public Class<?> run() throws ClassNotFoundException {
							Class<?> clazz = null;

							if (name.startsWith(packageNameAndPoint)) {
								clazz = loadedClasses.get(name);
								if (clazz == null) {
									clazz = loadClassFromPackage(name);
									loadedClasses.put(name, clazz);
								}
							}
							if (clazz != null) {
								return clazz;
							} else {
								throw new ClassNotFoundException(
										"Could not find class " + name);
							}
						}
					}, acc);
		} catch (PrivilegedActionException pae) {
			// run declares only ClassNotFoundException as a checked exception, so the cast holds.
			throw (ClassNotFoundException) pae.getException();
		}
	}

	private Class<?> loadClassFromPackage(String className) throws ClassNotFoundException {

		InputStream input = getClassDataAsStream(className);
		if (input == null)
			return null;

		byte[] bytes = loadClassDataFromStream(input);
		if (bytes == null)
			return null;

		return defineClass(className, bytes, 0, bytes.length);
	}

	private InputStream getClassDataAsStream(String className) throws ClassNotFoundException {
		String resourceName = translateToClassResourceName(className);
		if (resourceName == null) {
			return null;
		}
		// The ending is appended as given, so it must include its dot; e.g. c/D with ending .x and
		// subfolder foo gives foo/c/D.x.
		String classFileName = resourceName + fileEnding;
		if (relativeResourcePackage != null) {
			classFileName = relativeResourcePackage + "/" + classFileName;
		}
		// A base directory overrides both the ending and the subfolder, so the file read is
		// baseDir/c/D.class.
		if (baseDir != null) {
			classFileName = resourceName + ".class";
			File resourceFile = new File(baseDir, classFileName);
			try {
				return new FileInputStream(resourceFile);
			} catch (FileNotFoundException e) {
				throw new ClassNotFoundException("Could not load class source file", e);
			}
		}
		// With no leading slash the name resolves relative to this class's package; a missing
		// resource gives null, and loadClassFromPackage then returns null.
		return PackageClassLoader.class.getResourceAsStream(classFileName);
	}

	private String translateToClassResourceName(String name) {
		// E.g. package a.b and name a.b.c.D give c/D.
		if (name.startsWith(packageNameAndPoint)) {
			name = name.substring(packageNameAndPoint.length());
			name = name.replace('.', '/');
			return name;
		} else {
			return null;
		}
	}

	private byte[] loadClassDataFromStream(InputStream input) throws ClassNotFoundException {
		if (input == null)
			return null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in chunks of 1024 bytes until read reports the end of the stream.
			while ((len = input.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
			baos.close();
			return baos.toByteArray();
		} catch (IOException ioe) {
			throw new ClassNotFoundException("Could not load class cource file",
					ioe);
		} finally {
			try {
				input.close();
			} catch (IOException ioe) {
				throw new ClassNotFoundException(
						"Could not load class cource file", ioe);
			}
		}
	}
}
