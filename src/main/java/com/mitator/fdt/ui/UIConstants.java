/*
 * Holds string paths to image files, plus one non-path key, as interface constants that other
 * classes read directly. Most paths join ICON_PREFIX or ICON_BASE with a file name. The object,
 * overlay, wizard-banner and view icons are written as full literals under other icons/full
 * subfolders. Nothing here loads an image: each value is only text, and every path ends in .gif or
 * .png.
 */
package com.mitator.fdt.ui;

public interface UIConstants {
	/**
	 * All constants built from this prefix are compile-time constant expressions, so the joined
	 * text is copied into every class that reads them; AS_FILE, for example, becomes
	 * "icons/full/elcl16/aDoc.gif". After changing the prefix, those classes must be recompiled or
	 * they keep the old path.
	 */
	public static final String ICON_PREFIX = "icons/full/elcl16/";

	/**
	 * A shorter root without the full/elcl16 segments. TEMPLATE_ICON, JAVADOC_ICON, HTML_ICON and
	 * FDT5_SMALL build on it, giving paths like "icons/template.gif" directly under icons rather
	 * than inside elcl16.
	 */
	public static final String ICON_BASE = "icons/";
	
	/**
	 * The five AS_FILE constants share the aDoc file-name stem and differ only in the suffix after
	 * it, e.g. AS_FILE_INTERFACE resolves to "icons/full/elcl16/aDocInterface.gif".
	 */
	public final static String AS_FILE = ICON_PREFIX + "aDoc.gif";

	public final static String AS_FILE_CLASS = ICON_PREFIX + "aDocClass.gif";

	public final static String AS_FILE_INTERFACE = ICON_PREFIX
			+ "aDocInterface.gif";

	public final static String AS_FILE_FUNCTION = ICON_PREFIX
			+ "aDocFunction.gif";

	public final static String AS_FILE_VARIABLE = ICON_PREFIX
			+ "aDocVariable.gif";

	public final static String AS_FILE_NAMESPACE = ICON_PREFIX
			+ "aDocNamespace.gif";

	public final static String ANT_CONFIGURATION = ICON_PREFIX
			+ "antConfiguration.gif";

	public final static String GOTO_INPUT = ICON_PREFIX + "goto_input.gif";

	/**
	 * Error and warning icons come in pairs, and the QF variant differs only by the QF ending in
	 * its file name, e.g. "errorBigQF.gif".
	 */
	public final static String ERROR_ICON = ICON_PREFIX + "errorBig.gif";

	public final static String ERROR_ICON_QF = ICON_PREFIX
			+ "errorBigQF.gif";

	public final static String WARNING_ICON = ICON_PREFIX + "warningBig.gif";
	
	public final static String WARNING_ICON_QF = ICON_PREFIX + "warningBigQF.gif";

	public final static String CLASS_ICON = ICON_PREFIX + "classIcon.gif";

	public final static String MXML_FILE_CLASS = ICON_PREFIX
			+ "mxmlclassIcon.gif";
	
	public final static String FXG_FILE_CLASS = ICON_PREFIX
			+ "fxgclassIcon.gif";
	
	public final static String INTERFACE_ICON = ICON_PREFIX
			+ "interfaceIcon.gif";

	public final static String NAMESPACE_ICON = ICON_PREFIX
			+ "namespaceIcon.gif";

	/**
	 * The inactive set mirrors the class, interface, function, variable and namespace icons, with
	 * an Inactive infix in each file name.
	 */
	public final static String CLASS_INACTIVE_ICON = ICON_PREFIX
			+ "classInactiveIcon.gif";

	public final static String INTERFACE_INACTIVE_ICON = ICON_PREFIX
			+ "interfaceInactiveIcon.gif";

	public final static String FUNCTION_INACTIVE_ICON = ICON_PREFIX
			+ "functionInactiveIcon.gif";

	public final static String VARIABLE_INACTIVE_ICON = ICON_PREFIX
			+ "variableInactiveIcon.gif";

	public final static String NAMESPACE_INACTIVE_ICON = ICON_PREFIX
			+ "namespaceInactiveIcon.gif";

	public final static String PARAMETER_ICON = ICON_PREFIX + "ParameterIcon.gif";

	public final static String LOCAL_NAMESPACE_ICON = ICON_PREFIX
			+ "LocalNamespaceIcon.gif";

	public final static String LOCAL_VARIABLE_ICON = ICON_PREFIX
			+ "LocalVariableIcon.gif";

	/**
	 * Twelve constants from here through PUBLIC_STATIC_FUNCTION_ICON form a grid: private,
	 * protected or public, crossed with plain or static, crossed with variable or function. Each
	 * file name repeats the constant name in capitalized words, e.g.
	 * PROTECTED_STATIC_FUNCTION_ICON gives "ProtectedStaticFunctionIcon.gif". The capitals are
	 * part of the path string.
	 */
	public final static String PRIVATE_VARIABLE_ICON = ICON_PREFIX
			+ "PrivateVariableIcon.gif";

	public final static String PROTECTED_VARIABLE_ICON = ICON_PREFIX
			+ "ProtectedVariableIcon.gif";

	public final static String PUBLIC_VARIABLE_ICON = ICON_PREFIX
			+ "PublicVariableIcon.gif";

	public final static String PRIVATE_FUNCTION_ICON = ICON_PREFIX
			+ "PrivateFunctionIcon.gif";

	public final static String PROTECTED_FUNCTION_ICON = ICON_PREFIX
			+ "ProtectedFunctionIcon.gif";

	public final static String PUBLIC_FUNCTION_ICON = ICON_PREFIX
			+ "PublicFunctionIcon.gif";

	public final static String PRIVATE_STATIC_VARIABLE_ICON = ICON_PREFIX
			+ "PrivateStaticVariableIcon.gif";

	public final static String PROTECTED_STATIC_VARIABLE_ICON = ICON_PREFIX
			+ "ProtectedStaticVariableIcon.gif";

	public final static String PUBLIC_STATIC_VARIABLE_ICON = ICON_PREFIX
			+ "PublicStaticVariableIcon.gif";

	public final static String PRIVATE_STATIC_FUNCTION_ICON = ICON_PREFIX
			+ "PrivateStaticFunctionIcon.gif";

	public final static String PROTECTED_STATIC_FUNCTION_ICON = ICON_PREFIX
			+ "ProtectedStaticFunctionIcon.gif";

	public final static String PUBLIC_STATIC_FUNCTION_ICON = ICON_PREFIX
			+ "PublicStaticFunctionIcon.gif";
	
	/**
	 * The four metatag icons use short lowercase file names (event, style, effect, special) under
	 * the same prefix.
	 */
	public final static String EVENT_METATAG_ICON = ICON_PREFIX
			+ "event.gif";
	
	public final static String STYLE_METATAG_ICON = ICON_PREFIX
			+ "style.gif";

	public final static String EFFECT_METATAG_ICON = ICON_PREFIX
			+ "effect.gif";

	public final static String SPECIAL_METATAG_ICON = ICON_PREFIX
			+ "special.gif";	

	public final static String FDT = ICON_PREFIX
			+ "fdt.gif";

	public final static String TEMPLATE_ICON = ICON_BASE + "template.gif";

	public final static String JAVADOC_ICON = ICON_BASE + "jdoc_tag_obj.gif";
	
	public final static String HTML_ICON = ICON_BASE + "html_tag_obj.gif";	

	public final static String CORRECTION_CHANGE = ICON_PREFIX + "correction_change.gif";

	public final static String IMPORT_OUTLINE_ICON = ICON_PREFIX + "imp_obj.gif";

	public final static String IMPORT_ALL_OUTLINE_ICON = ICON_PREFIX + "impc_obj.gif";

	/**
	 * These paths are full literals under icons/full/obj16, so a change to ICON_PREFIX or
	 * ICON_BASE leaves them untouched.
	 */
	public final static String OBJ_STATIC = "icons/full/obj16/static_co.gif";
	public final static String OBJ_FINAL = "icons/full/obj16/final_co.gif";	
	public final static String OBJ_STATIC_FINAL = "icons/full/obj16/static_final_co.gif";	
	public final static String OBJ_CONSTRUCTOR = "icons/full/obj16/constructor_co.gif";	
	public final static String OBJ_OVER = "icons/full/obj16/over_co.gif";		
	public final static String OBJ_IMPL = "icons/full/obj16/implm_co.gif";							
	public final static String OBJ_OVER_SMALL = "icons/full/obj16/over_small_co.gif";		
	public final static String OBJ_IMPL_SMALL = "icons/full/obj16/implm_small_co.gif";		
	/**
	 * Unlike the obj16 literals around them, the two states paths use ICON_PREFIX and land in
	 * elcl16.
	 */
	public final static String STATES_ICON = ICON_PREFIX + "states.gif";
	public final static String STATES_OVR = ICON_PREFIX + "states_co.gif";
	
	public static final String CYCLE_OVR = "icons/full/obj16/over_cycle.gif";	
	public static final String ACCESS_OVR = "icons/full/obj16/over_access.gif";	
	public static final String LOCKED_OVR = "icons/full/obj16/over_lock.gif";		
	
	/**
	 * A second twelve-constant grid covers getters and setters: three visibilities, plain or
	 * static, Get or Set. Its file names, such as "PrivateStaticGet.gif", end in Get or Set
	 * instead of Icon.
	 */
	public final static String PRIVATE_GET_ICON = ICON_PREFIX + "PrivateGet.gif";

	public final static String PROTECTED_GET_ICON = ICON_PREFIX + "ProtectedGet.gif";

	public final static String PUBLIC_GET_ICON = ICON_PREFIX + "PublicGet.gif";

	public final static String PRIVATE_STATIC_GET_ICON = ICON_PREFIX + "PrivateStaticGet.gif";

	public final static String PROTECTED_STATIC_GET_ICON = ICON_PREFIX + "ProtectedStaticGet.gif";

	public final static String PUBLIC_STATIC_GET_ICON = ICON_PREFIX + "PublicStaticGet.gif";
	
	public final static String PRIVATE_SET_ICON = ICON_PREFIX + "PrivateSet.gif";

	public final static String PROTECTED_SET_ICON = ICON_PREFIX + "ProtectedSet.gif";

	public final static String PUBLIC_SET_ICON = ICON_PREFIX + "PublicSet.gif";

	public final static String PRIVATE_STATIC_SET_ICON = ICON_PREFIX + "PrivateStaticSet.gif";

	public final static String PROTECTED_STATIC_SET_ICON = ICON_PREFIX + "ProtectedStaticSet.gif";

	public final static String PUBLIC_STATIC_SET_ICON = ICON_PREFIX + "PublicStaticSet.gif";
	
	public final static String ALPHABET_SORT_ICON = ICON_PREFIX + "alphab_sort_co.gif";
	
	public final static String HIDE_FIELDS_ICON = ICON_PREFIX + "fields_co.gif";
	
	public final static String HIDE_STATIC_ICON = ICON_PREFIX + "static_co.gif";
	
	public final static String HIDE_PRIVATE_MEMBERS = ICON_PREFIX + "HidePrivateMembers.gif";
	
	public final static String EXPAND_SELECTED = ICON_PREFIX + "expand_selected.gif";
	
	/**
	 * The extension is chosen per constant, not by the prefix: this entry points at a .png inside
	 * the elcl16 folder, where most entries are .gif.
	 */
	public final static String OPEN_IN_EXPLORER = ICON_PREFIX + "folder.png";	
	
	public final static String DISPATCH_ICON = ICON_PREFIX + "dispatch.gif";	
	
	/**
	 * Only the first two overlay paths sit in ovr16; the remaining OVR_ constants point into obj16
	 * despite sharing the OVR_ name prefix.
	 */
	public final static String OVR_ERROR = "icons/full/ovr16/error_co.gif";			
	public final static String OVR_WARNING = "icons/full/ovr16/warning_co.gif";	
	public final static String OVR_NOT_EXPORT = "icons/full/obj16/over_not_export.gif";	
	public final static String OVR_NOT_AVAILABLE = "icons/full/obj16/over_not_available.gif";
	public final static String OVR_MIX = "icons/full/obj16/over_mix_pep.gif";
	public final static String OVR_REL = "icons/full/obj16/over_rel_pep.gif";	
	public final static String OVR_REF = "icons/full/obj16/over_ref_pep.gif";	
	public final static String OVR_STA = "icons/full/obj16/over_sta_pep.gif";		
	public final static String OVR_NOT_INDIRECT_EXPORT = "icons/full/obj16/over_not_indirect_export.gif";
	public final static String OVR_PROJECT_REF = "icons/full/obj16/over_project_ref.gif";
	
	public final static String FLAT_LAYOUT = ICON_PREFIX + "flatLayout.gif";

	public final static String HIERARCHICAL_LAYOUT = ICON_PREFIX + "hierarchicalLayout.gif";
		
	/**
	 * Wizard banner images live under icons/full/wizban as full literals and mix .gif and .png per
	 * file, so callers must take the extension from the constant rather than assume one.
	 */
	public final static String WIZ_NEW_CLASS = "icons/full/wizban/newclass_wiz.gif";
	public final static String WIZ_NEW_MXML_CLASS = "icons/full/wizban/newmxmlclass_wiz.gif";

	public final static String WIZ_NEW_INTERFACE = "icons/full/wizban/newint_wiz.gif";
	
	public final static String WIZ_NEW_NAMESPACE = "icons/full/wizban/newnamespace_wiz.gif";	
	
	public final static String WIZ_NEW_FUNCTION = "icons/full/wizban/newfunction_wiz.gif";		
	
	public final static String WIZ_NEW_VARIABLE = "icons/full/wizban/newvariable_wiz.gif";			
	
	public static final String WIZ_NEW_PROJECT = "icons/full/wizban/newfprj_wiz.png";
	
	public static final String WIZ_NEW_PACKAGE = "icons/full/wizban/newpack_wiz.gif";
	
	public static final String WIZ_NEW_SOURCEFOLDER = "icons/full/wizban/newsrcfldr_wiz.gif";	
	
	public static final String WIZ_NEW_FLA = "icons/full/wizban/newfla_wiz.png";		
	
	public static final String WIZ_NEW_LINKED_LIB = "icons/full/wizban/newlinklib_wiz.gif";		
	
	public static final String WIZ_REFACTOR = "icons/full/wizban/refactor_wiz.gif";	
	
	public static final String WIZ_REFACTOR_TYPE = "icons/full/wizban/refactortype_wiz.gif";	
	
	public static final String WIZ_NEW_SDK = "icons/full/wizban/newsdk_wiz.png";		
	
	public static final String WIZ_Update = "icons/full/wizban/update_wizz.png";		
	
	/**
	 * Source folder, project, package and library icons return to ICON_PREFIX paths, and each
	 * project state has its own file, e.g. CLOSED_PROJECT resolves to
	 * "icons/full/elcl16/fProjectClosed.gif".
	 */
	public final static String SOURCE_FOLDER = ICON_PREFIX + "source_fldr.gif";

	public final static String SOURCE_FOLDER_LIB = ICON_PREFIX + "source_fldr_lib.gif";

	public final static String FLASH_PROJECT = ICON_PREFIX + "fProject.gif";
	
	public final static String HAXE_PROJECT = ICON_PREFIX + "hxProject.gif";	

	public final static String FOLDER_CLOSED = ICON_PREFIX + "folder_closed.gif";
	
	public final static String CLOSED_PROJECT = ICON_PREFIX + "fProjectClosed.gif";

	public final static String FLASH_PROJECT_PALE = ICON_PREFIX + "fProject_pale.gif";

	public final static String PACKAGE_FOLDER = ICON_PREFIX + "package_fldr.gif";
	
	public final static String SWC_LIBRARY = ICON_PREFIX + "swc_library.gif";
	
	public final static String AUTO_LIB_FOLDER = ICON_PREFIX + "autoLibFolder.gif";

	public final static String BUILD_ORDER = ICON_PREFIX + "build_order.gif";
	
	public final static String SDK = ICON_PREFIX + "sdk.gif";			
	
	/**
	 * This is the only path under icons/full/eview16, written as a full literal rather than built
	 * from a prefix.
	 */
	public final static String OPEN_IN_ASDOC_VIEW = "icons/full/eview16/openInAsDocView.gif";			
	
	public final static String LAUNCH_FLASH_LAUNCH = ICON_PREFIX + "flashlaunch.gif";		
	
	public final static String LAUNCH_START_SWF = ICON_PREFIX + "startswf.gif";		
	
	public final static String LAUNCH_AS3_ARGS = ICON_PREFIX + "launch_as3_args.gif";		
	
	public final static String LAUNCH_AS3LIB_ARGS = ICON_PREFIX + "launch_as3lib_args.gif";			

	public static final String SWF_RELOAD = ICON_PREFIX + "reloadswf.gif";

	public static final String SWF_UNLOAD = ICON_PREFIX + "unloadswf.gif";

	public static final String SWF_OPEN = ICON_PREFIX + "openswf.gif";
	
	public static final String FOLDER = ICON_PREFIX + "folder_open.gif";	
	
	public static final String CLOSED_PROJECT_PALE = ICON_PREFIX + "closed_project_pale.gif";
	
	/**
	 * The one value with no folder and no file extension, so it is not a path into icons and uses
	 * neither prefix.
	 */
	public final static String PROJECT_REFERENCES = "project_references";
	
	/**
	 * Resolves to "icons/FDT5.png", a different location and format from FDT above, which is
	 * "icons/full/elcl16/fdt.gif".
	 */
	public final static String FDT5_SMALL = ICON_BASE + "FDT5.png";
}
