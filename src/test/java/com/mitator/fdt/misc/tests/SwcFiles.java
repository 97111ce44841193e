package com.mitator.fdt.misc.tests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a small SWC as a compiler lays one out: catalog.xml naming the definitions of library.swf, and
 * library.swf with file attributes, one DoABC tag, a frame and the end tag. The byte code (ABC 46.16) holds the
 * public class com.example.lib.Greeter extends Object, marked [Event(name="greeted")], with the method
 * greet(who:String):String and the field count:int, as a compiler writes it (instance, class and script
 * initialisers with their bodies), and in a second script the package-level public const LIMIT:int = 10.
 */
public final class SwcFiles {

	public static final String PACKAGE = "com.example.lib";
	public static final String CLASS = "Greeter";

	// constant pool indices
	private static final int S_EMPTY = 1, S_PACKAGE = 2, S_CLASS = 3, S_OBJECT = 4, S_GREET = 5, S_STRING = 6,
			S_COUNT = 7, S_INT = 8, S_EVENT = 9, S_NAME = 10, S_GREETED = 11, S_PROTECTED = 12, S_WHO = 13,
			S_LIMIT = 14;
	private static final String[] STRINGS = { "", PACKAGE, CLASS, "Object", "greet", "String", "count", "int",
			"Event", "name", "greeted", PACKAGE + ":" + CLASS, "who", "LIMIT" };
	private static final int NS_PUBLIC = 1, NS_PACKAGE = 2, NS_PROTECTED = 3;
	private static final int MN_OBJECT = 1, MN_CLASS = 2, MN_GREET = 3, MN_STRING = 4, MN_COUNT = 5, MN_INT = 6,
			MN_LIMIT = 7;

	private SwcFiles() {
	}

	public static byte[] swc() throws IOException {
		String catalog = "<?xml version=\"1.0\" encoding =\"utf-8\"?>\n"
				+ "<swc xmlns=\"http://www.adobe.com/flash/swccatalog/9\">\n"
				+ "  <versions>\n    <swc version=\"1.2\" />\n    <flex version=\"4.6.0\" build=\"23201\" minimumSupportedVersion=\"3.0.0\" />\n  </versions>\n"
				+ "  <features>\n    <feature-script-deps />\n    <feature-files />\n  </features>\n"
				+ "  <libraries>\n    <library path=\"library.swf\">\n"
				+ "      <script name=\"com/example/lib/Greeter\" mod=\"1320000000000\" >\n"
				+ "        <def id=\"com.example.lib:Greeter\" />\n"
				+ "        <dep id=\"Object\" type=\"i\" />\n"
				+ "        <dep id=\"String\" type=\"s\" />\n"
				+ "      </script>\n"
				+ "      <script name=\"com/example/lib/LIMIT\" mod=\"1320000000000\" >\n"
				+ "        <def id=\"com.example.lib:LIMIT\" />\n"
				+ "        <dep id=\"int\" type=\"s\" />\n"
				+ "      </script>\n"
				+ "    </library>\n  </libraries>\n  <files>\n  </files>\n</swc>\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("catalog.xml"));
			zip.write(catalog.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("library.swf"));
			zip.write(swf());
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** An uncompressed SWF 10 of one frame holding the byte code. */
	public static byte[] swf() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0); // RECT with Nbits = 0
		u16(body, 24 << 8); // 24 fps
		u16(body, 1); // one frame
		ByteArrayOutputStream attributes = new ByteArrayOutputStream();
		u32(attributes, 0x08); // ActionScript 3
		tag(body, 69, attributes.toByteArray());
		ByteArrayOutputStream doAbc = new ByteArrayOutputStream();
		u32(doAbc, 1); // lazy initialise
		doAbc.write(0); // empty name
		doAbc.write(abc());
		tag(body, 82, doAbc.toByteArray());
		tag(body, 1, new byte[0]);
		tag(body, 0, new byte[0]);
		ByteArrayOutputStream swf = new ByteArrayOutputStream();
		swf.write(new byte[] { 'F', 'W', 'S', 10 });
		u32(swf, 8 + body.size());
		body.writeTo(swf);
		return swf.toByteArray();
	}

	public static byte[] abc() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		u16(out, 16);
		u16(out, 46);
		u30(out, 2); // ints: 10
		u30(out, 10);
		u30(out, 0); // uints
		u30(out, 0); // doubles
		u30(out, STRINGS.length + 1);
		for (String string : STRINGS) {
			byte[] utf8 = string.getBytes(StandardCharsets.UTF_8);
			u30(out, utf8.length);
			out.write(utf8, 0, utf8.length);
		}
		u30(out, 4); // namespaces
		namespace(out, 0x16, S_EMPTY);
		namespace(out, 0x16, S_PACKAGE);
		namespace(out, 0x18, S_PROTECTED);
		u30(out, 0); // namespace sets
		u30(out, 8); // multinames
		qname(out, NS_PUBLIC, S_OBJECT);
		qname(out, NS_PACKAGE, S_CLASS);
		qname(out, NS_PUBLIC, S_GREET);
		qname(out, NS_PUBLIC, S_STRING);
		qname(out, NS_PUBLIC, S_COUNT);
		qname(out, NS_PUBLIC, S_INT);
		qname(out, NS_PACKAGE, S_LIMIT);

		u30(out, 5); // methods: 0 instance initialiser, 1 class initialiser, 2 greet, 3 and 4 script initialisers
		method(out, 0);
		method(out, 0);
		u30(out, 1); // greet(who:String):String with its parameter name
		u30(out, MN_STRING);
		u30(out, MN_STRING);
		u30(out, 0);
		out.write(0x80);
		u30(out, S_WHO);
		method(out, 0);
		method(out, 0);

		u30(out, 1); // metadata [Event(name="greeted")]
		u30(out, S_EVENT);
		u30(out, 1);
		u30(out, S_NAME);
		u30(out, S_GREETED);

		u30(out, 1); // classes: the instance part
		u30(out, MN_CLASS);
		u30(out, MN_OBJECT);
		out.write(0x08); // protected namespace follows
		u30(out, NS_PROTECTED);
		u30(out, 0); // interfaces
		u30(out, 0); // instance initialiser
		u30(out, 2); // traits
		u30(out, MN_GREET);
		out.write(0x01); // method
		u30(out, 0);
		u30(out, 2);
		u30(out, MN_COUNT);
		out.write(0x00); // slot
		u30(out, 0);
		u30(out, MN_INT);
		u30(out, 0);
		u30(out, 1); // the class part: class initialiser, no static traits
		u30(out, 0);

		u30(out, 2); // scripts
		u30(out, 3);
		u30(out, 1);
		u30(out, MN_CLASS);
		out.write(0x44); // class trait with metadata
		u30(out, 1);
		u30(out, 0);
		u30(out, 1);
		u30(out, 0);
		u30(out, 4);
		u30(out, 1);
		u30(out, MN_LIMIT);
		out.write(0x06); // const
		u30(out, 0);
		u30(out, MN_INT);
		u30(out, 1); // the int 10
		out.write(0x03);

		u30(out, 5); // method bodies
		body(out, 0, 1, new byte[] { (byte) 0xd0, 0x30, (byte) 0xd0, 0x49, 0x00, 0x47 });
		body(out, 1, 1, new byte[] { (byte) 0xd0, 0x30, 0x47 });
		body(out, 2, 2, new byte[] { (byte) 0xd0, 0x30, (byte) 0xd1, 0x48 });
		body(out, 3, 1, new byte[] { (byte) 0xd0, 0x30, 0x47 });
		body(out, 4, 1, new byte[] { (byte) 0xd0, 0x30, 0x47 });
		return out.toByteArray();
	}

	private static void namespace(ByteArrayOutputStream out, int kind, int name) {
		out.write(kind);
		u30(out, name);
	}

	private static void qname(ByteArrayOutputStream out, int ns, int name) {
		out.write(0x07);
		u30(out, ns);
		u30(out, name);
	}

	private static void method(ByteArrayOutputStream out, int params) {
		u30(out, params);
		u30(out, 0); // any return type
		u30(out, 0); // no name
		out.write(0); // no flags
	}

	private static void body(ByteArrayOutputStream out, int method, int locals, byte[] code) {
		u30(out, method);
		u30(out, 2); // max stack
		u30(out, locals);
		u30(out, 0); // initial scope depth
		u30(out, 1); // max scope depth
		u30(out, code.length);
		out.write(code, 0, code.length);
		u30(out, 0); // exceptions
		u30(out, 0); // traits
	}

	private static void tag(ByteArrayOutputStream out, int code, byte[] content) {
		if (content.length < 0x3f) {
			u16(out, code << 6 | content.length);
		} else {
			u16(out, code << 6 | 0x3f);
			u32(out, content.length);
		}
		out.write(content, 0, content.length);
	}

	private static void u16(ByteArrayOutputStream out, int value) {
		out.write(value & 0xff);
		out.write(value >> 8 & 0xff);
	}

	private static void u32(ByteArrayOutputStream out, long value) {
		u16(out, (int) (value & 0xffff));
		u16(out, (int) (value >> 16 & 0xffff));
	}

	private static void u30(ByteArrayOutputStream out, int value) {
		do {
			int b = value & 0x7f;
			value >>>= 7;
			out.write(value != 0 ? b | 0x80 : b);
		} while (value != 0);
	}
}
