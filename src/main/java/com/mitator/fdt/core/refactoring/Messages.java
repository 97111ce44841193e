package com.mitator.fdt.core.refactoring;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Message texts of the refactoring core, looked up by key and filled in with MessageFormat. A key
 * without a text is used as the pattern itself.
 */
public class Messages {

	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static {
		TEXTS.put("RenameTypeProcessor_descriptor_description_short", "Rename ''{0}''");
		TEXTS.put("RenameTypeProcessor_descriptor_description", "Rename ''{0}'' to ''{1}''");
		TEXTS.put("RenamePackageProcessor_descriptor_description_short", "Rename package ''{0}''");
		TEXTS.put("RenamePackageProcessor_descriptor_description", "Rename package ''{0}'' to ''{1}''");
	}

	public static String format(String key, Object argument) {
		return format(key, new Object[] { argument });
	}

	public static String format(String key, Object[] arguments) {
		String pattern = TEXTS.get(key);
		if (pattern == null) {
			pattern = key;
		}
		return MessageFormat.format(pattern, arguments);
	}

}
