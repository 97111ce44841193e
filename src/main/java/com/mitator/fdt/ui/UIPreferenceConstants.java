/*
 * Defines the preference keys and UI defaults that the FDT UI plugin shares. Most keys are plain
 * strings, and many are built by joining a private prefix with a suffix, so each group of keys
 * shares a namespace. Beside the keys are a few defaults: console colours and font, outline sort
 * codes, and the character sets for auto-activation triggers. Every member is a static constant
 * that is set once when the class loads, and the class holds no other state.
 */
package com.mitator.fdt.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class UIPreferenceConstants {

	/**
	 * Build-path keys below are spelled out as literals that begin with this same text rather than
	 * being built from it.
	 */
	private static final String BUILD_PATH_PREFIX = "BUILD_PATH_";

	public static final String BUILD_PATH_OUTPUT_FOLDER = "BUILD_PATH_OUTPUT_FOLDER";
	public static final String BUILD_PATH_SOURCE_FOLDER = "BUILD_PATH_SOURCE_FOLDER";
	public static final String BUILD_PATH_FOLDERS = "BUILD_PATH_FOLDERS";
	public static final String BUILD_PATH_PROJECT = "BUILD_PATH_PROJECT";
	/**
	 * The key text differs from the constant's name: it is the prefix followed by "BUILD_PATH",
	 * giving "BUILD_PATH_BUILD_PATH".
	 */
	public static final String BUILD_PATH = "BUILD_PATH_BUILD_PATH";

	/**
	 * Built from the plugin ID, so the page ID changes whenever FDTUIPlugin.ID_PLUGIN changes.
	 */
	public static final String PREFERENCE_PAGE_ID = FDTUIPlugin.ID_PLUGIN + ".preferences.BuildPathPreferences";

	/**
	 * Ends with a dot, so each key below reads as the plugin ID +
	 * ".preferences.FlashBasePreferences." + its suffix.
	 */
	private static final String FLASH_BASE_PREFERENCES_PREFIX = FDTUIPlugin.ID_PLUGIN
			+ ".preferences.FlashBasePreferences.";

	public static final String OPEN_FLA_WITH_RUNFLASH_IN_EXPLORER = FLASH_BASE_PREFERENCES_PREFIX
			+ "OPEN_FLA_WITH_RUNFLASH_IN_EXPLORER";

	public static final String FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT = FLASH_BASE_PREFERENCES_PREFIX
			+ "FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT";

	public static final String FLASHEXPLORER_REFACTOR = FLASH_BASE_PREFERENCES_PREFIX + "FLASHEXPLORER_REFACTOR";

	/**
	 * Has no trailing dot, so FOLDING_ENABLED becomes the plugin ID + ".editorFOLDING_ENABLED".
	 */
	private static final String EDITOR_PREFERENCES_PREFIX = FDTUIPlugin.ID_PLUGIN + ".editor";

	/**
	 * Unlike the folding keys, this key carries no prefix.
	 */
	public static final String HIGHLIGHT_MATCHING_BRACKET = "HIGHLIGHT_MATCHING_BRACKET";
	public static final String FOLDING_ENABLED = EDITOR_PREFERENCES_PREFIX + "FOLDING_ENABLED";
	public static final String INITIAL_FOLD_FORMAL_COMMENTS = EDITOR_PREFERENCES_PREFIX
			+ "INITIAL_FOLD_FORMAL_COMMENTS";
	public static final String INITIAL_FOLD_MULTILINE_COMMENTS = EDITOR_PREFERENCES_PREFIX
			+ "INITIAL_FOLD_MULTILINE_COMMENTS";
	public static final String INITIAL_FOLD_METHODS = EDITOR_PREFERENCES_PREFIX + "INITIAL_FOLD_METHODS";
	public static final String INITIAL_FOLD_IMPORTS = EDITOR_PREFERENCES_PREFIX + "INITIAL_FOLD_IMPORTS";
	public static final String INITIAL_FOLD_MULTI_SINGLELINE_COMMENTS = EDITOR_PREFERENCES_PREFIX
			+ "INITIAL_FOLD_MULTI_SINGLELINE_COMMENTS";
	public static final String INITIAL_FOLD_ANNONYMOUS_FUNCTIONS = EDITOR_PREFERENCES_PREFIX
			+ "INITIAL_FOLD_ANNONYMOUS_FUNCTIONS";

	/**
	 * Integer codes for the outline sort mode; SORT_NONE is 0 and SORT_NAME is 1.
	 */
	public static final int SORT_NONE = 0;
	public static final int SORT_NAME = 1;

	//used in ASContentOutlineConfiguration
	public static final String SORT_TYPE_ID = "ASContentOutlineConfiguration.SORT_TYPE_ID"; //$NON-NLS-1$
	public static final String FIELDS_HIDDEN_ID = "ASContentOutlineConfiguration.FIELDS_HIDDEN_ID"; //$NON-NLS-1$
	public static final String STATICS_HIDDEN_ID = "ASContentOutlineConfiguration.STATICS_HIDDEN_ID"; //$NON-NLS-1$
	public static final String NON_PUBLIC_HIDDEN_ID = "ASContentOutlineConfiguration.NON_PUBLIC_HIDDEN_ID"; //$NON-NLS-1$

	/**
	 * Unprefixed keys: the stored string equals the constant's name.
	 */
	public static final String P_FLASH_PLAYER = "P_FLASH_PLAYER";
	public static final String P_FLASH_IDE = "P_FLASH_IDE";
	public static final String P_ASO_PATH = "P_ASO_PATH";

	public static final String AUTO_ACTIVATION_ENABLED = "AUTO_ACTIVATION_ENABLED"; //$NON-NLS-1$
	public static final String AUTO_ACTIVATION_DELAY = "AUTO_ACTIVATION_DELAY"; //$NON-NLS-1$
	public static final String AUTO_ACTIVATION_AS_CUSTOM_KEYS = "AUTO_ACTIVATION_AS_CUSTOM_KEYS"; //$NON-NLS-1$
	public static final String AUTO_ACTIVATION_AS_TRIGGERS = "AUTO_ACTIVATION_AS_TRIGGERS"; //$NON-NLS-1$
	public static final String AUTO_ACTIVATION_TRIGGERS_JD = "AUTO_ACTIVATION_TRIGGERS_JD"; //$NON-NLS-1$
	public static final String AUTO_ACTIVATION_MXML_CUSTOM_KEYS = "AUTO_ACTIVATION_MXML_CUSTOM_KEYS"; //$NON-NLS-1$
	public static final String AUTO_ACTIVATION_TRIGGERS_MXML = "AUTO_ACTIVATION_TRIGGERS_MXML"; //$NON-NLS-1$

	public static final String AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS = "AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS";

	/**
	 * A literal package-style prefix that does not use FDTUIPlugin.ID_PLUGIN, ending in a dot.
	 */
	private static final String MARK_OCCURENCE_PREFERENCE_PREFIX = "com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences."; //$NON-NLS-1$
	public static final String MARK_ENABLED = MARK_OCCURENCE_PREFERENCE_PREFIX + "MARK_ENABLED"; //$NON-NLS-1$
	public static final String MARK_TYPES = MARK_OCCURENCE_PREFERENCE_PREFIX + "MARK_TYPES"; //$NON-NLS-1$
	public static final String MARK_METHODS = MARK_OCCURENCE_PREFERENCE_PREFIX + "MARK_METHODS"; //$NON-NLS-1$
	public static final String MARK_VARIABLES = MARK_OCCURENCE_PREFERENCE_PREFIX + "MARK_VARIABLES"; //$NON-NLS-1$
	public static final String MARK_PARAMETERS = MARK_OCCURENCE_PREFERENCE_PREFIX + "MARK_PARAMETERS"; //$NON-NLS-1$
	public static final String MARK_IMPLEMENTED_METHODS = MARK_OCCURENCE_PREFERENCE_PREFIX
			+ "MARK_IMPLEMENTED_METHODS"; //$NON-NLS-1$

	/**
	 * Another literal prefix ending in a dot, so WRAP_STRINGS is stored under
	 * "...TypingPreferences.WRAP_STRINGS".
	 */
	private static final String TYPING_PREFERENCES_PREFIX = "com.mitator.fdt.ui.preferences.TypingPreferences.";
	public static final String WRAP_STRINGS = TYPING_PREFERENCES_PREFIX + "WRAP_STRINGS";
	public static final String AUTO_CLOSE_FORMAL = TYPING_PREFERENCES_PREFIX + "AUTO_CLOSE_FORMAL";
	public static final String AUTO_CLOSE_MULTILINE = TYPING_PREFERENCES_PREFIX + "AUTO_CLOSE_MULTILINE";

	/**
	 * Each *_NAME key is stored beside a default value: here pure blue (0, 0, 255) for the console
	 * text colour.
	 */
	public static final String CONSOLE_FONT_FG_RGB_NAME = "CONSOLE_FONT_FG_RGB";
	public static final RGB CONSOLE_FONT_FG_RGB = new RGB(0, 0, 255);

	public static final String CONSOLE_FONT_BG_RGB_NAME = "CONSOLE_FONT_BG_RGB";
	/**
	 * The default console background is white (255, 255, 255).
	 */
	public static final RGB CONSOLE_FONT_BG_RGB = new RGB(255, 255, 255);

	public static final String CONSOLE_FONTDATA_NAME = "CONSOLE_FONTDATA_NAME";
	/**
	 * The default console font is 10-point Courier New at normal weight.
	 */
	public static final FontData CONSOLE_FONTDATA = new FontData("Courier New", 10, SWT.NORMAL);

	public static final String SHOW_SWF_LOADING_MESSAGES = "SHOW_SWF_LOADING_MESSAGES";

	/**
	 * A single zero-length array that can be passed wherever an empty trigger set is wanted.
	 */
	public static final char[] EMPTY_CHAR_ARRAY = new char[] {};

	/**
	 * 31 characters: the 26 lowercase letters plus the five characters _ . : < >. The array is
	 * built once, when the class loads.
	 */
	public static final char[] EVERY_KEY_TRIGGER = "abcdefghijklmnopqrstuvwxyz_.:<>".toCharArray();
	
}
