/*
 * Callback receiving each element that SimpleElementParser completes at its configured depth.
 */
package com.mitator.fdt.haxe.core.xml;

public interface SimpleElementHandler {
	void handle(SimpleElement element);
}
