/*
 * Returns the JVM temporary directory with a separator appended when it lacks a trailing slash or
 * backslash, or null if the property is unset.
 */
package com.mitator.fdt.core.util.os;

public class JavaEnvironment {
	public static String getTempDir() {
		String tempdir = System.getProperty("java.io.tmpdir");
        if(tempdir != null && !(tempdir.endsWith("/") || tempdir.endsWith("\\"))) {
        	tempdir += System.getProperty("file.separator");
        }
        return tempdir;
	}	
}
