/*
 * Lists the tag types with their numeric codes and turns a code read from a file back into a
 * constant. createFromValue scans values() linearly, so declaration order does not matter; for
 * example, DEFINE_SHAPE3(32) is listed after code 35. A code with no constant maps to UNKNOWN.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

public enum TagTypes {
	UNKNOWN(-1), // fake tag type for unknown tags
	END(0),
	SHOW_FRAME(1),
	DEFINE_SHAPE(2),
	PLACE_OBJECT(4),
	REMOVE_OBJECT(5),
	DEFINE_BITS(6),
	DEFINE_BUTTON(7),
	JPEG_TABLES(8),
	SET_BACKGROUND_COLOR(9),
	DEFINE_FONT(10),
	DEFINE_TEXT(11),
	DO_ACTION(12),
	DEFINE_FONT_INFO(13),
	DEFINE_SOUND(14),
	START_SOUND(15),
	DEFINE_BUTTON_SOUND(17),
	SOUND_STREAM_HEAD(18),
	SOUND_STREAM_BLOCK(19),
	DEFINE_BITS_LOSSLESS(20),
	DEFINE_BITS_JPEG2(21),
	DEFINE_SHAPE2(22),
	DEFINE_BUTTON_CXFORM(23),
	PROTECT(24),
	PLACE_OBJECT2(26),
	REMOVE_OBJECT2(28),
	DEFINE_TEXT2(33),
	DEFINE_BUTTON2(34),
	DEFINE_BITS_JPEG3(35),
	DEFINE_SHAPE3(32),
	DEFINE_BITS_LOSSLESS2(36),
	DEFINE_EDIT_TEXT(37),
	DEFINE_SPRITE(39),
	PRODUCT_INFO(41),
	FRAME_LABEL(43),
	SOUND_STREAM_HEAD2(45),
	DEFINE_MORPH_SHAPE(46),
	DEFINE_FONT2(48),
	EXPORT_ASSETS(56),
	IMPORT_ASSETS(57),
	ENABLE_DEBUGGER(58),
	DO_INIT_ACTION(59),
	DEFINE_VIDEO_STREAM(60),
	VIDEO_FRAME(61),
	DEFINE_FONT_INFO2(62),
	DEBUG_ID(63),
	ENABLE_DEBUGGER2(64),
	SCRIPT_LIMITS(65),
	SET_TAB_INDEX(66),
	FILE_ATTRIBUTES(69),
	PLACE_OBJECT3(70),
	IMPORT_ASSETS2(71),
	DEFINE_FONT_ALIGN_ZONES(73),
	CSM_TEXT_SETTINGS(74),
	DEFINE_FONT3(75),
	SYMBOL_CLASS(76),
	META_DATA(77),
	DEFINE_SCALING_GRID(78),
	DO_ABC(82),
	DEFINE_SHAPE4(83),
	DEFINE_MORPH_SHAPE2(84),
	DEFINE_SCENE_AND_FRAME_LABEL_DATA(86),
	DEFINE_BINARY_DATA(87),
	DEFINE_FONT_NAME(88),
	START_SOUND2(89),
	DEFINE_BITS_JPEG4(90),
	DEFINE_FONT_4(91),
	;
	
	private final int value;
	TagTypes(int value){
		this.value = value;
	}
	
	/**
	 * The value must not be null, because it is unboxed for the == comparison. For example,
	 * createFromValue(9) returns SET_BACKGROUND_COLOR and createFromValue(3) returns UNKNOWN.
	 */
	public static TagTypes createFromValue(Integer value){
		for (TagTypes t : values()) {
			if (t.value == value){
				return t;
			}
		}
		// Reached only for unmatched codes; an explicit -1 matches UNKNOWN itself inside the loop.
		return UNKNOWN;
	}

}
