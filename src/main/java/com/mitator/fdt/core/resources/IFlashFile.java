package com.mitator.fdt.core.resources;

import org.eclipse.jface.text.IDocument;

/**
 * FlexFile This is a class which manages flex related propertys of a resource
 * 
 */
public interface IFlashFile {

	public String getTypeName();

	/**
	 * The deprecated file checks are kept alongside isBelongToClasspath and isParseableFileType.
	 */
	@Deprecated
	public boolean isASFile();

	@Deprecated
	public boolean isMXMLFile();

	@Deprecated
	public boolean isASFileAndBelongToClasspath();

	public boolean isBelongToClasspath();

	public boolean isSecurityOrCapabilitiesFile();

	public String getPackageName();

	public String getPackageAndTypeName();

	/**
	 * Returns a new document for the file's content.
	 */
	public IDocument createDocument();

	public boolean isParseableFileType();

	public boolean isFXGFile();

}
