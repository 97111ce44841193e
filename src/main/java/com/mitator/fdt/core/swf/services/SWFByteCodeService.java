/*
 * Service interface whose single method, createABCView, produces an ABCView instance.
 */
package com.mitator.fdt.core.swf.services;

import com.mitator.fdt.core.abc.services.ABCView;

public interface SWFByteCodeService {

	ABCView createABCView();

}
