/*
 * Describes one font entry: its id, system family or source file path, AWT style, extra
 * characters, selected charset ids, embed type and CFF flag. Each setter stores the value and,
 * only when it differs, fires a CHANGED ModelChangeInfo through the owning FontLibraryModel, so
 * model must be set before any setter runs. With auto-id on, changes to family, path, style or
 * embed type rebuild the id from those fields. The glyph count joins the packed charset ranges
 * with the extra characters and is cached until chars or charsets change.
 */
package com.mitator.fdt.flc.model;

import com.mitator.fdt.flc.Utils;
import com.mitator.fdt.flc.files.XMLGlyphsLoader;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class FontType {
	public final static String P_ID = "id";

	public final static String P_FONT_FAMILY = "fontFamily";

	public final static String P_FONT_PATH = "fontPath";

	public final static String P_STYLE = "style";

	public final static String P_CHARS = "chars";

	public final static String P_CHARSETS = "charsets";

	public final static String P_EMBED_TYPE = "embedType";

	public final static String P_EMBED_AS_CFF = "embadAsCFF";

	public static final String P_AUTO_ID = "autoId";

	public final static int EMBED_TYPE_SYSTEM = 0;
	public final static int EMBED_TYPE_SOURCE = 1;

	private String id = "";
	private boolean mAutoId = true;
	private String fontFamily = "";
	private String fontPath = "";
	private int style = Font.PLAIN;
	private String chars = "";
	private int embedType = EMBED_TYPE_SYSTEM;
	private boolean embedAsCFF = false;

	/**
	 * Owner used for change notification; set by FontLibraryModel.addFonts and cleared by
	 * removeFonts.
	 */
	protected FontLibraryModel model;

	/**
	 * Keeps insertion order; each id is a key into XMLGlyphsLoader.getCharsets().
	 */
	private LinkedHashSet<Integer> charSetsIds = new LinkedHashSet<Integer>();
	/**
	 * countCalculated marks count as current; setChars and setCharSetsIds clear it.
	 */
	private boolean countCalculated;
	private int count;

	/**
	 * Main constructor for FontType object
	 * 
	 * @param id
	 * @param family
	 * @param style
	 * @param type
	 * @param path
	 * @param model
	 */
	public FontType(String id, String family, int style, int type, String path, boolean autoId,
			FontLibraryModel model) {
		this.id = id;
		this.fontFamily = family;
		this.fontPath = path;
		this.style = style;
		this.embedType = type;
		this.mAutoId = autoId;
		this.model = model;
		// Runs after all fields are set, since the generated id reads family, path, style and
		// embed type; it goes through setId and so fires on the given model.
		generateIdIfNeeded();
	}

	/**
	 * copy constructor
	 * 
	 * @param font
	 */
	public FontType(String fontName, FontType font) {
		// When the source font has auto-id on, generateIdIfNeeded in the delegated constructor
		// replaces fontName with a generated id.
		this(fontName, font.fontFamily, font.style, font.embedType, font.fontPath, font.mAutoId,
				font.model);
		this.chars = font.chars;
		this.embedAsCFF = font.embedAsCFF;
		// The charset set is copied so the two fonts can change their selections independently.
		this.charSetsIds = new LinkedHashSet<Integer>(font.charSetsIds);
		this.countCalculated = font.countCalculated;
		this.count = font.count;
	}

	public void setModel(FontLibraryModel model) {
		this.model = model;
	}

	@Override
	public String toString() {
		return getId();
	}

	public void setId(String id) {
		String old = this.id;
		this.id = id;
		if (!id.contentEquals(old))
			model.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_ID));
	}

	public String getId() {
		return id;
	}

	public void setAutoId(boolean auto) {
		if (mAutoId != auto) {
			mAutoId = auto;
			model.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_AUTO_ID));
			// Turning auto-id on regenerates at once; turning it off keeps the current id.
			generateIdIfNeeded();
		}
	}

	private void generateIdIfNeeded() {
		if (isAutoId()) {			
			// E.g. family "Times New Roman" with Font.BOLD gives "timesNewRoman" + "Bold" =
			// "timesNewRomanBold".
			setId(genIdFontPart() + genIdStylePart());
		}
	}

	private String genIdStylePart() {
		String fontStylePart;
		// Font.PLAIN and any other value add no suffix.
		switch (getStyle()) {
		case Font.BOLD:
			fontStylePart = "Bold";
			break;
		case Font.ITALIC:
			fontStylePart = "Italic";
			break;
		case Font.BOLD | Font.ITALIC:
			fontStylePart = "BoldItalic";
			break;
		default:
			fontStylePart = "";
			break;

		}
		return fontStylePart;
	}

	private String genIdFontPart() {
		String fontPart;
		switch (this.embedType) {
		case EMBED_TYPE_SYSTEM:
			// Keeps only ASCII letters, digits and underscore, falling back to "font" when nothing
			// is left.
			fontPart = getFontFamily().replaceAll("[^0-9a-zA-Z_]+", "");
			if (fontPart.length() == 0) {
				fontPart = "font";
			}
			break;
		case EMBED_TYPE_SOURCE:
			// Strips the folder part and the extension of the path with the Utils patterns before
			// the same cleanup.
			fontPart = getFontPath().replaceFirst(Utils.REGEX_PATH_TO_FILE, "").replaceFirst(
					Utils.REGEX_FILE_EXTENSION, "");
			fontPart = fontPart.replaceAll("[^0-9a-zA-Z_]+", "");
			if (fontPart.length() == 0) {
				fontPart = "font";
			}
			break;

		default:
			fontPart = "font";
			break;
		}

		// fontPart is never empty here because every branch falls back to "font". A leading digit
		// gets an underscore ("3Dumb" becomes "_3Dumb"); otherwise the first letter is lowered
		// ("Arial" becomes "arial"). Only letters, digits and underscore remain, so the first
		// character used as a replaceFirst pattern matches literally.
		char firstChar = fontPart.charAt(0);
		if (Character.isDigit(firstChar)) {
			fontPart = "_" + fontPart;
		} else if (!Character.isLowerCase(firstChar)) {
			fontPart = fontPart.replaceFirst(String.valueOf(firstChar), String
					.valueOf(Character.toLowerCase(firstChar)));
		}
		return fontPart;
	}

	public boolean isAutoId() {
		return mAutoId;
	}

	public void setStyle(int style) {
		int old = this.style;
		this.style = style;
		if (style != old) {
			model.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_STYLE));
			generateIdIfNeeded();
		}
	}

	public int getStyle() {
		return style;
	}

	public void setFontFamily(String family) {
		String old = fontFamily;
		fontFamily = family;
		if (!old.contentEquals(family)) {
			model
					.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED,
							P_FONT_FAMILY));
			generateIdIfNeeded();
		}
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setChars(String chars) {
		String old = this.chars;
		this.chars = chars;
		if (!old.contentEquals(chars)) {
			countCalculated = false;
			model.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_CHARS));
		}
	}

	public String getChars() {
		return chars;
	}

	public void setCharSetsIds(Set<Integer> charSetsIds) {
		// Set equality ignores order, so the same ids in another order fire nothing.
		if (!this.charSetsIds.equals(charSetsIds)) {
			countCalculated = false;
			// Contents are copied into the owned set rather than keeping the caller's set.
			this.charSetsIds.clear();
			this.charSetsIds.addAll(charSetsIds);
			model
					.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED,
							P_CHARSETS));
		}
	}

	/**
	 * Live set; changing it directly does not reset the cached count.
	 */
	public LinkedHashSet<Integer> getCharSetsIds() {
		return charSetsIds;
	}

	public void setEmbedType(int embedType) {
		if (this.embedType != embedType) {
			this.embedType = embedType;
			model
					.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED,
							P_EMBED_TYPE));
			generateIdIfNeeded();
		}
	}

	public int getEmbedType() {
		return embedType;
	}

	public void setFontPath(String fontPath) {
		// Compared before assignment, so an equal path neither fires nor regenerates the id.
		if (!this.fontPath.contentEquals(fontPath)) {
			this.fontPath = fontPath;
			model.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_FONT_PATH));
			generateIdIfNeeded();
		}
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setEmbedAsCFF(boolean embedAsCFF) {
		if (this.embedAsCFF != embedAsCFF) {
			this.embedAsCFF = embedAsCFF;
			model.fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED,
					P_EMBED_AS_CFF));
		}
	}

	public boolean isEmbedAsCFF() {
		return embedAsCFF;
	}

	/**
	 * Total is the size of the packed charset ranges plus the extra characters outside them; e.g.
	 * ranges 65-90 and 97-122 (52 glyphs) with chars "Aé" give 52 + 1 = 53, since "A" is already
	 * covered.
	 */
	public int getFontGlyphCount() {
		int c = 0;
		if (!countCalculated) {
			GlyphRange packedGlyphRange = returnPackedGlyphRanges();
			c += packedGlyphRange.getCount();
			c += packedGlyphRange.countIncludedChars(getChars());
			countCalculated = true;
			count = c;
		}
		return count;
	}

	public GlyphRange returnPackedGlyphRanges() {
		ArrayList<Range> arrayList = new ArrayList<Range>();
		HashSet<Integer> csIds = getCharSetsIds();
		for (Integer csId : csIds) {
			// Ranges from several charsets may overlap; packing below merges them so shared code
			// points count once.
			arrayList.addAll(XMLGlyphsLoader.getCharsets().get(csId).getRanges());
		}

		return GlyphRange.createPackedGlyphRange(arrayList);
	}

}
