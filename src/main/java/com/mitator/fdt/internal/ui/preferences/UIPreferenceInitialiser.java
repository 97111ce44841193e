/*
 * Registers default values in the UI plugin's preference store, so reads of unset keys return
 * these values instead of the store's built-in zero, false or empty results.
 * initializeDefaultPreferences passes the same store to each init group in turn. Every group only
 * calls setDefault, so values the user has stored stay untouched. Syntax colours go through
 * setColorDefault, which expands one keyword into _color, _bold and _italic keys. Semantic
 * highlight defaults are discovered at run time from each language the core plugin reports and
 * each generator registered for that language.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlight;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightGenerator;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

public class UIPreferenceInitialiser extends AbstractPreferenceInitializer {
	@Override
	public void initializeDefaultPreferences() {
		// The template override keys read by TemplateBasePreferencePage live in the core store,
		// which this class does not touch.
		IPreferenceStore store= FDTUIPlugin.getDefault().getPreferenceStore();
		
		initFlashBasePreferences(store);
		initEditorPreferences(store);
		initASContentOutlineConfiguration(store);
		initMiscFlashPreferences(store);
		initCodeAssistPreferences(store);
		initMarkOccurencesPreferences(store);
		initTypingPreferences(store);
		initRunDebugPreferences(store);
		initBuildPathPreferences(store);
	}
	
	private void initBuildPathPreferences(IPreferenceStore store) {
		store.setDefault("BUILD_PATH_BUILD_PATH", "BUILD_PATH_FOLDERS");
		store.setDefault("BUILD_PATH_SOURCE_FOLDER", "src");
		store.setDefault("BUILD_PATH_OUTPUT_FOLDER", "");
	}	
	
	private void initFlashBasePreferences(IPreferenceStore store) {
		store.setDefault(UIPreferenceConstants.OPEN_FLA_WITH_RUNFLASH_IN_EXPLORER, true);
		store.setDefault(UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT, true);
		store.setDefault(UIPreferenceConstants.FLASHEXPLORER_REFACTOR, false);
	}
	
	private void initEditorPreferences(IPreferenceStore store) {
		store.setDefault("HIGHLIGHT_MATCHING_BRACKET", true);
		store.setDefault(UIPreferenceConstants.FOLDING_ENABLED, true);
		store.setDefault(UIPreferenceConstants.INITIAL_FOLD_FORMAL_COMMENTS, false);
		store.setDefault(UIPreferenceConstants.INITIAL_FOLD_MULTILINE_COMMENTS, true);
		store.setDefault(UIPreferenceConstants.INITIAL_FOLD_METHODS, false);
		store.setDefault(UIPreferenceConstants.INITIAL_FOLD_ANNONYMOUS_FUNCTIONS, true);
		store.setDefault(UIPreferenceConstants.INITIAL_FOLD_IMPORTS, true);
		store.setDefault(UIPreferenceConstants.INITIAL_FOLD_MULTI_SINGLELINE_COMMENTS, true);
		setColorDefault(store, "AS_DEFAULT", new RGB(0, 0, 0), false, false);
		setColorDefault(store, "AS_KEYWORD", new RGB(127, 0, 85), true, false);
		setColorDefault(store, "AS_PUBLIC", new RGB(127, 0, 85), true, false);
		setColorDefault(store, "AS_PROTECTED", new RGB(127, 0, 85), true, false);
		// For example, AS_PRIVATE yields AS_PRIVATE_color = (127, 0, 85), AS_PRIVATE_bold = true
		// and AS_PRIVATE_italic = true. It is the only keyword here set to italic.
		setColorDefault(store, "AS_PRIVATE", new RGB(127, 0, 85), true, true);
		setColorDefault(store, "AS_INTERNAL", new RGB(127, 0, 85), true, false);
		setColorDefault(store, "AS_RETURN", new RGB(127, 0, 85), true, false);
		setColorDefault(store, "AS_TYPE", new RGB(127, 0, 85), true, false);
		setColorDefault(store, "AS_CONSTANTS", new RGB(127, 0, 85), false, false);
		setColorDefault(store, "AS_CORE", new RGB(55, 55, 55), true, false);
		setColorDefault(store, "SINGLELINE_COMMENT", new RGB(100, 128, 200), false, false);
		setColorDefault(store, "SINGLELINE_COMMENT_TODO", new RGB(42, 0, 255), true, false);
		setColorDefault(store, "MULTILINE_COMMENT", new RGB(100, 128, 200), false, false);
		setColorDefault(store, "MULTILINE_COMMENT_TODO", new RGB(42, 0, 255), true, false);
		setColorDefault(store, "JAVADOC", new RGB(20, 60, 140), false, false);
		setColorDefault(store, "JAVADOC_KEYWORD", new RGB(127, 159, 191), true, false);
		setColorDefault(store, "JAVADOC_LINK", new RGB(63, 63, 191), false, false);
		setColorDefault(store, "JAVADOC_TAG", new RGB(127, 127, 159), false, false);
		setColorDefault(store, "JAVADOC_TODO", new RGB(42, 0, 255), true, false);
		setColorDefault(store, "STRING", new RGB(0, 128, 0), false, false);
		setColorDefault(store, "CHARACTER", new RGB(0, 128, 0), true, false);
		// A language whose generator list is empty adds no keys, and a generator whose defaults
		// map is empty adds none either.
		List<String> languages = FDTCorePlugin.getDefault().getLanguages();
		for (String language : languages) {
			List<ISemanticHighlightGenerator> generators = FDTUIPlugin.getDefault().getSemanticHighlightGenerators(Language.parse(language));
			for (ISemanticHighlightGenerator g : generators) {
				Map<String, ISemanticHighlight> defaults = g.getHighlightDefaults();
				Set<String> keys = defaults.keySet();
				for (String name : keys) {
					// Keys nest generator, language and highlight name. For example, generator ID
					// g, language L and name n give g.L.n, which setSemanticColorDefault then
					// suffixes with _color, _bold and the other flags.
					setSemanticColorDefault(store, g.getID() + "." + language + "." + name, defaults.get(name));
				}
			}
		}
	}
	
	private void initRunDebugPreferences(IPreferenceStore store) {
		store.setDefault("SHOW_SWF_LOADING_MESSAGES", true);
	}
	
	private void initASContentOutlineConfiguration(IPreferenceStore store) {
		store.setDefault("ASContentOutlineConfiguration.SORT_TYPE_ID", 0);
		store.setDefault("ASContentOutlineConfiguration.FIELDS_HIDDEN_ID", false);
		store.setDefault("ASContentOutlineConfiguration.STATICS_HIDDEN_ID", false);
		store.setDefault("ASContentOutlineConfiguration.NON_PUBLIC_HIDDEN_ID", false);
	}

	private void initMiscFlashPreferences(IPreferenceStore store) {
		// PreferenceConverter stores the colours and font data as encoded strings under these
		// keys, so they must be read back with PreferenceConverter's matching getters.
		PreferenceConverter.setDefault(store, "CONSOLE_FONT_FG_RGB", UIPreferenceConstants.CONSOLE_FONT_FG_RGB);
		PreferenceConverter.setDefault(store, "CONSOLE_FONT_BG_RGB", UIPreferenceConstants.CONSOLE_FONT_BG_RGB);
		PreferenceConverter.setDefault(store, "CONSOLE_FONTDATA_NAME", UIPreferenceConstants.CONSOLE_FONTDATA);
	}
	
	private void initCodeAssistPreferences(IPreferenceStore store) {
		store.setDefault("AUTO_ACTIVATION_ENABLED", true);
		store.setDefault("AUTO_ACTIVATION_AS_CUSTOM_KEYS", false);
		store.setDefault("AUTO_ACTIVATION_DELAY", 250);
		// Trigger characters are stored as strings, one key per language context, so more than one
		// character can be listed later.
		store.setDefault("AUTO_ACTIVATION_AS_TRIGGERS", ".");
		store.setDefault("AUTO_ACTIVATION_TRIGGERS_JD", "@");
		store.setDefault("AUTO_ACTIVATION_MXML_CUSTOM_KEYS", false);
		store.setDefault("AUTO_ACTIVATION_TRIGGERS_MXML", "<");
		store.setDefault("AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS", false);
	}
	
	private void initMarkOccurencesPreferences(IPreferenceStore store) {
		// These keys are fully qualified, unlike the short names in most other groups, so any
		// reader must use exactly the same strings.
		store.setDefault("com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_ENABLED",					true);
		store.setDefault("com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_TYPES",					true);
		store.setDefault("com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_METHODS",					true);
		store.setDefault("com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_VARIABLES",				true);
		store.setDefault("com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_PARAMETERS",				true);
		store.setDefault("com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_IMPLEMENTED_METHODS",		true);
	}
	
	/**
	 * The first three keys match the ones bound by TypingPreferencePage, and CLOSE_STRINGS and
	 * CLOSE_BRACKETS match that page's Braces checkboxes.
	 */
	private void initTypingPreferences(IPreferenceStore store) {
		store.setDefault("com.mitator.fdt.ui.preferences.TypingPreferences.WRAP_STRINGS",			true);
		store.setDefault("com.mitator.fdt.ui.preferences.TypingPreferences.AUTO_CLOSE_FORMAL",		true);
		store.setDefault("com.mitator.fdt.ui.preferences.TypingPreferences.AUTO_CLOSE_MULTILINE",	true);
		store.setDefault("CLOSE_STRINGS",				true);
		store.setDefault("CLOSE_BRACES",				true);
		store.setDefault("CLOSE_BRACKETS",				true);
	}
	
	/**
	 * Writes three keys per keyword: keyword_color as an encoded RGB through PreferenceConverter,
	 * plus the booleans keyword_bold and keyword_italic.
	 */
	private void setColorDefault(IPreferenceStore store, String keyword, RGB rgb, boolean bold, boolean italic) {
		PreferenceConverter.setDefault(store, keyword + "_color", rgb);
		store.setDefault(keyword + "_bold", bold);
		store.setDefault(keyword + "_italic", italic);
	}
	/**
	 * Foreground and background colours are optional. When the highlight returns null for either,
	 * that key gets no default and reads fall back to the store's built-in value. The five boolean
	 * flags are always registered, so one highlight produces between five and seven keys.
	 */
	private void setSemanticColorDefault(IPreferenceStore store, String key, ISemanticHighlight highlight) {
		RGB color = highlight.getColor();
		if (color != null) {
			PreferenceConverter.setDefault(store, key + "_color", color);
		}
		RGB backColor = highlight.getBackground();
		if (backColor != null) {
			PreferenceConverter.setDefault(store, key + "_background", backColor);
		}
		// Underline, strikethrough and enabled exist only for semantic highlights, not for the
		// fixed syntax keywords above.
		store.setDefault(key + "_bold", highlight.isBold());
		store.setDefault(key + "_italic", highlight.isItalic());
		store.setDefault(key + "_underline", highlight.isUnderline());
		store.setDefault(key + "_strikethrough", highlight.isStrikethrough());
		store.setDefault(key + "_enabled", highlight.isEnabled());
	}	
}
