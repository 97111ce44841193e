package com.mitator.fdt.core.swc;

import com.mitator.fdt.core.swc.internal.services.SWCByteCodeServiceImpl;
import com.mitator.fdt.core.swc.services.SWCByteCodeService;

import java.io.InputStream;

/**
 * This is starting point to create services to work on SWC files.
 * You can call SWC file "ActionScript Component".
 *
 */
public class SWCServices {


	/**
	 * Creates a byte code service for the given SWC file.
	 * 
	 * @param inputStream the SWC file input stream
	 * @return the SWCByteCodeService 
	 */
	public static SWCByteCodeService createSWCByteCodeService(InputStream inputStream){
		// The SWC is parsed here, so the stream is read to the end and closed before this returns;
		// failures throw SWCParserException.
		return new SWCByteCodeServiceImpl(inputStream);
	}
	
}
