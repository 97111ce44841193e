/*
 * Ids of the core source actions, each carrying the string under which the extension point caches
 * its per-factory action list.
 */
package com.mitator.fdt.core.outermodel.source;

public enum CoreActions implements IActionId {

	CREATE_MATCH("com.mitator.fdt.core.CreateMatchSourceAction"), 
	CREATE_REFERENCE_MATCHES(
			"com.mitator.fdt.core.CreateReferenceMatchSourceAction"), 
	CREATE_SEARCH_STRING("com.mitator.fdt.core.CreateSearchStringSourceAction"), 
	GET_FILE("com.mitator.fdt.core.GetFileSourceAction"), 
	IS_SOURCE_MODIFICABLE("com.mitator.fdt.core.IsSourceModificableAction"), 
	COMPUTE_TARGETS("com.mitator.fdt.core.ComputeTargets"),
	CONTAINS_BINDING_ERRORS("com.mitator.fdt.core.ContainsBindingErrors"),
	GENERATE_INTERFACE_HASH("com.mitator.fdt.core.GenerateInterfaceHash"), 
	GET_TARGET_TYPE_BODY("com.mitator.fdt.core.GetTargetTypeBody"),
	GET_TEMPLATE_COLLECTION("com.mitator.fdt.core.GetTemplateCollection"),
	GET_MEMBER_TEXT_EDIT_GENERATOR("com.mitator.fdt.core.GetMemberTextEditGenerator"),
	GET_RENAME_PROCESSOR_FACTORY("com.mitator.fdt.core.GetRenameProcessorFactory"),
	GET_IMPORT_MANAGER("com.mitator.fdt.core.GetImportManager")
	;
	
	/**
	 * actionCache in SourceActionFactoryExtensionPoint is keyed by this string, so an id from
	 * another enum with the same string would share cached actions, while factory maps key by the
	 * constant itself.
	 */
	private String id;

	private CoreActions(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
