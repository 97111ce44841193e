package com.mitator.fdt.doc.flash.core;

import java.io.File;

public interface HelpConstants
{
	/**
	 * Each value ends with the platform separator so a name can be appended directly.
	 */
	static final String mxHelpPath= "Help" + File.separatorChar;

	static final String flashHelpContentPath = "html" + File.separatorChar + "flash" + File.separatorChar;
	
	static final String helpZipFile = "doc.zip";

	static final String tempFile = "temp.zip";
	
	// File name of the generated toc
	static final String TOC_LOCATION_MMFLASH = "helpToc_mmflash.xml";

	// Label of the toc root element
	static final String MM_TOC_LABEL = "FDT - Flash Help";

}
