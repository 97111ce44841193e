/*
 * Parses the whole archive once, in the constructor, and hands that same SWC model to each view it
 * creates. Parse failures therefore surface as SWCParserException from the constructor.
 */
package com.mitator.fdt.core.swc.internal.services;

import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.swc.internal.model.SWC;
import com.mitator.fdt.core.swc.internal.parser.SWCParser;
import com.mitator.fdt.core.swc.internal.parser.SWCParserFactory;
import com.mitator.fdt.core.swc.services.SWCByteCodeService;
import com.mitator.fdt.core.swc.services.SWCCatalogView;
import com.mitator.fdt.core.swc.services.SWCDocView;

import java.io.InputStream;

public class SWCByteCodeServiceImpl implements SWCByteCodeService {

	private SWC swc;

	public SWCByteCodeServiceImpl(InputStream inputStream) {
		final SWCParser parser = SWCParserFactory.createParser(inputStream);
		swc = parser.parseSWC();
	}

	/**
	 * Builds a new merged view on each call.
	 */
	public ABCView createABCView(){
		return new SWCABCView(swc);
	}

	public SWCCatalogView createSWCCatalogView() {
		return new SWCCatalogViewImpl(swc);
	}

	public SWCDocView createSWCDocView() {
		return new SWCDocViewImpl(swc);
	}


}
