/*
 * Accessors shared by documented items: descriptions, related links, author, version texts, a
 * metadata flag and the fully qualified master name.
 */
package com.mitator.fdt.core.asdoc.model;

import java.util.List;

public interface IDoc {

	List<String> getRelated();

	String getDescription();

	String getLanguageVersion();

	String getRuntimeVersions();

	String getProductVersion();

	String getShortDescription();

	Boolean hasMetadata();

	boolean hasRelated();

	boolean hasAuthor();

	String getAuthor();

	String getFullQualifiedMasterName();
}
