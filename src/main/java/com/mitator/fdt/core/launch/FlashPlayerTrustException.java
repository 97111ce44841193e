/*
 * An IOException that carries an absolute path in a public field; no message is passed to the
 * superclass.
 */
package com.mitator.fdt.core.launch;

import java.io.IOException;

public class FlashPlayerTrustException extends IOException {

	public final String absolutePath;

	public FlashPlayerTrustException(String absolutePath) {
		this.absolutePath = absolutePath;
	}

}
