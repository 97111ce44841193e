/*
 * Keeps a two-way lookup between namespace names and URLs, with both directions filled by one add
 * call.
 */
package com.mitator.fdt.core.outermodel.builder;

import java.util.HashMap;
import java.util.Map;

public class NamespaceMappings {

	private Map<String, String> namespaceMappings = new HashMap<String, String>();
	private Map<String, String> fullNamespaceMappings = new HashMap<String, String>();

	public NamespaceMappings() {
	}

	/**
	 * Each map keeps the last entry for its key. If two names share a URL, the URL maps back to
	 * the later name, while each name still returns that URL.
	 */
	public void addNameURLMapping(String name, String url) {
		namespaceMappings.put(url, name);
		fullNamespaceMappings.put(name, url);
	}

	public String getURLForName(String name) {
		return fullNamespaceMappings.get(name);
	}

	public String getNameForURL(String url) {
		return namespaceMappings.get(url);
	}

}
