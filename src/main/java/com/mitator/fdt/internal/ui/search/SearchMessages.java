/*
 * Holds the fixed English labels for the search page: the kinds of element to search for, the
 * options that limit results to declarations, implementors or kinds of reference, the name of the
 * workspace scope, and the caption of the limit-to group.
 */
package com.mitator.fdt.internal.ui.search;

public interface SearchMessages {
	public static final String SearchPage_searchFor_type = "Type";
	public static final String SearchPage_searchFor_method = "Method";
	public static final String SearchPage_searchFor_getter = "Getter";
	public static final String SearchPage_searchFor_setter = "Setter";
	public static final String SearchPage_searchFor_constructor = "Constructor";
	public static final String SearchPage_searchFor_field = "Field";
	public static final String SearchPage_searchFor_package = "Package";
	public static final String SearchPage_limitTo_declarations = "Declarations";
	public static final String SearchPage_limitTo_implementors = "Implementors";
	public static final String SearchPage_limitTo_references = "References";
	public static final String SearchPage_limitTo_allOccurrences = "All occurrences";
	public static final String SearchPage_limitTo_readReferences = "Read accesses";
	public static final String SearchPage_limitTo_writeReferences = "Write accesses";

	/**
	 * Display name of the workspace-wide search scope.
	 */
	public static final String WorkspaceScope = "Workspace";

	public static final String SearchPage_limitTo_label = "Limit to";
}
