/*
 * Contract for building an ASDoc link; ASDocLauncher calls isASDocAvailable before
 * createASDocLink.
 */
package com.mitator.ui.asDoc.linkcreator;

public interface IASDocLinkCreator {
	
	public abstract String createASDocLink();

	public abstract boolean isASDocAvailable();
}
