package com.mitator.fdt.flc.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Checks a font library: its name must make a class name, every font needs a unique id that makes
 * a variable name, a system font needs a family and a file font a path. Errors make the library
 * invalid; warnings (no fonts, a font file that is not there) do not. It validates again on every
 * change of the model.
 */
public class ModelValidator extends IValidable.ValidateHelper {

	private static final String IDENTIFIER = "[A-Za-z_$][A-Za-z0-9_$]*";

	private static final String LIBRARY = "library.";

	private final FontLibraryModel model;

	/**
	 * The keys of the messages last reported, per font (the library's own under null).
	 */
	private final Map<FontType, List<String>> keys = new HashMap<FontType, List<String>>();

	private boolean hasErrors;

	public ModelValidator(FontLibraryModel model) {
		super(model);
		this.model = model;
		model.addModelListener(new IModelListener() {
			public void modelChanged(ModelChangeInfo changeInfo) {
				validate(changeInfo);
			}
		});
	}

	@Override
	public boolean onValidate() {
		for (List<String> list : keys.values()) {
			for (String key : list) {
				removeMessage(key);
			}
		}
		keys.clear();
		hasErrors = false;

		String name = model.getLibraryName();
		if (name == null || name.trim().length() == 0) {
			error(null, LIBRARY + FontLibraryModel.P_LIBRARY_NAME, FontLibraryModel.P_LIBRARY_NAME,
					"The library has no name.");
		} else if (!name.matches(IDENTIFIER)) {
			error(null, LIBRARY + FontLibraryModel.P_LIBRARY_NAME, FontLibraryModel.P_LIBRARY_NAME,
					"The library name \"" + name + "\" is no valid class name.");
		}
		List<FontType> fonts = model.getFonts();
		if (fonts.isEmpty()) {
			add(null, LIBRARY + "fonts", "fonts", "The library holds no fonts.", IMessageProvider.WARNING);
		}
		Set<String> ids = new HashSet<String>();
		Set<String> doubled = new HashSet<String>();
		for (FontType font : fonts) {
			if (!ids.add(font.getId())) {
				doubled.add(font.getId());
			}
		}
		for (FontType font : fonts) {
			validateFont(font, doubled);
		}
		return !hasErrors;
	}

	/**
	 * A change can affect other fonts (two ids that were equal), so the whole library is checked.
	 */
	@Override
	public boolean onValidate(ModelChangeInfo changeInfo) {
		return onValidate();
	}

	/**
	 * Drops the messages of a font that left the library.
	 */
	public void removeFontMessages(FontType font) {
		List<String> list = keys.remove(font);
		if (list != null) {
			for (String key : list) {
				removeMessage(key);
			}
		}
	}

	private void validateFont(FontType font, Set<String> doubled) {
		String id = font.getId();
		String prefix = "font." + System.identityHashCode(font) + ".";
		String label = id == null || id.length() == 0 ? "A font" : "Font \"" + id + "\"";
		if (id == null || id.length() == 0) {
			error(font, prefix + FontType.P_ID, FontType.P_ID, "A font has no id.");
		} else if (!id.matches(IDENTIFIER)) {
			error(font, prefix + FontType.P_ID, FontType.P_ID, label + ": the id is no valid variable name.");
		} else if (doubled.contains(id)) {
			error(font, prefix + FontType.P_ID, FontType.P_ID, label + ": another font has the same id.");
		}
		if (font.getEmbedType() == FontType.EMBED_TYPE_SYSTEM) {
			if (font.getFontFamily() == null || font.getFontFamily().length() == 0) {
				error(font, prefix + FontType.P_FONT_FAMILY, FontType.P_FONT_FAMILY, label + ": no system font chosen.");
			}
		} else {
			String path = font.getFontPath();
			if (path == null || path.length() == 0) {
				error(font, prefix + FontType.P_FONT_PATH, FontType.P_FONT_PATH, label + ": no font file chosen.");
			} else if (new File(path).isAbsolute() && !new File(path).isFile()) {
				add(font, prefix + FontType.P_FONT_PATH, FontType.P_FONT_PATH,
						label + ": the font file " + path + " does not exist.", IMessageProvider.WARNING);
			}
		}
	}

	private void error(FontType font, String key, String essence, String message) {
		hasErrors = true;
		add(font, key, essence, message, IMessageProvider.ERROR);
	}

	private void add(FontType font, String key, String essence, String message, int type) {
		addMessage(key, new IValidable.ValidateMessage(essence, message, type, font != null ? font : model));
		List<String> list = keys.get(font);
		if (list == null) {
			list = new ArrayList<String>();
			keys.put(font, list);
		}
		list.add(key);
	}
}
