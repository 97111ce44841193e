package com.mitator.fdt.ui;

/**
 * Most ids are the plugin id plus a suffix, which keeps them unique across plugins. The menu group
 * names and the update keys are bare strings, so they must not clash with other names used in the
 * same place.
 */
public interface FDTUIConstants
{
	/** editor scope context */
	public static final String FDT_CONTEXT = FDTUIPlugin.ID_PLUGIN
			+ ".editor.scope";

	/** second editor scope context */
	public static final String FDT_CONTEXT2 = FDTUIPlugin.ID_PLUGIN
			+ ".editor.scope2";

	
	/** context menu open group */
	public static final String CONTEXT_MENU_OPEN_GROUP = "openGroup";

	/** context menu source group */
	public static final String CONTEXT_MENU_SOURCE_GROUP = "sourceGroup";

	/** context menu additional group */
	public static final String CONTEXT_MENU_ADDITIONAL_GROUP = "additionalGroup";

	/** as3 template context */
	public static final String AS3_TEMPLATE_CONTEXT_TYPE = FDTUIPlugin.ID_PLUGIN
			+ ".editor.template.as3";

	/** mxml template context */
	public static final String MXML_TEMPLATE_CONTEXT_TYPE = FDTUIPlugin.ID_PLUGIN
			+ ".editor.template.mxml";
	
	/** as3 code template context */
	public static final String AS_CODE_TEMPLATE_CONTEXT_TYPE = FDTUIPlugin.ID_PLUGIN + ".editor.template.code.actionscript";
	
	/** debug template context */
	public static final String DEBUG_TEMPLATE_CONTEXT_TYPE = FDTUIPlugin.ID_PLUGIN + ".editor.template.debug";
	
	/** Custom templates as3 key */
	public static final String CUSTOM_TEMPLATES_AS_KEY = FDTUIPlugin.ID_PLUGIN
			+ ".ui.preferences.ASTemplatePreferencePage";

	/** id of the SDK preference page */
	public static final String SDK_PREFERENCE_PAGE = FDTUIPlugin.ID_PLUGIN + ".preferences.SDKPreferences";

	/** id of the compiler property page */
	public static final String COMPILER_PROPERTY_PAGE = FDTUIPlugin.ID_PLUGIN + ".properties.FlashCompilerPropertyPage";
	
	/** id of the flash build property page */
	public static final String FLASH_BUILD_PROPERTY_PAGE = FDTUIPlugin.ID_PLUGIN + ".properties.FlashBuildPropertyPage";

	/** Preferences key for the code templates */
	public static final String CUSTOM_CODE_TEMPLATES_AS_KEY = FDTUIPlugin.ID_PLUGIN + ".preferences.ASCodeTemplatePreferencePage";

	/** Preferences key for the debug templates */
	public static final String DEBUG_TEMPLATES_AS_KEY = FDTUIPlugin.ID_PLUGIN + ".preferences.DebugTemplatePreferencePage";
	
	/* -------------------------------------------------------
	 * EXTENSION POINTS
	 * -------------------------------------------------------
	 */

	/** extension point id for the occurence generator */
	public static final String OCCURENCE_GENERATOR_ID = FDTUIPlugin.ID_PLUGIN + ".OccurenceGenerator";

	/** extension point id for the quick assist processor */
	public static final String QUICK_ASSIST_PROCESSOR_ID = FDTUIPlugin.ID_PLUGIN + ".QuickAssistProcessor";

	/** extension point ID for the completion processor */
	public static final String COMPLETION_PROCESSOR_ID = FDTUIPlugin.ID_PLUGIN + ".CompletionProcessor";

	/** extension point id for the semantic highlight generator */
	public static final String HIGHLIGHT_GENERATOR_ID = FDTUIPlugin.ID_PLUGIN + ".SemanticHighlightGenerator";

	/** extension point id for the semantic highlight generator */
	public static final String BASIC_HIGHLIGHT_GENERATOR_ID = FDTUIPlugin.ID_PLUGIN + ".BasicSemanticHighlightGenerator";

	/** extension point id for the semantic highlight generator */
	public static final String EXTENDED_HIGHLIGHT_GENERATOR_ID = FDTUIPlugin.ID_PLUGIN + ".ExtendedSemanticHighlightGenerator";

	/** extension point id for the actionscript semantic highlight generator */
	public static final String AS3_HIGHLIGHT_GENERATOR_ID = FDTUIPlugin.ID_PLUGIN + ".AS3SemanticHighlightGenerator";

	/** extension point id for the quick view generator */
	public static final String QUICK_VIEW_ID = FDTUIPlugin.ID_PLUGIN + ".QuickView";

	/** extension point id for sdk api specific actions */
	public static final String ACTION = FDTUIPlugin.ID_PLUGIN + ".actions";

	/**
	 * This is built on ACTION, so it reads plugin id + ".actions.OpenDeclaration". Renaming ACTION
	 * also changes this id.
	 */
	public static final String OPEN_DECLARATION_ACTION = ACTION + ".OpenDeclaration";
	
	/** extension point id for the Move Manager */
	public static final String MOVE_MANAGER_ID = FDTUIPlugin.ID_PLUGIN + ".MoveManager";

	/** extension point id to change the content of the AsDoc doc hover */
	public static final String ASDOC_INFORMATION_CONTROL_CREATOR_ID = FDTUIPlugin.ID_PLUGIN + ".AsDocInformationControlFactory";

	/** extension point id for fdt version */
	public static final String FDT_VERSION = FDTUIPlugin.ID_PLUGIN + ".fdtVersion";


	/* -------------------------------------------------------
	 * Update and misc
	 * -------------------------------------------------------
	 */
	public static final String JAR = "platform:/plugin/" + FDTUIPlugin.ID_PLUGIN + "/fdtUI.jar";

	/** AsDoc view* */
	public static final String ASDOC_VIEW_ID = FDTUIPlugin.ID_PLUGIN + ".asdoc.view.AsDocView";

	/**
	 * This path is relative to the plugin root, not a platform URL like JAR.
	 */
	public static final String COLOR_PICKER_CIRCLE = "icons/full/obj16/circle.gif";
	
	/**
	 * This is a stored preference key without the plugin id prefix. Renaming it drops any value
	 * already stored under the old key.
	 */
	public static final String LAST_CHECK_FOR_UPDATES = "LastCheckForUpdates";

	/** FDT Update Settings */
	public static final String FDT_UPDATE_FREQUENCY = "FdtUpdateFrequency";

	/**
	 * This is a stored preference key, like FDT_UPDATE_FREQUENCY. Changing the string orphans the
	 * saved setting.
	 */
	public static final String FDT_UPDATE_CHECK = "FdtUpdateCheck";

}
