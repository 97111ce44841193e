/*
 * Names colors by finding the closest entry in a fixed table. The table is a flat list of hex-code
 * and name pairs. At class load it is turned into an array of SWT `RGB` values, where vector `j`
 * comes from `colors[2*j]` and takes its name from `colors[2*j+1]`. Lookups take a hex string or a
 * packed int, split it into channel bytes and scan every vector for the smallest squared distance.
 * They return the name, the index, or the index with its distance. `oldfindNearestColor` works on
 * the flat list directly and compares the packed hex values as plain integers.
 */
package com.mitator.fdt.ui.util;

import org.eclipse.swt.graphics.RGB;

/**
 * All members are static, so the class is used without an instance, and all lookups share the one
 * table below.
 */
public class ColorNames {

	/**
	 * Holds alternating pairs: each even index is a six-digit uppercase hex code and the next odd
	 * index is its display name. The list must have even length, and every code must be exactly
	 * six hex digits, or building `colorVectors` throws. Names repeat across different codes, such
	 * as "Blue" and "Green", so a name does not identify one entry. `oldfindNearestColor` stops at
	 * the first code not below its target, so its result is only meaningful while the codes stay
	 * in ascending numeric order.
	 */
	private static String[] colors = { "000000", "Black", "000080", "Navy blue",
			"00008B", "Dark blue", "00009C", "New Midnight Blue", "0000CD",
			"Medium blue", "0000FF", "Blue", "000F89", "Phthalo blue",
			"0014A8", "Zaffre", "002147", "Oxford Blue", "002366", "Royal blue",
			"002E63", "Cool black", "002FA7", "International Klein Blue",
			"003153", "Prussian blue", "003366", "Dark midnight blue",
			"003399", "Dark powder blue", "0033AA", "UA blue", "0038A8",
			"Royal azure", "004040", "Rich black", "00416A", "Indigo", "004225",
			"British racing green", "004242", "Warm black", "0047AB", "Cobalt",
			"004953", "Midnight green", "004B49", "Deep jungle green",
			"0054B4", "Medium teal blue", "00563F", "Sacramento State green",
			"006600", "Pakistan green", "0067A5", "Medium Persian blue",
			"00693E", "Dartmouth green", "006B3C", "Cadmium green",
			"006D5B", "Teal green", "007000", "Hooker's green", "0070FF",
			"Brandeis blue", "0072BB", "French blue", "0073CF", "True Blue",
			"007474", "Skobeloff", "00755E", "Tropical rain forest",
			"0077BE", "Ocean Boat Blue", "007AA5", "CG Blue", "007BA7",
			"Cerulean", "007FFF", "Slate Blue", "008000", "Ao", "008080",
			"Teal", "0087BD", "Blue", "008B8B", "Dark cyan", "009000",
			"Islamic green", "0093AF", "Blue", "0095B6", "Bondi blue", "009E60",
			"Shamrock green", "009F6B", "Green", "00A550", "Green", "00A693",
			"Persian green", "00A86B", "Jade", "00A877", "Green", "00B7EB",
			"Cyan", "00BFFF", "Capri", "00CC99", "Caribbean green",
			"00CCCC", "Robin egg blue", "00CED1", "Dark turquoise",
			"00FA9A", "Medium spring green", "00FF00", "Green", "00FF7F",
			"Spring Green", "00FFEF", "Turquoise blue", "00FFFF", "Cyan",
			"013220", "Dark green", "014421", "Forest green", "01796F",
			"Pine green", "0247FE", "Blue", "035096", "Medium electric blue",
			"03C03C", "Dark pastel green", "059033", "North Texas Green",
			"08457E", "Dark cerulean", "087830", "La Salle Green", "0892D0",
			"Rich electric blue", "08E8DE", "Bright turquoise", "0ABAB5",
			"Tiffany Blue", "0BDA51", "Malachite", "0D98BA", "Blue-green",
			"0F0F0F", "Onyx", "0F4D92", "Yale Blue", "0F52BA", "Sapphire",
			"0FC0FC", "Spiro Disco Ball", "100C08", "Smoky black", "1034A6",
			"Egyptian blue", "11192C", "Bear", "120A8F", "Ultramarine",
			"123524", "Phthalo green", "138808", "India green", "1560BD",
			"Denim", "177245", "Dark spring green", "18453B", "MSU Green",
			"191970", "Midnight blue", "195905", "Lincoln green", "1A2421",
			"Dark jungle green", "1C352D", "Medium jungle green", "1C39BB",
			"Persian blue", "1DACD6", "Bright cerulean", "1E4D2B",
			"Cal Poly Pomona green", "1E90FF", "Dodger blue", "20B2AA",
			"Light sea green", "21421E", "Myrtle", "215E21", "Hunter Green",
			"21ABCD", "Ball Blue", "228B22", "Forest green", "23238E",
			"Navy Blue", "23297A", "St. Patrick's blue", "236B8E", "Steel Blue",
			"238E23", "Forest Green", "238E68", "Sea Green", "26619C",
			"Lapis lazuli", "273BE2", "Palatinate blue", "29AB87", "Jungle green",
			"2A52BE", "Cerulean blue", "2A8000", "Napier green", "2C1608",
			"Zinnwaldite brown", "2E8B57", "Sea green", "2F2F4F", "Midnight Blue",
			"2F4F2F", "Dark Green", "2F4F4F", "Dark Slate Grey", "30BA8F",
			"Mountain Meadow", "30D5C8", "Turquoise", "318CE7", "Bleu de France",
			"32127A", "Persian indigo", "321414", "Seal brown", "3232CD",
			"Medium Blue", "3299CC", "Sky Blue", "32CD32", "Lime Green",
			"32CD99", "Medium Aquamarine", "333399", "Blue", "355E3B",
			"Hunter green", "36454F", "Charcoal", "367588", "Teal blue",
			"38B0DE", "Summer Sky", "39FF14", "Neon green", "3B444B", "Arsenic",
			"3C1414", "Dark sienna", "3C341F", "Olive Drab", "3CB371",
			"Medium sea green", "3CD070", "UFO Green", "3D2B1F", "Bistre",
			"3EB489", "Mint", "3F00FF", "Electric ultramarine", "3FFF00",
			"Harlequin", "40404F", "Payne's grey", "40826D", "Viridian",
			"412E25", "English Walnut", "414833", "Rifle green", "414A4C",
			"Outer Space", "4166F5", "Ultramarine blue", "4169E1", "Royal blue",
			"417DC1", "Tufts Blue", "42426F", "Corn Flower Blue", "426F42",
			"Medium Sea Green", "43B3AE", "Verdigris", "446CCF", "Han blue",
			"465945", "Gray-asparagus", "4682B4", "Steel blue", "480607",
			"Bulgarian rose", "483C32", "Dark lava", "483D8B", "Dark slate blue",
			"48D1CC", "Medium turquoise", "4997D0", "Celestial blue",
			"4A766E", "Dark Green Copper", "4B0082", "Indigo", "4B3621",
			"Caf\u017d noir", "4B5320", "Army green", "4CBB17", "Kelly green",
			"4D4DFF", "Neon Blue", "4D5D53", "Feldgrau", "4E2F2F", "Indian Red",
			"4F2F4F", "Violet", "4F4F2F", "Dark Olive Green", "4F7942",
			"Fern green", "50404D", "Purple taupe", "507D2A", "Sap green",
			"50C878", "Emerald", "51484F", "Quartz", "5218FA", "Han purple",
			"522D80", "Regalia", "527F76", "Green Copper", "534B4F", "Liver",
			"536872", "Cadet", "536878", "Dark electric blue", "536895",
			"UCLA Blue", "545454", "Dim Grey", "555555", "Davy's grey",
			"556B2F", "Dark olive green", "560319", "Dark scarlet", "592720",
			"Caput mortuum", "5959AB", "Rich Blue", "5A4FCF", "Iris",
			"5B92E5", "United Nations blue", "5C3317", "Baker's Chocolate",
			"5C4033", "Dark Brown", "5D3954", "Dark byzantium", "5D8AA8",
			"Air Force blue", "5F9EA0", "Cadet blue", "5F9F9F", "Cadet Blue",
			"6050DC", "Majorelle Blue", "6082B6", "Glaucous", "614051",
			"Eggplant", "635147", "Umber", "645452", "Wenge", "646077",
			"Dolphin", "6495ED", "Cornflower blue", "65000B", "Rosewood",
			"654321", "Dark brown", "66023C", "Tyrian purple", "663854",
			"Halaya ube", "66424D", "Tuscan red", "6699CC", "Blue Gray",
			"66B032", "Green", "66DDAA", "Medium aquamarine", "66FF00",
			"Bright green", "673147", "Old mauve", "674846", "Rose ebony",
			"674C47", "Medium taupe", "682860", "Palatinate purple",
			"69359C", "Purple Heart", "696969", "Dim gray", "6A5ACD",
			"Slate blue", "6B238E", "Dark Slate Blue", "6B4226",
			"Semi-Sweet Chocolate", "6B8E23", "Medium Forest Green",
			"6C541E", "Field drab", "6E7F80", "AuroMetalSaurus", "6F00FF",
			"Electric indigo", "6F4242", "Salmon", "6F4E37", "Coffee",
			"701C1C", "Persian plum", "702963", "Byzantium", "704214",
			"Sepia", "704241", "Deep coffee", "708090", "Slate gray",
			"7093DB", "Dark Turquoise", "70DB93", "Aquamarine", "70DBDB",
			"Medium Turquoise", "71A6D2", "Iceberg", "722F37", "Wine",
			"734F96", "Dark lavender", "738678", "Xanadu", "73A9C2",
			"Moonstone blue", "73C2FB", "Maya blue", "746CC0", "Toolbox",
			"74C365", "Mantis", "76FF7A", "Screamin' Green", "778899",
			"Light slate gray", "779ECB", "Dark pastel blue", "77DD77",
			"Pastel green", "78184A", "Pansy purple", "7851A9", "Royal purple",
			"78866B", "Camouflage green", "79443B", "Bole", "796878",
			"Old lavender", "7B1113", "UP Maroon", "7B3F00", "Chocolate",
			"7B68EE", "Medium slate blue", "7CFC00", "Lawn green", "7DF9FF",
			"Electric blue", "7F00FF", "Medium Slate Blue", "7F7F7F", "Gray",
			"7FFF00", "Medium Spring Green", "7FFFD4", "Aquamarine",
			"800000", "Maroon", "800020", "Burgundy", "800080", "Patriarch",
			"801818", "Falu red", "80461B", "Russet", "808000", "Heart Gold",
			"808080", "Gray", "826644", "Raw umber", "836953", "Pastel brown",
			"848482", "Battleship grey", "855E42", "Dark Wood", "856363",
			"Dusty Rose", "85BB65", "Dollar bill", "8601AF", "Violet",
			"86608E", "French lilac", "871F78", "Dark Purple", "872657",
			"Dark raspberry", "873260", "Boysenberry", "87A96B", "Asparagus",
			"87CEEB", "Sky blue", "87CEFA", "Light sky blue", "882D17",
			"Sienna", "8878C3", "Ube", "88D8C0", "Pearl Aqua", "893F45",
			"Cordovan", "89CFF0", "Baby blue", "8A2BE2", "Blue-violet",
			"8A3324", "Burnt umber", "8A496B", "Twilight lavender", "8A795D",
			"Shadow", "8B0000", "Dark red", "8B008B", "Dark magenta",
			"8B4513", "Saddle brown", "8B8589", "Taupe gray", "8C1717",
			"Scarlet", "8C7853", "Bronze", "8C92AC", "Cool grey", "8DB600",
			"Apple green", "8E2323", "Firebrick", "8E236B", "Maroon",
			"8E4585", "Plum", "8E6B23", "Sienna", "8F00FF",
			"Electric violet", "8F8FBD", "Light Steel Blue", "8FBC8F",
			"Pale Green", "905D5D", "Rose taupe", "90EE90", "Light green",
			"915C83", "Antique fuchsia", "915F6D", "Mauve taupe", "918151",
			"Dark tan", "91A3B0", "Cadet grey", "92000A", "Sangria",
			"922724", "Vivid auburn", "92A1CF", "Ceil", "933D41",
			"Smokey topaz", "9370DB", "Medium Orchid", "93C572", "Pistachio",
			"93CCEA", "Light cornflower blue", "93DB70", "Green Yellow",
			"9400D3", "Dark violet", "9457EB", "Lavender indigo", "960018",
			"Carmine", "964B00", "Brown", "966FD6", "Dark pastel purple",
			"967117", "Drab", "9678B6", "Purple mountain majesty", "967BB6",
			"Lavender purple", "96C8A2", "Eton blue", "96DED1",
			"Pale robin egg blue", "97694F", "Dark Tan", "979AAA", "Manatee",
			"986960", "Dark chestnut", "987654", "Pale brown", "98777B",
			"Bazaar", "98817B", "Cinereous", "98FB98", "Pale green",
			"98FF98", "Mint green", "990000", "OU Crimson Red",
			"9932CC", "Dark orchid", "9932CD", "Dark Orchid", "9955BB",
			"Deep lilac", "996515", "Golden brown", "996666", "Copper rose",
			"9966CC", "Amethyst", "997A8D", "Mountbatten pink",
			"99BADD", "Carolina blue", "99CC32", "Yellow Green",
			"9AB973", "Olivine", "9ACD32", "Yellow-green", "9BC4E2",
			"Pale cerulean", "9BDDFF", "Columbia blue", "9F00C5",
			"Purple", "9F00FF", "Vivid violet", "9F1D35", "Vivid burgundy",
			"9F5F9F", "Blue Violet", "9F8170", "Beaver", "9F9F5F",
			"Khaki", "A020F0", "Purple", "A0785A", "Chamoisee",
			"A0D6B4", "Turquoise green", "A1CAF1", "Baby blue eyes",
			"A2A2D0", "Blue Bell", "A2ADD0", "Wild blue yonder",
			"A3C1AD", "Cambridge Blue", "A40000", "Dark candy apple red",
			"A4C639", "Android Green", "A4DDED", "Non-photo blue",
			"A50B5E", "Jazzberry jam", "A52A2A", "Auburn", "A62A2A",
			"Brown", "A67B5B", "Caf\u017d au lait", "A67D3D", "Bronze II",
			"A68064", "Medium Wood", "A76BCF", "Rich lavender",
			"A7FC00", "Spring bud", "A81C07", "Rufous", "A8A8A8",
			"Light Grey", "A8E4A0", "Granny Smith Apple", "A9203E",
			"Deep carmine", "A99A86", "Grullo", "A9A9A9", "Dark gray",
			"AA98A9", "Rose quartz", "AAF0D1", "Magic mint", "AB4E52",
			"Redwood", "ABCDEF", "Pale cornflower blue", "ACE1AF",
			"Celadon", "ACE5EE", "Blizzard Blue", "ADD8E6", "Light blue",
			"ADDFAD", "Moss green", "ADEAEA", "Turquoise", "ADFF2F",
			"Green-yellow", "AE0C00", "Mordant red 19", "AE2029",
			"Upsdell red", "AEC6CF", "Pastel blue", "AF4035",
			"Medium carmine", "AFEEEE", "Pale blue", "B03060",
			"Maroon", "B06500", "Ginger", "B0E0E6", "Powder blue",
			"B19CD9", "Light pastel purple", "B22222", "Firebrick",
			"B2BEB5", "Ash grey", "B2EC5D", "Inchworm", "B31B1B",
			"Carnelian", "B3446C", "Raspberry rose", "B38B6D",
			"Light taupe", "B39EB5", "Pastel purple", "B53389",
			"Fandango", "B5651D", "Light brown", "B57281",
			"Turkish rose", "B57EDC", "Lavender", "B5A642", "Brass",
			"B666D2", "Rich lilac", "B7410E", "Rust", "B76E79",
			"Rose gold", "B784A7", "Opera mauve", "B78727",
			"University of California Gold", "B87333", "Copper",
			"B8860B", "Dark goldenrod", "B94E48", "Deep chestnut",
			"BA55D3", "Medium orchid", "BB3385", "Medium red-violet",
			"BB6528", "Ruddy brown", "BC8F8F", "Pink", "BC987E",
			"Pale taupe", "BCD4E6", "Beau blue", "BD33A4", "Byzantine",
			"BDB76B", "Dark khaki", "BDDA57", "June bud", "BE0032",
			"Crimson glory", "BEBEBE", "Gray", "BF00FF", "Electric purple",
			"BF94E4", "Bright lavender", "BFFF00", "Lime", "C04000",
			"Mahogany", "C08081", "Old rose", "C0C0C0", "Grey",
			"C0D9D9", "Light Blue", "C154C1", "Deep fuchsia", "C19A6B",
			"Camel", "C23B22", "Dark pastel red", "C2B280", "Dark champagne",
			"C32148", "Bright maroon", "C3B091", "Khaki", "C40233", "Red",
			"C41E3A", "Cardinal", "C4C3D0", "Lavender gray", "C54B8C",
			"Mulberry", "C5B358", "Vegas gold", "C71585", "Medium violet-red",
			"C80815", "Venetian red", "C8A2C8", "Lilac", "C90016",
			"Harvard crimson", "C9A0DC", "Wisteria", "C9C0BB", "Pale silver",
			"C9DC87", "Medium spring bud", "CA1F7B", "Magenta",
			"CA2C92", "Royal fuchsia", "CB410B", "Sinopia", "CB4154",
			"Brick red", "CB99C9", "Pastel violet", "CBA135", "Satin sheen gold",
			"CC0000", "Boston University Red", "CC00CC", "Deep magenta",
			"CC3299", "Violet Red", "CC3333", "Persian red", "CC4E5C",
			"Dark terra cotta", "CC5500", "Burnt orange", "CC6666",
			"Fuzzy Wuzzy", "CC7722", "Ochre", "CC8899", "Puce",
			"CCCCFF", "Lavender blue", "CCFF00", "Electric lime", "CD5700",
			"Tenn\u017d", "CD5B45", "Dark coral", "CD5C5C", "Chestnut",
			"CD7F32", "Gold", "CD9575", "Antique brass", "CDCDCD",
			"Very Light Grey", "CE2029", "Fire engine red", "CF1020",
			"Lava", "CF71AF", "Sky magenta", "CFB53B", "Old Gold",
			"CFCFC4", "Pastel gray", "D0F0C0", "Tea green", "D19275",
			"Feldspar", "D19FE8", "Bright ube", "D1E231", "Pear",
			"D2691E", "Chocolate", "D2B48C", "Tan", "D3003F",
			"Utah Crimson", "D3D3D3", "Light gray", "D40000",
			"Rosso corsa", "D4AF37", "Gold", "D6CADD", "Languid lavender",
			"D70040", "Rich carmine", "D70A53", "Debian red",
			"D71868", "Dogwood rose", "D73B3E", "Jasper", "D8BFD8",
			"Thistle", "D8D8BF", "Wheat", "D9004C", "UA red", "D98719",
			"Cool Copper", "D99058", "Persian orange", "D9D919",
			"Bright Gold", "D9D9F3", "Quartz", "DA1D81", "Vivid cerise",
			"DA3287", "Deep cerise", "DA70D6", "Orchid", "DA8A67",
			"Pale copper", "DA9100", "Harvest Gold", "DAA520", "Goldenrod",
			"DB7093", "Medium Violet Red", "DB70DB", "Orchid",
			"DB9370", "Tan", "DBD7D2", "Timberwolf", "DBDB70", "Goldenrod",
			"DC143C", "Crimson", "DCD0FF", "Light mauve", "DCDCDC",
			"Gainsboro", "DDA0DD", "Medium lavender magenta", "DDADAF",
			"Pale chestnut", "DE3163", "Cerise", "DE5D83", "Blush",
			"DE6FA1", "Thulian pink", "DEAA88", "Tumbleweed",
			"DEB887", "Burlywood", "DF00FF", "Phlox", "DF73FF",
			"Heliotrope", "DFFF00", "Chartreuse", "E0115F", "Ruby",
			"E03C31", "CG Red", "E08D3C", "Tiger's eye", "E0B0FF",
			"Mauve", "E0FFFF", "Light cyan", "E18E96", "Ruddy pink",
			"E1A95F", "Earth yellow", "E1AD21", "Urobilin", "E2062C",
			"Medium candy apple red", "E25098", "Raspberry pink",
			"E25822", "Flame", "E2725B", "Terra cotta", "E30022",
			"Cadmium red", "E30B5D", "Raspberry", "E3256B",
			"Razzmatazz", "E32636", "Alizarin crimson", "E34234",
			"Cinnabar", "E3A857", "Indian yellow", "E4717A",
			"Candy pink", "E47833", "Mandarian Orange", "E48400",
			"Fulvous", "E49B0F", "Gamboge", "E4D00A", "Citrine",
			"E4D96F", "Straw", "E52B50", "Amaranth", "E5AA70", "Fawn",
			"E5B73B", "Meat brown", "E5E4E2", "Platinum", "E62020",
			"Lust", "E66771", "Light carmine pink", "E68FAC",
			"Light Thulian pink", "E6BE8A", "Pale gold", "E6E200",
			"Peridot", "E6E6FA", "Lavender", "E6E8FA", "Silver",
			"E75480", "Dark pink", "E7ACCF", "Pink pearl", "E7FEFF",
			"Bubbles", "E8000D", "KU Crimson", "E9692C", "Deep carrot orange",
			"E97451", "Burnt sienna", "E9967A", "Dark salmon",
			"E9C2A6", "Light Wood", "E9D66B", "Arylide yellow",
			"EAADEA", "Plum", "EAE0C8", "Pearl", "EAEAAE",
			"Medium Goldenrod", "EB4C42", "Carmine pink", "EBC79E",
			"New Tan", "EC3B83", "Cerise pink", "EC5800", "Persimmon",
			"ECD540", "Sandstorm", "ECE8E2", "Light timberwolf",
			"ECEBBD", "Pale spring bud", "ED1C24", "Red", "ED872D",
			"Cadmium orange", "ED9121", "Carrot orange", "EDC9AF",
			"Desert sand", "EE82EE", "Lavender magenta", "EEDC82", "Flax",
			"EEE600", "Titanium yellow", "EEE8AA", "Pale goldenrod",
			"EF3038", "Deep carmine pink", "EF98AA", "Mauvelous",
			"EFCC00", "Yellow", "EFDECD", "Almond", "F08080",
			"Light coral", "F0DC82", "Buff", "F0E130", "Dandelion",
			"F0E68C", "Khaki", "F0EAD6", "Eggshell", "F0F8FF",
			"Alice blue", "F0FFF0", "Honeydew", "F0FFFF", "Azure mist/web",
			"F1A7FE", "Rich brilliant lavender", "F2003C",
			"Red", "F28500", "Tangerine", "F2F3F4", "Anti-flash white",
			"F3E5AB", "Medium champagne", "F400A1", "Fashion fuchsia",
			"F49AC2", "Pastel magenta", "F4A460", "Sandy brown",
			"F4BBFF", "Brilliant lavender", "F4C2C2", "Baby pink",
			"F4C430", "Saffron", "F4F0EC", "Isabelline", "F56991",
			"Light Crimson", "F5CCB0", "Flesh", "F5DEB3", "Wheat",
			"F5F5DC", "Beige", "F5F5F5", "White smoke", "F5FFFA",
			"Mint cream", "F64A8A", "French rose", "F6ADC6", "Nadeshiko pink",
			"F77FBE", "Persian pink", "F78FA7", "Pink Sherbet", "F7E7CE",
			"Champagne", "F7E98E", "Flavescent", "F88379", "Coral pink",
			"F8DE7E", "Jasmine", "F8F4FF", "Magnolia", "F8F8FF",
			"Ghost white", "F9429E", "Rose bonbon", "F94D00", "Tangelo",
			"F984E5", "Pale magenta", "F984EF", "Light fuchsia pink",
			"F9F2D6", "Polar bear", "FAD6A5", "Deep champagne",
			"FADA5E", "Jonquil", "FADADD", "Pale pink", "FADFAD",
			"Peach-yellow", "FAE7B5", "Banana Mania", "FAEBD7",
			"Antique white", "FAF0BE", "Blond", "FAF0E6", "Linen",
			"FAFAD2", "Light goldenrod yellow", "FB607F",
			"Brink pink", "FB9902", "Orange", "FBA0E3", "Lavender rose",
			"FBAED2", "Lavender pink", "FBCCE7", "Classic rose",
			"FBCEB1", "Apricot", "FBEC5D", "Corn", "FC0FC0",
			"Shocking pink", "FC6C85", "Wild Watermelon", "FC89AC",
			"Tickle Me Pink", "FC8EAC", "Flamingo pink", "FCC200",
			"Golden poppy", "FCF75E", "Icterine", "FD0E35",
			"Tractor red", "FDBCB4", "Melon", "FDD5B1", "Light apricot",
			"FDDDE6", "Piggy pink", "FDEE00", "Aureolin", "FDF5E6", "Old lace",
			"FDFD96", "Pastel yellow", "FE2712", "Red", "FE28A2",
			"Persian rose", "FE4EDA", "Purple pizzazz", "FE59C2",
			"Neon fuchsia", "FE6F5E", "Bittersweet", "FEFDFF", "Splashed white",
			"FEFE22", "Laser Lemon","FF0000", "Red", "FF0028", "Ruddy", "FF0038",
			"Carmine red", "FF003F", "Electric crimson", "FF004F",
			"Folly", "FF007F", "Bright pink", "FF0090", "Magenta",
			"FF00FF", "Magenta", "FF033E", "American rose", "FF0800",
			"Candy apple red", "FF1493", "Deep pink", "FF1CAE", "Spicy Pink",
			"FF1DCE", "Hot magenta", "FF2052", "Awesome", "FF2400",
			"Orange Red", "FF2800", "Ferrari Red", "FF33CC",
			"Razzle dazzle rose", "FF355E", "Radical Red", "FF3800",
			"Coquelicot", "FF4040", "Coral red", "FF43A4", "Wild Strawberry",
			"FF4500", "Orange-red", "FF4F00", "International orange",
			"FF55A3", "Brilliant rose", "FF5A36", "Portland Orange",
			"FF6347", "Tomato", "FF66CC", "Rose pink", "FF6700",
			"Safety orange", "FF6961", "Pastel red", "FF69B4",
			"Hot pink", "FF6E4A", "Outrageous Orange", "FF6EC7",
			"Neon Pink", "FF6FFF", "Ultra pink", "FF7518", "Pumpkin",
			"FF77FF", "Fuchsia pink", "FF7E00", "Amber", "FF7F00", "Orange",
			"FF7F50", "Coral", "FF8243", "Mango Tango", "FF8C00",
			"Dark orange", "FF8C69", "Salmon", "FF8F00",
			"Princeton orange", "FF91A4", "Salmon pink", "FF9933",
			"Deep saffron", "FF9966", "Atomic tangerine", "FF9999",
			"Light salmon pink", "FF9F00", "Orange peel", "FFA07A",
			"Light salmon", "FFA089", "Vivid tangerine", "FFA343",
			"Neon Carrot", "FFA6C9", "Carnation pink", "FFA700",
			"Chrome yellow", "FFA812", "Dark tangerine", "FFB300",
			"UCLA Gold", "FFB347", "Pastel orange", "FFB6C1",
			"Light pink", "FFB7C5", "Cherry blossom pink", "FFBA00",
			"Selective yellow", "FFBCD9", "Cotton candy", "FFBF00",
			"Amber", "FFC0CB", "Pink", "FFC1CC", "Bubble gum",
			"FFC40C", "Mikado yellow", "FFC87C", "Topaz", "FFCBA4",
			"Deep peach", "FFCC00", "Tangerine yellow", "FFCC33",
			"Sunglow", "FFCC99", "Peach-orange", "FFD1DC", "Pastel pink",
			"FFD700", "Gold", "FFD800", "School bus yellow", "FFDAB9",
			"Peach puff", "FFDB58", "Mustard", "FFDEAD", "Navajo white",
			"FFDF00", "Golden yellow", "FFE135", "Banana yellow",
			"FFE4C4", "Bisque", "FFE4E1", "Misty rose", "FFE5B4",
			"Peach", "FFEBCD", "Blanched Almond", "FFEF00",
			"Canary yellow", "FFEF02", "Yellow Orange", "FFEFD5",
			"Papaya whip", "FFF0F5", "Lavender blush", "FFF5EE",
			"Seashell", "FFF600", "Cadmium yellow", "FFF700", "Lemon",
			"FFF8DC", "Cornsilk", "FFF8E7", "Cosmic latte", "FFFACD",
			"Lemon chiffon", "FFFAF0", "Floral white", "FFFAFA",
			"Snow", "FFFDD0", "Cream", "FFFF00", "Yellow", "FFFF31",
			"Daffodil", "FFFF66", "Unmellow Yellow", "FFFFED",
			"Light yellow", "FFFFF0", "Ivory", "FFFFFF", "White" };

	/**
	 * Built once during static initialisation. This works only because `colors` is declared above
	 * it and is therefore assigned first; moving this line above `colors` would pass null and fail
	 * with a `NullPointerException`. Every index-based lookup in the class counts positions in
	 * this array.
	 */
	public static RGB[] colorVectors = createColorVectors(colors);

	/**
	 * Converts a flat code/name array into one `RGB` per pair, keeping pair order so that result
	 * `j` matches `colors[2*j]`. Odd-length input throws `ArrayIndexOutOfBoundsException`: with
	 * length 5 the result holds 2 slots, but the loop reaches `i=4` with `j=2`.
	 */
	public static RGB[] createColorVectors(String[] colors) {
		RGB[] colorVectors = new RGB[colors.length / 2];
		// `i` walks only the even (code) positions, while `j` counts pairs and so indexes the
		// result array.
		for (int i = 0, j = 0; i < colors.length; i += 2, j++) {
			String c = colors[i];
			// Each channel is two hex digits at a fixed offset; for example "0047AB" gives red
			// 0x00=0, green 0x47=71, blue 0xAB=171. A code shorter than six characters throws
			// `StringIndexOutOfBoundsException`, and a non-hex character throws
			// `NumberFormatException`.
			int red = Integer.parseInt(c.substring(0, 2), 16);
			int green = Integer.parseInt(c.substring(2, 4), 16);
			int blue = Integer.parseInt(c.substring(4, 6), 16);
			colorVectors[j] = new RGB(red, green, blue);
		}
		return colorVectors;
	}

	/**
	 * The string must be bare hex digits with no '#' prefix, or `parseInt` throws
	 * `NumberFormatException`. Values above 0x7FFFFFFF, such as "FFFFFFFF", also throw, while a
	 * leading '-' is accepted and then masked down to its low 24 bits.
	 */
	public static String findNearestColor(String colorString) {
		return findNearestColor(Integer.parseInt(colorString, 16));
	}

	/**
	 * Composes the index search with the name lookup, so it returns the name at
	 * `colors[2*index+1]` for the closest vector.
	 */
	public static String findNearestColor(int targetValue) {
		return getColorName(findNearestColorIndex(targetValue));
	}

	/**
	 * Same parsing rules as the string form of `findNearestColor`; returns a position in
	 * `colorVectors`.
	 */
	public static int findNearestColorIndex(String colorString) {
		return findNearestColorIndex(Integer.parseInt(colorString, 16));
	}

	/**
	 * Performs a linear search over all table entries, so the cost grows with the table size. The
	 * returned index is valid for both `getColor` and `getColorName`.
	 */
	public static int findNearestColorIndex(int targetValue) {

		// Masking keeps only the low 24 bits, so any higher bits are ignored: 0xFF1E90FE and
		// 0x1E90FE give the same channels r=30, g=144, b=254. Masking also makes a negative int
		// yield channels in the range 0..255.
		int r = (targetValue & 0xFF0000) >> 16;
		int g = (targetValue & 0xFF00) >> 8;
		int b = (targetValue & 0xFF) >> 0;

		RGB rgb = new RGB(r, g, b);

		// Starting at `MAX_VALUE` guarantees the first entry is taken. The strict `<` keeps the
		// earlier entry on a tie, so the lowest index among equally close colors wins. The largest
		// possible distance, 3*255*255=195075, fits easily in an int.
		int ld = Integer.MAX_VALUE;
		// The 0 default is returned unchanged only if `colorVectors` is empty; any non-empty table
		// replaces it on the first iteration.
		int index = 0;
		for (int j = 0; j < colorVectors.length; j++) {
			// For 0x1E90FE the entry "1E90FF" gives a distance of 1, and only an exact match
			// (distance 0) could beat it.
			int d = distance(colorVectors[j], rgb);
			if (d < ld) {
				index = j;
				ld = d;
			}
		}
		return index;
	}

	/**
	 * Same parsing rules as the other string overloads; it just converts the string and delegates
	 * to the int form.
	 */
	public static int[] findNearestColorIndexDistance(String colorString) {
		return findNearestColorIndexDistance(Integer.parseInt(colorString, 16));
	}

	/**
	 * Repeats the search in `findNearestColorIndex` but also reports how close the match was. This
	 * lets a caller accept or reject the name by a threshold: 0 means an exact table match.
	 */
	public static int[] findNearestColorIndexDistance(int targetValue) {

		// Same 24-bit channel split as `findNearestColorIndex`; higher bits are discarded.
		int r = (targetValue & 0xFF0000) >> 16;
		int g = (targetValue & 0xFF00) >> 8;
		int b = (targetValue & 0xFF) >> 0;

		RGB rgb = new RGB(r, g, b);

		// Ties resolve to the lowest index here as well, so both search methods pick the same
		// entry for the same input.
		int ld = Integer.MAX_VALUE;
		int index = 0;
		for (int j = 0; j < colorVectors.length; j++) {
			int d = distance(colorVectors[j], rgb);
			if (d < ld) {
				index = j;
				ld = d;
			}
		}
		// Element 0 is the `colorVectors` index and element 1 is the squared distance, not its
		// square root; a difference of 3 in one channel reports 9.
		return new int[] { index, ld };
	}

	/**
	 * Maps a vector index back to its name slot, so index 5 reads `colors[11]`. An index outside
	 * 0..colorVectors.length-1 throws `ArrayIndexOutOfBoundsException`.
	 */
	public static String getColorName(int index) {
		return colors[index * 2 + 1];
	}

	/**
	 * Returns the shared `RGB` instance held in the table, not a new one. SWT's `RGB` has public
	 * mutable fields, so changing the returned object changes every later search.
	 */
	public static RGB getColor(int index) {
		return colorVectors[index];
	}

	/**
	 * Squared Euclidean distance in RGB space. Skipping the square root keeps the arithmetic in
	 * ints and does not change which entry is smallest. For example, (30,144,255) against
	 * (30,144,254) gives 0+0+1=1.
	 */
	private static int distance(RGB rgb1, RGB rgb2) {
		int rd = rgb1.red - rgb2.red;
		int gd = rgb1.green - rgb2.green;
		int bd = rgb1.blue - rgb2.blue;
		return rd * rd + gd * gd + bd * bd;
	}

	/**
	 * Compares the whole 24-bit value as one integer rather than per channel, so the red byte
	 * dominates closeness. Example: for 0x000090 the scan passes 000080 and 00008B, then stops at
	 * 00009C. The differences are 5 below and 12 above, so the lower code wins and colors[5] is
	 * returned.
	 */
	public static String oldfindNearestColor(int targetValue) {

		// Starts at the second code so that `colors[i-2]` always exists as the lower neighbour.
		int i = 2;
		// The bound leaves `i` no higher than `colors.length-2`, the last code. A target above
		// every code therefore ends on the last entry without breaking out.
		while ((i < colors.length - 2)) {
			String colorValue = colors[i];
			int value = Integer.parseInt(colorValue, 16);
			// Stops at the first code that is not below the target; an equal code breaks here and
			// later wins with an upper difference of 0.
			if (targetValue <= value)
				break;
			i += 2;
		}

		// `i` is at least 2 here, so the lower neighbour is always a real code, and the `i > 0`
		// test always passes.
		String lowerColor = colors[i - 2];
		int diffLower = 0;
		if (i > 0)
			diffLower = targetValue - Integer.parseInt(lowerColor, 16);
		int diffUpper = 0;
		// `i` never exceeds `colors.length-2`, so this is always a code position and `diffUpper`
		// is always computed.
		String upperColor = colors[i];
		if (i < colors.length -1) 
			diffUpper = Integer.parseInt(upperColor, 16) - targetValue;
		int nearestColorIndex;
		// An equal distance picks the upper code. When the target exceeds the last code,
		// `diffUpper` is negative and the last entry is chosen. A target of 0 gives `diffLower=0`
		// against `diffUpper=0x80`, so index 0 is chosen.
		if (diffLower < diffUpper)
			nearestColorIndex = i - 2;
		else
			nearestColorIndex = i;
		// Adding 1 moves from the chosen code to the name stored right after it.
		String nearestColorName = colors[nearestColorIndex + 1];
		return nearestColorName;
	}

}
