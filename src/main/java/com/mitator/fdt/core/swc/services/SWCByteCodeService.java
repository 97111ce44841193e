/*
 * Factory interface returning separate bytecode, documentation and catalog view objects.
 */
package com.mitator.fdt.core.swc.services;

import com.mitator.fdt.core.abc.services.ABCView;

public interface SWCByteCodeService {

	ABCView createABCView();

	SWCDocView createSWCDocView();

	SWCCatalogView createSWCCatalogView();

}
