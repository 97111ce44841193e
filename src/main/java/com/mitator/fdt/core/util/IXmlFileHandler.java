package com.mitator.fdt.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.JDOMException;

public interface IXmlFileHandler {

	/**
	 * updates the xmlFileHandler to another file
	 * 
	 * @param f
	 */
	public abstract void setFile(File f);

	/**
	 * @return the currently operated on file
	 */
	public abstract File getFile();

	/**
	 * write the current state including changes into the file if the file is
	 * accessible
	 * 
	 * @throws FileNotFoundException
	 * @throws CoreException
	 * @throws JDOMException
	 * @throws IOException
	 */
	public abstract void write() throws FileNotFoundException, CoreException, JDOMException, IOException;

	/**
	 * checks if an element is in the file
	 * 
	 * @param path
	 *            the path of the element
	 * @param element
	 *            the element to check
	 * @return <code>true</code> if the file does contain the element otherwise
	 *         false
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */
	public abstract boolean hasElement(String path, Element element) throws JDOMException, IOException, CoreException;

	/**
	 * @param path
	 *            the path to the parent directory
	 * @param element
	 *            the JDOM element to add
	 * @param withReplace
	 *            set to true to overwrite older values
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */
	public abstract void setElement(String path, Element element, boolean withReplace) throws JDOMException,
			IOException, CoreException;

	/**
	 * setsValue
	 * 
	 * @param root
	 * @param s
	 * @throws IOException
	 * @throws JDOMException
	 * @throws CoreException
	 */

	public abstract void setValue(String root, String s) throws JDOMException, IOException, CoreException;

	/**
	 * returns Value
	 * 
	 * @param root
	 * @return String
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */

	public abstract String getValue(String root) throws JDOMException, IOException, CoreException;

	/**
	 * @param path
	 *            the path to the searched Element
	 * @return the stored element, null if nothing was found
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */
	public abstract Element getSubTree(String path) throws JDOMException, IOException, CoreException;

	/**
	 * sets a set of Children
	 * 
	 * @param parentPath
	 * @param child
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */

	public abstract void setSubTree(String parentPath, Element child) throws JDOMException, IOException, CoreException;

	/**
	 * returns a set of Children
	 * 
	 * @param parentPath
	 * @return Children
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */

	public abstract Content[] getSubTreeChildren(String parentPath) throws JDOMException, IOException, CoreException;

	/**
	 * sets a set of Children
	 * 
	 * @param parentPath
	 * @param c
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */

	public abstract void setSubTreeChildren(String parentPath, Content[] c) throws JDOMException, IOException,
			CoreException;

	/**
	 * returns the values of the Children with specified name
	 * 
	 * @param parentPath
	 * @param childName
	 * @return Children
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */

	public abstract String[] getChildrenValues(String parentPath, String childName) throws JDOMException, IOException,
			CoreException;

	/**
	 * sets the values of the Children with specified name
	 * 
	 * @param parentPath
	 * @param childName
	 * @param values
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */

	public abstract void setChildrenValues(String parentPath, String childName, String[] values) throws JDOMException,
			IOException, CoreException;

	/**
	 * read in the file if its accessible
	 * 
	 * @throws FileNotFoundException
	 * @throws JDOMException
	 * @throws IOException
	 */
	public void read() throws FileNotFoundException, JDOMException, IOException;

	/**
	 * @return if the file is accessible, false it is not a valid file or inside
	 *         a archive or any other problems.
	 */
	public boolean isFileAccessible();

	/**
	 * write the current state into the given file
	 * 
	 * @param sourceFile
	 * @throws FileNotFoundException
	 * @throws CoreException
	 */
	public abstract void writeToFile(File sourceFile) throws FileNotFoundException, CoreException;

	/**
	 * overwrite all current changes with the file
	 * 
	 * @throws FileNotFoundException
	 * @throws JDOMException
	 * @throws IOException
	 */
	public abstract void reset() throws FileNotFoundException, JDOMException, IOException;
}
