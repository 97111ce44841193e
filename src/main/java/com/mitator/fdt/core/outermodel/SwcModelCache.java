/*
 * Keeps one SWC model beside the byte code service it extends, through a getter and a setter.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.swc.services.SWCByteCodeService;

public interface SwcModelCache extends SWCByteCodeService
{
	public SWCModel getSwcModel();

	public void setSwcModel(SWCModel swcModel);
}
