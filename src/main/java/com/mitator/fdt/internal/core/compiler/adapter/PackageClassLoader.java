package com.mitator.fdt.internal.core.compiler.adapter;

import com.mitator.fdt.core.launch.compile.ICompiler;
import com.mitator.fdt.core.launch.compile.ICompilerFactory;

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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * PackageClassLoader loads classes from the given URLs and, failing that,
 * classes of the specified package from bundled resources
 * 
 */
public class PackageClassLoader extends URLClassLoader implements ICompilerFactory{
	/**
	 * The cache keeps defineClass from being called twice for one name, which the JVM rejects with
	 * LinkageError. A null stored for a missing class is retried on the next lookup.
	 */
	private Map<String, Class<?>> loadedClasses;
	private AccessControlContext acc;
	private String packageNameAndPoint;
	private String fileEnding;
	private File baseDir;
	private String relativeResourcePackage;
	private final String compilerClass;

	/**
	 * Constructor of the PackageClassLoader
	 * 
	 * @param parent
	 *            classLoader which loads the non-flex compiler class
	 * @param urls
	 *            the url to the flex compiler jars
	 * @param packageName
	 *            of the package which contains the flex compiler code
	 * @param fileEnding of the class data resources
	 * @param baseDir
	 *            runs class loader in development mode base dir to get the class
	 *            or null if class loader is used in production mode
	 * @param compilerClass full qualified name of the concrete ICompiler layer class 
	 */
	public PackageClassLoader(ClassLoader parent, URL[] urls,
			String packageName,String relativeResourcePackage, String fileEnding, File baseDir, String compilerClass) {
		super(urls, parent);
		this.compilerClass = compilerClass;
		packageNameAndPoint = packageName.concat(".");
		loadedClasses = new HashMap<String, Class<?>>();
		this.relativeResourcePackage = relativeResourcePackage;
		this.fileEnding = fileEnding;
		this.baseDir = baseDir;
		// Captured at construction so later class definitions run with the creator's access
		// control context, not that of whichever thread triggers loading.
		acc = AccessController.getContext();
	}
	/**
	 * Constructor of the PackageClassLoader
	 * 
	 * @param parent
	 *            classLoader which loads the non-flex compiler class
	 * @param urls
	 *            the url to the flex compiler jars
	 * @param packageName
	 *            of the package which contains the flex compiler code
	 * @param relativeResourcePackage
	 *            of resources from the package which contains the flex compiler code
	 * @param fileEnding of the class data resources
	 * @param compilerClass full qualified name of the concrete ICompiler layer class 
	 */
	public PackageClassLoader(ClassLoader parent, URL[] urls,
			String packageName,String relativeResourcePackage, String fileEnding, String compilerClass) {
		this(parent,urls,packageName,relativeResourcePackage,fileEnding,null,compilerClass);
	}
	
	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try{
			// Classes in the SDK jars win. The bundled resources are only a fallback, and parent
			// delegation has already run in loadClass.
			return super.findClass(name);
		} catch (ClassNotFoundException e) {
			return findClassInSpecialPackage(name);
		}
	}

	private Class<?> findClassInSpecialPackage(final String name) throws ClassNotFoundException {
		try {
			return AccessController.doPrivileged(
					new PrivilegedExceptionAction<Class<?>>() {
						public Class<?> run() throws ClassNotFoundException {
							Class<?> clazz = null;
							// only search classes in the the adapter package
							if (name.startsWith(packageNameAndPoint)) {
								clazz = loadedClasses.get(name);
								if (clazz == null) {
									clazz = loadClassFromPackage(name);
									loadedClasses.put(name, clazz);
								}
							}
							if (clazz == null)
								throw new ClassNotFoundException(
										"Could not find class "
												+ name);
							return clazz;
						}
					}, acc);
		} catch (PrivilegedActionException pae) {
			// The cast holds because run() throws no other checked exception.
			throw (ClassNotFoundException) pae.getException();
		}
	}

	// load the class from the adapter package
	private Class<?> loadClassFromPackage(String className)
			throws ClassNotFoundException {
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
		if (resourceName == null)
			return null;
		// For package "a.b", class "a.b.c.Foo", subfolder "flex3" and ending ".cls", this gives
		// "flex3/c/Foo.cls", resolved relative to this class's package.
		String classFileName = resourceName + fileEnding;
		if(relativeResourcePackage!=null)
			classFileName = relativeResourcePackage + "/" + classFileName;
		// in development mode the resource is searched in the file system
		// relative to the baseDir
		if (baseDir != null) {
			// Development mode ignores the file ending and subfolder and reads plain class files,
			// e.g. baseDir/c/Foo.class. A missing file throws instead of returning null.
			classFileName = resourceName.concat(".class");
			File resourceFile = new File(baseDir, classFileName);
			try {
				return new FileInputStream(resourceFile);
			} catch (FileNotFoundException e) {
				throw new ClassNotFoundException("Could not load class source file",e);
			}
		} else {
			// Null for a missing resource, which the caller turns into ClassNotFoundException.
			return PackageClassLoader.class.getResourceAsStream(classFileName);
		}
	}

	/**
	 * Null for names outside the package, so they are never looked up as resources.
	 */
	private String translateToClassResourceName(String name) {
		if (name.startsWith(packageNameAndPoint)) {
			name = name.substring(packageNameAndPoint.length());
			name = name.replace('.', '/');
			return name;
		}
		return null;
	}

	/**
	 * loads the binary data from a input stream
	 */
	private byte[] loadClassDataFromStream(InputStream input) throws ClassNotFoundException {
		if(input==null)
			return null;
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream and never 0 for a non-empty buffer.
			while ((len = input.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
			baos.close();
			return baos.toByteArray();
		} catch (IOException ioe) {
			throw new ClassNotFoundException("Could not load class cource file",ioe);
		} finally {
			// An exception from close replaces any exception thrown while reading.
			try {
				input.close();
			} catch (IOException ioe) {
				throw new ClassNotFoundException("Could not load class cource file",ioe);
			}
		}
	}
	
	/**
	 * @see com.mitator.fdt.core.launch.compile.ICompilerFactory#getClassLoader()
	 */
	public ClassLoader getClassLoader() {
		return this;
	}
	
	/**
	 * @throws CoreException 
	 */
	public ICompiler getCompiler() throws CoreException {
		Status status = null;
		try {
			// Goes through parent delegation first, then this loader's findClass.
			Class<?> clazz = this.loadClass(compilerClass);
			// The compiler class needs an accessible no-argument constructor.
			return (ICompiler) clazz.newInstance();
		} catch (ClassNotFoundException e) {
			status = new Status(Status.ERROR, "com.mitator.fdt.core.compiler.adapter","Class not found",e);
		} catch (InstantiationException e) {
			status =  new Status(Status.ERROR, "com.mitator.fdt.core.compiler.adapter","Instantiation failed",e);
		} catch (IllegalAccessException e) {
			status = new Status(Status.ERROR, "com.mitator.fdt.core.compiler.adapter","Illegal access",e);
		}
		// Reached only after one of the catches has set status.
		throw new CoreException(status);
	}

}
