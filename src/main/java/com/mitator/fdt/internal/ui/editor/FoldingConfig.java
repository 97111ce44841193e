/*
 * Static accessors for the editor's folding settings. Each call except isInitialUpdateEnabled
 * reads the plugin's preference store afresh, so a changed preference takes effect on the next
 * call. A key with no stored or default value reads as false.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;

public class FoldingConfig
{
	/**
	 * Always true; no preference governs it.
	 */
	public static boolean isInitialUpdateEnabled()
	{
		return true;
	}

	public static boolean isFoldingEnabled()
	{
		return getStore().getBoolean(UIPreferenceConstants.FOLDING_ENABLED);
	}

	public static boolean isInitialFormalCommentFoldEnabled()
	{
		return getStore().getBoolean(
				UIPreferenceConstants.INITIAL_FOLD_FORMAL_COMMENTS);
	}

	public static boolean isInitialMultilineCommentFoldEnabled()
	{
		return getStore().getBoolean(
				UIPreferenceConstants.INITIAL_FOLD_MULTILINE_COMMENTS);
	}

	public static boolean isInitialImportFoldEnabled()
	{
		return getStore().getBoolean(
				UIPreferenceConstants.INITIAL_FOLD_IMPORTS);
	}

	public static boolean isInitialMethodFoldEnabled()
	{
		return getStore().getBoolean(
				UIPreferenceConstants.INITIAL_FOLD_METHODS);
	}

	public static boolean isInitialMultiSinglelineFoldEnabled()
	{
		return getStore().getBoolean(
				UIPreferenceConstants.INITIAL_FOLD_MULTI_SINGLELINE_COMMENTS);
	}

	public static boolean isAnonymousFunctionFoldEnabled()
	{
		return getStore().getBoolean(
				UIPreferenceConstants.INITIAL_FOLD_ANNONYMOUS_FUNCTIONS);
	}

	/**
	 * Every getter goes through here, so the store is looked up on each call rather than cached.
	 */
	private static IPreferenceStore getStore()
	{
		return FDTUIPlugin.getDefault().getPreferenceStore();
	}
}
