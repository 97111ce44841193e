package com.mitator.fdt.core.swc.internal.parser;

import com.mitator.fdt.core.swc.internal.model.SWC;

/**
 * Parser for SWC file to get an SWC model.
 * 
 *
 */
public interface SWCParser {

	/**
	 * Parses a SWC definition and build up the component model.
	 * 
	 * @return the SWCModel
	 * @throws SWCParserException
	 */
	public SWC parseSWC();

}
