// Part of the stand-in Flex SDK (not served anywhere): the byte code of its libraries' declarations.
package standin.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an ABC block (46.16) that declares a library's definitions as a compiler lays them out: one script
 * per definition, classes and interfaces with their constructor, instance and static members, top-level
 * functions and constants. Method bodies are left out: the definitions are read, never run.
 *
 * <p>Definitions are lines: "[dynamic|final] class pkg:Name [extends pkg:Name] [implements pkg:Name,...]",
 * "interface pkg:Name [extends ...]", "function pkg:name(params):Type", "const pkg:name:Type" (of a top-level
 * type); the members of a class follow as lines starting with a blank: "new(params)", "[static] function
 * name(params):Type", "[static] var|const name:Type", "[static] get name:Type", "set name:Type". A parameter is
 * "name:Type", "name:Type=null|true|false|integer" or "...name"; a type is "*", "void" or a name as above
 * (no package: top level). A member line "[Tag name:Type ...]" gives the type one metadata tag Tag(name, type) per
 * word ([Event click:flash.events:MouseEvent], [Style color:uint]), "[Tag value]" one tag with that keyless
 * value ([DefaultProperty mxmlContent]).</p>
 */
public final class LibraryAbc {

	private final Map<String, Integer> strings = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> namespaces = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> multinames = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> nsSets = new LinkedHashMap<String, Integer>();
	private final List<Integer> ints = new ArrayList<Integer>();
	private final ByteArrayOutputStream methods = new ByteArrayOutputStream();
	private int methodCount;
	private final ByteArrayOutputStream metadata = new ByteArrayOutputStream();
	private int metadataCount;
	private final ByteArrayOutputStream instances = new ByteArrayOutputStream();
	private final ByteArrayOutputStream classes = new ByteArrayOutputStream();
	private int classCount;
	private final ByteArrayOutputStream scripts = new ByteArrayOutputStream();
	private int scriptCount;

	/** The ABC of the given definition lines. */
	public static byte[] write(List<String> lines) {
		LibraryAbc abc = new LibraryAbc();
		for (int i = 0; i < lines.size(); i++) {
			String definition = lines.get(i);
			List<String> members = new ArrayList<String>();
			while (i + 1 < lines.size() && lines.get(i + 1).startsWith(" ")) {
				members.add(lines.get(++i).trim());
			}
			abc.definition(definition, members);
		}
		return abc.bytes();
	}

	private void definition(String line, List<String> members) {
		String[] words = line.split(" ");
		int w = 0;
		int flags = 0x01;
		if (words[w].equals("dynamic")) {
			flags = 0;
			w++;
		} else if (words[w].equals("final")) {
			flags |= 0x02;
			w++;
		}
		String kind = words[w++];
		int init = method("", "");
		ByteArrayOutputStream trait = new ByteArrayOutputStream();
		if (kind.equals("function")) {
			int open = line.indexOf('(');
			String name = line.substring(line.indexOf(' ') + 1, open);
			trait(trait, qname(name), 1, function(line.substring(open)));
		} else if (kind.equals("const")) {
			String rest = words[w];
			int colon = rest.lastIndexOf(':');
			slot(trait, qname(rest.substring(0, colon)), 6, type(rest.substring(colon + 1)));
		} else {
			String name = words[w++];
			int superName = 0;
			List<Integer> interfaces = new ArrayList<Integer>();
			for (; w < words.length; w++) {
				if (words[w].equals("extends") && kind.equals("class")) {
					superName = qname(words[++w]);
				} else if (!words[w].equals("extends") && !words[w].equals("implements")) {
					for (String i : words[w].split(",")) {
						interfaces.add(multiname(i));
					}
				}
			}
			if (kind.equals("class") && superName == 0 && !name.equals("Object")) {
				superName = qname("Object");
			}
			if (kind.equals("interface")) {
				flags = 0x01 | 0x04;
			}
			List<Integer> tags = new ArrayList<Integer>();
			for (String member : new ArrayList<String>(members)) {
				if (member.startsWith("[")) {
					metadata(member.substring(1, member.length() - 1).split(" "), tags);
					members.remove(member);
				}
			}
			type(name, superName, flags, interfaces, members);
			trait(trait, qname(name), tags.isEmpty() ? 4 : 0x44, classCount - 1);
			if (!tags.isEmpty()) {
				u30(trait, tags.size());
				for (int tag : tags) {
					u30(trait, tag);
				}
			}
		}
		u30(scripts, init);
		u30(scripts, 1);
		scripts.write(trait.toByteArray(), 0, trait.size());
		scriptCount++;
	}

	private void type(String name, int superName, int flags, List<Integer> interfaces, List<String> members) {
		String constructor = "()";
		ByteArrayOutputStream instanceTraits = new ByteArrayOutputStream();
		ByteArrayOutputStream staticTraits = new ByteArrayOutputStream();
		int instanceCount = 0;
		int staticCount = 0;
		for (String member : members) {
			if (member.startsWith("new(")) {
				constructor = member.substring(3);
				continue;
			}
			boolean isStatic = member.startsWith("static ");
			String[] words = (isStatic ? member.substring(7) : member).split(" ", 2);
			ByteArrayOutputStream out = isStatic ? staticTraits : instanceTraits;
			if (words[0].equals("function")) {
				int open = words[1].indexOf('(');
				trait(out, qname(words[1].substring(0, open)), 1, function(words[1].substring(open)));
			} else {
				int colon = words[1].indexOf(':');
				int memberName = qname(words[1].substring(0, colon));
				String type = words[1].substring(colon + 1);
				if (words[0].equals("get")) {
					trait(out, memberName, 2, method(type, ""));
				} else if (words[0].equals("set")) {
					trait(out, memberName, 3, method("void", type));
				} else {
					slot(out, memberName, words[0].equals("const") ? 6 : 0, type(type));
				}
			}
			if (isStatic) {
				staticCount++;
			} else {
				instanceCount++;
			}
		}
		u30(instances, qname(name));
		u30(instances, superName);
		instances.write(flags);
		u30(instances, interfaces.size());
		for (int i : interfaces) {
			u30(instances, i);
		}
		u30(instances, function(constructor));
		u30(instances, instanceCount);
		instances.write(instanceTraits.toByteArray(), 0, instanceTraits.size());
		u30(classes, method("", ""));
		u30(classes, staticCount);
		classes.write(staticTraits.toByteArray(), 0, staticTraits.size());
		classCount++;
	}

	/** The metadata infos of "Tag word ...", their keys before their values, as compilers write them. */
	private void metadata(String[] words, List<Integer> tags) {
		for (int w = 1; w < words.length; w++) {
			int colon = words[w].indexOf(':');
			u30(metadata, string(words[0]));
			if (colon < 0) {
				u30(metadata, 1);
				u30(metadata, 0);
				u30(metadata, string(words[w]));
			} else {
				u30(metadata, 2);
				u30(metadata, string("name"));
				u30(metadata, string("type"));
				u30(metadata, string(words[w].substring(0, colon)));
				u30(metadata, string(words[w].substring(colon + 1).replace(':', '.')));
			}
			tags.add(metadataCount++);
		}
	}

	/** A method info for "(params):Type" or "(params)". */
	private int function(String signature) {
		int close = signature.lastIndexOf(')');
		String params = signature.substring(1, close);
		String returnType = close + 1 < signature.length() ? signature.substring(close + 2) : "*";
		return method(returnType, params);
	}

	/**
	 * A method info with the given return type ("" for none) and parameters (see the class comment; a
	 * parameter that is only a type is named "value").
	 */
	private int method(String returnType, String params) {
		List<String> names = new ArrayList<String>();
		List<Integer> types = new ArrayList<Integer>();
		List<String> defaults = new ArrayList<String>();
		boolean rest = false;
		for (String param : params.isEmpty() ? new String[0] : params.split(",")) {
			param = param.trim();
			if (param.startsWith("...")) {
				rest = true;
				continue;
			}
			int colon = param.indexOf(':');
			if (colon < 0) {
				names.add("value");
				types.add(type(param));
				continue;
			}
			int equals = param.indexOf('=');
			names.add(param.substring(0, colon));
			types.add(type(param.substring(colon + 1, equals < 0 ? param.length() : equals)));
			if (equals >= 0) {
				defaults.add(param.substring(equals + 1));
			}
		}
		u30(methods, types.size());
		u30(methods, returnType.isEmpty() ? 0 : type(returnType));
		for (int type : types) {
			u30(methods, type);
		}
		u30(methods, 0);
		methods.write((rest ? 0x04 : 0) | (defaults.isEmpty() ? 0 : 0x08) | (names.isEmpty() ? 0 : 0x80));
		if (!defaults.isEmpty()) {
			u30(methods, defaults.size());
			for (String value : defaults) {
				if (value.equals("null")) {
					u30(methods, 0x0C);
					methods.write(0x0C);
				} else if (value.equals("true") || value.equals("false")) {
					u30(methods, value.equals("true") ? 0x0B : 0x0A);
					methods.write(value.equals("true") ? 0x0B : 0x0A);
				} else {
					ints.add(Integer.valueOf(value));
					u30(methods, ints.size());
					methods.write(0x03);
				}
			}
		}
		for (String name : names) {
			u30(methods, string(name));
		}
		return methodCount++;
	}

	private void trait(ByteArrayOutputStream out, int name, int kind, int index) {
		u30(out, name);
		out.write(kind);
		u30(out, 0);
		u30(out, index);
	}

	private void slot(ByteArrayOutputStream out, int name, int kind, int type) {
		u30(out, name);
		out.write(kind);
		u30(out, 0);
		u30(out, type);
		u30(out, 0);
	}

	/** "*" is any type (0), every other type a QName. */
	private int type(String type) {
		return type.equals("*") ? 0 : qname(type);
	}

	/** The QName of "pkg:name" or "name" in the package's public namespace. */
	private int qname(String name) {
		Integer index = multinames.get(name);
		if (index == null) {
			int colon = name.lastIndexOf(':');
			String pkg = colon < 0 ? "" : name.substring(0, colon);
			Integer ns = namespaces.get(pkg);
			if (ns == null) {
				ns = namespaces.size() + 1;
				namespaces.put(pkg, ns);
			}
			string(name.substring(colon + 1));
			index = multinames.size() + 1;
			multinames.put(name, index);
		}
		return index;
	}

	/**
	 * A multiname of "pkg:name" over the set of the package's public namespace, as interfaces are named
	 * (kept in the same pool, after a "#" that no QName key has).
	 */
	private int multiname(String name) {
		int colon = name.lastIndexOf(':');
		qname(name);
		Integer index = multinames.get("#" + name);
		if (index == null) {
			index = multinames.size() + 1;
			multinames.put("#" + name, index);
			String pkg = colon < 0 ? "" : name.substring(0, colon);
			if (!nsSets.containsKey(pkg)) {
				nsSets.put(pkg, nsSets.size() + 1);
			}
		}
		return index;
	}

	private int string(String s) {
		Integer index = strings.get(s);
		if (index == null) {
			index = strings.size() + 1;
			strings.put(s, index);
		}
		return index;
	}

	private byte[] bytes() {
		for (String pkg : namespaces.keySet()) {
			string(pkg);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		u16(out, 16);
		u16(out, 46);
		u30(out, ints.isEmpty() ? 0 : ints.size() + 1);
		for (int i : ints) {
			u30(out, i);
		}
		u30(out, 0);
		u30(out, 0);
		u30(out, strings.size() + 1);
		for (String s : strings.keySet()) {
			byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
			u30(out, utf8.length);
			out.write(utf8, 0, utf8.length);
		}
		u30(out, namespaces.size() + 1);
		for (String pkg : namespaces.keySet()) {
			out.write(0x16);
			u30(out, strings.get(pkg));
		}
		u30(out, nsSets.isEmpty() ? 0 : nsSets.size() + 1);
		for (String pkg : nsSets.keySet()) {
			u30(out, 1);
			u30(out, namespaces.get(pkg));
		}
		u30(out, multinames.size() + 1);
		for (String key : multinames.keySet()) {
			boolean set = key.startsWith("#");
			String name = set ? key.substring(1) : key;
			int colon = name.lastIndexOf(':');
			String pkg = colon < 0 ? "" : name.substring(0, colon);
			out.write(set ? 0x09 : 0x07);
			if (!set) {
				u30(out, namespaces.get(pkg));
			}
			u30(out, strings.get(name.substring(colon + 1)));
			if (set) {
				u30(out, nsSets.get(pkg));
			}
		}
		u30(out, methodCount);
		out.write(methods.toByteArray(), 0, methods.size());
		u30(out, metadataCount);
		out.write(metadata.toByteArray(), 0, metadata.size());
		u30(out, classCount);
		out.write(instances.toByteArray(), 0, instances.size());
		out.write(classes.toByteArray(), 0, classes.size());
		u30(out, scriptCount);
		out.write(scripts.toByteArray(), 0, scripts.size());
		u30(out, 0);
		return out.toByteArray();
	}

	/** An uncompressed SWF of one frame holding the ABC in a DoABC tag. */
	public static byte[] swf(byte[] abc) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0);
		u16(body, 24 << 8);
		u16(body, 1);
		tag(body, 69, new byte[] { 0x08, 0, 0, 0 });
		ByteArrayOutputStream doAbc = new ByteArrayOutputStream();
		doAbc.write(new byte[] { 1, 0, 0, 0, 0 }, 0, 5);
		doAbc.write(abc, 0, abc.length);
		tag(body, 82, doAbc.toByteArray());
		tag(body, 1, new byte[0]);
		tag(body, 0, new byte[0]);
		ByteArrayOutputStream swf = new ByteArrayOutputStream();
		swf.write(new byte[] { 'F', 'W', 'S', 10 }, 0, 4);
		u16(swf, (8 + body.size()) & 0xffff);
		u16(swf, (8 + body.size()) >>> 16);
		swf.write(body.toByteArray(), 0, body.size());
		return swf.toByteArray();
	}

	private static void tag(ByteArrayOutputStream out, int code, byte[] content) {
		u16(out, code << 6 | 0x3f);
		u16(out, content.length & 0xffff);
		u16(out, content.length >>> 16);
		out.write(content, 0, content.length);
	}

	private static void u16(ByteArrayOutputStream out, int value) {
		out.write(value & 0xff);
		out.write(value >> 8 & 0xff);
	}

	private static void u30(ByteArrayOutputStream out, int value) {
		do {
			int b = value & 0x7f;
			value >>>= 7;
			out.write(value != 0 ? b | 0x80 : b);
		} while (value != 0);
	}
}
