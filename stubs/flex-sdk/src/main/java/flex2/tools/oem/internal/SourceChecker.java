// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import flex2.tools.oem.PathResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The stand-in compiler's check of one source file. It does not translate ActionScript; it checks
 * what can be checked without doing so: the file exists and can be read in the source encoding,
 * brackets, strings and comments of ActionScript are closed, MXML is well-formed XML, and files
 * named by include directives, Embed metadata and MXML script/style sources exist. It also
 * collects the package and the public package-level definitions with their public members.
 */
public class SourceChecker {

	private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s*([\\w.]*)\\s*\\{");
	private static final Pattern DEFINITION = Pattern
			.compile("\\bpublic\\s+((?:(?:final|dynamic|native|static|override)\\s+)*)(class|interface|function|namespace|var|const)\\s+(?:(get|set)\\s+)?([\\w$]+)");
	private static final Pattern TYPE = Pattern.compile("^\\s*:\\s*([\\w.$<>*]+)");
	private static final Pattern INCLUDE = Pattern.compile("\\binclude\\s+[\"']([^\"']+)[\"']");
	private static final Pattern EMBED = Pattern.compile("\\[\\s*Embed\\s*\\(([^)]*)\\)\\s*\\]");
	private static final Pattern EMBED_SOURCE = Pattern.compile("(?:source\\s*=\\s*)?[\"']([^\"']+)[\"']");

	private final String encoding;
	private final PathResolver resolver;
	private final List<OEMMessage> problems;
	private final List<File> sourcePath;
	/** Definition ids ("pkg:Name") of the SWCs on the library path. */
	private final Set<String> definitions;

	private String[] lines;
	private File file;

	public SourceChecker(String encoding, PathResolver resolver, List<OEMMessage> problems, List<File> sourcePath,
			Set<String> definitions) {
		this.encoding = encoding;
		this.resolver = resolver;
		this.problems = problems;
		this.sourcePath = sourcePath;
		this.definitions = definitions;
	}

	/**
	 * Checks the file and reports each problem to the list given at construction.
	 * 
	 * @return what was found, or null when the file could not be read at all
	 */
	public SourceInfo check(File source) {
		this.file = source;
		String path = source.getAbsolutePath();
		if (!source.exists()) {
			problems.add(OEMMessage.error(path, -1, -1, "Unable to open file: " + path + " does not exist.", null));
			return null;
		}
		if (!source.isFile() || !source.canRead()) {
			problems.add(OEMMessage.error(path, -1, -1, "Unable to open file: " + path + " cannot be read.", null));
			return null;
		}
		String text;
		try {
			byte[] bytes = Files.readAllBytes(source.toPath());
			text = decode(bytes);
		} catch (CharacterCodingException e) {
			problems.add(OEMMessage.error(path, -1, -1, "Unable to read file: " + path + " is not valid "
					+ encoding + " text.", null));
			return null;
		} catch (IOException e) {
			problems.add(OEMMessage.error(path, -1, -1, "Unable to open file: " + e.getMessage(), null));
			return null;
		}
		lines = text.split("\r\n|\r|\n", -1);
		SourceInfo info = new SourceInfo(source);
		String name = source.getName();
		String className = name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		if (name.endsWith(".mxml")) {
			checkMxml(text, info);
			info.definitions.add(className);
			info.declarations.add("class " + className);
		} else if (name.endsWith(".as")) {
			checkActionScript(text, info);
		}
		return info;
	}

	private String decode(byte[] bytes) throws CharacterCodingException {
		Charset charset = Charset.forName(encoding);
		int start = 0;
		// A UTF-8 byte order mark is not part of the text.
		if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
			start = 3;
		}
		return charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes, start, bytes.length - start))
				.toString();
	}

	private void error(int line, int column, String text) {
		String source = line >= 1 && line <= lines.length ? lines[line - 1] : null;
		problems.add(OEMMessage.error(file.getAbsolutePath(), line, column, text, source));
	}

	/** Position of a character offset as 1-based line and column. */
	private int[] position(String text, int offset) {
		int line = 1;
		int lineStart = 0;
		for (int i = 0; i < offset && i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'))) {
				line++;
				lineStart = i + 1;
			}
		}
		return new int[] { line, offset - lineStart + 1 };
	}

	private static String bracketName(char c) {
		switch (c) {
		case '(':
			return "leftparen";
		case ')':
			return "rightparen";
		case '[':
			return "leftbracket";
		case ']':
			return "rightbracket";
		case '{':
			return "leftbrace";
		case '}':
			return "rightbrace";
		default:
			return String.valueOf(c);
		}
	}

	private static char closer(char opener) {
		return opener == '(' ? ')' : opener == '[' ? ']' : '}';
	}

	/**
	 * Scans the code outside strings, comments and regular expressions; code keeps the same length
	 * with those parts blanked, so the patterns below see only code.
	 */
	private void checkActionScript(String text, SourceInfo info) {
		StringBuilder code = new StringBuilder(text);
		Deque<Integer> open = new ArrayDeque<Integer>();
		char previous = 0;
		int i = 0;
		int n = text.length();
		boolean failed = false;
		while (i < n && !failed) {
			char c = text.charAt(i);
			if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
				int end = i;
				while (end < n && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
					end++;
				}
				blank(code, i, end);
				i = end;
				continue;
			}
			if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
				int end = text.indexOf("*/", i + 2);
				if (end == -1) {
					int[] pos = position(text, i);
					error(pos[0], pos[1], "Syntax error: the comment is not closed.");
					failed = true;
					break;
				}
				blank(code, i, end + 2);
				i = end + 2;
				continue;
			}
			if (c == '"' || c == '\'' || (c == '/' && startsRegex(previous, code, i))) {
				int end = i + 1;
				boolean inClass = false;
				while (end < n) {
					char d = text.charAt(end);
					if (d == '\\') {
						end += 2;
						continue;
					}
					if (d == '\n' || d == '\r') {
						break;
					}
					if (c == '/' && d == '[') {
						inClass = true;
					} else if (c == '/' && d == ']') {
						inClass = false;
					} else if (d == c && !inClass) {
						break;
					}
					end++;
				}
				if (end >= n || text.charAt(end) != c) {
					int[] pos = position(text, i);
					error(pos[0], pos[1], c == '/' ? "Syntax error: the regular expression is not closed."
							: "Syntax error: A string literal must be terminated before the line break.");
					failed = true;
					break;
				}
				blank(code, i + 1, end);
				previous = 'a';
				i = end + 1;
				continue;
			}
			if (c == '(' || c == '[' || c == '{') {
				open.push(i);
			} else if (c == ')' || c == ']' || c == '}') {
				if (open.isEmpty()) {
					int[] pos = position(text, i);
					error(pos[0], pos[1], "Syntax error: " + bracketName(c) + " is unexpected.");
					failed = true;
					break;
				}
				char opener = text.charAt(open.peek());
				if (closer(opener) != c) {
					int[] pos = position(text, i);
					error(pos[0], pos[1], "Syntax error: expecting " + bracketName(closer(opener)) + " before "
							+ bracketName(c) + ".");
					failed = true;
					break;
				}
				open.pop();
			}
			if (!Character.isWhitespace(c)) {
				previous = c;
			}
			i++;
		}
		if (!failed && !open.isEmpty()) {
			int at = open.peek();
			int[] pos = position(text, at);
			error(pos[0], pos[1], "Syntax error: " + bracketName(text.charAt(at)) + " is not closed; expecting "
					+ bracketName(closer(text.charAt(at))) + " before end of program.");
		}
		String codeText = code.toString();
		Matcher m = PACKAGE.matcher(codeText);
		int level = 0;
		if (m.find()) {
			info.packageName = m.group(1);
			level = 1;
		}
		// Package-level definitions are at the package's brace depth, the members of a class one deeper.
		m = DEFINITION.matcher(codeText);
		int depth = 0;
		int at = 0;
		String type = null;
		while (m.find()) {
			for (; at < m.start(); at++) {
				depth += codeText.charAt(at) == '{' ? 1 : codeText.charAt(at) == '}' ? -1 : 0;
			}
			String kind = m.group(2);
			String rest = codeText.substring(m.end());
			if (depth == level) {
				String id = info.packageName.length() == 0 ? m.group(4) : info.packageName + ":" + m.group(4);
				if (!info.definitions.contains(id)) {
					info.definitions.add(id);
				}
				type = kind.equals("class") || kind.equals("interface") ? m.group(4) : null;
				if (type != null) {
					String modifier = m.group(1).contains("dynamic") ? "dynamic "
							: m.group(1).contains("final") ? "final " : "";
					String header = rest.substring(0, Math.max(0, rest.indexOf('{')));
					info.declarations.add(modifier + kind + " " + id + types(header, codeText, info));
				} else if (kind.equals("function")) {
					info.declarations.add("function " + id + signature(rest, codeText, info));
				} else if (!kind.equals("namespace")) {
					info.declarations.add("const " + id + ":" + type(rest, codeText, info));
				}
			} else if (depth == level + 1 && type != null && !kind.equals("class") && !kind.equals("interface")) {
				String name = m.group(4);
				String member = m.group(1).contains("static") ? "  static " : "  ";
				String signature = kind.equals("function") ? signature(rest, codeText, info) : null;
				if (m.group(3) != null) {
					int close = signature.lastIndexOf("):");
					member += m.group(3) + " " + name + ":" + (m.group(3).equals("get") ? signature.substring(close + 2)
							: signature.substring(signature.indexOf(':') + 1, close));
				} else if (name.equals(type)) {
					member = "  new" + signature.substring(0, signature.lastIndexOf("):") + 1);
				} else if (signature != null) {
					member += "function " + name + signature;
				} else {
					member += kind + " " + name + ":" + type(rest, codeText, info);
				}
				info.declarations.add(member);
			}
		}
		// Include directives and Embed metadata are found in the original text at code positions.
		m = INCLUDE.matcher(text);
		while (m.find()) {
			if (codeText.charAt(m.start()) != ' ') {
				checkReferencedFile(text, m.start(1), m.group(1), info);
			}
		}
		m = EMBED.matcher(text);
		while (m.find()) {
			if (codeText.charAt(m.start()) == ' ') {
				continue;
			}
			Matcher s = EMBED_SOURCE.matcher(m.group(1));
			if (s.find()) {
				checkReferencedFile(text, m.start(1) + s.start(1), s.group(1), info);
			}
		}
	}

	/** The type declared at the start of the code ("*" when none), named as {@link #qualify} names it. */
	private String type(String code, String text, SourceInfo info) {
		Matcher t = TYPE.matcher(code);
		return t.find() ? qualify(t.group(1), text, info) : "*";
	}

	/** "(name:Type,name:Type=value,...rest):Type" of the function whose parameter list starts the code. */
	private String signature(String code, String text, SourceInfo info) {
		int open = code.indexOf('(');
		int close = code.indexOf(')', open);
		StringBuilder sb = new StringBuilder("(");
		for (String param : code.substring(open + 1, Math.max(open + 1, close)).split(",")) {
			param = param.trim();
			if (param.length() > 0) {
				int equals = param.indexOf('=');
				String name = param.replaceFirst("[\\s:=].*", "");
				sb.append(sb.length() > 1 ? "," : "").append(name);
				sb.append(name.startsWith("...") ? "" : ":"
						+ type(param.substring(name.length(), equals < 0 ? param.length() : equals), text, info));
				if (equals >= 0) {
					String value = param.substring(equals + 1).trim();
					sb.append('=').append(value.matches("true|false|\\d{1,9}") ? value : "null");
				}
			}
		}
		return sb.append("):").append(type(code.substring(Math.max(0, close + 1)), text, info)).toString();
	}

	/** " extends pkg:Name implements pkg:Name,..." of a class or interface header. */
	private String types(String header, String text, SourceInfo info) {
		StringBuilder sb = new StringBuilder();
		String separator = " ";
		for (String word : header.trim().split("\\s*,\\s*|\\s+")) {
			boolean keyword = word.equals("extends") || word.equals("implements");
			if (word.length() > 0) {
				sb.append(keyword ? " " : separator).append(keyword ? word : qualify(word, text, info));
				separator = keyword ? " " : ",";
			}
		}
		return sb.toString();
	}

	/**
	 * A type as the byte code names it: "pkg:Name" through its import, in the file's own package when that has a
	 * file of the name, or in a package imported with ".*" that defines it on the source path or in a library;
	 * otherwise a top-level name. A Vector type is any type, "*".
	 */
	private String qualify(String type, String text, SourceInfo info) {
		int dot = type.lastIndexOf('.');
		if (type.indexOf('<') >= 0) {
			return "*";
		} else if (dot > 0) {
			return type.substring(0, dot) + ":" + type.substring(dot + 1);
		}
		Matcher i = Pattern.compile("\\bimport\\s+([\\w.]+)\\." + Pattern.quote(type) + "\\s*;").matcher(text);
		if (i.find()) {
			return i.group(1) + ":" + type;
		}
		boolean local = new File(file.getParentFile(), type + ".as").isFile()
				|| new File(file.getParentFile(), type + ".mxml").isFile();
		if (local && info.packageName.length() > 0) {
			return info.packageName + ":" + type;
		}
		Matcher w = Pattern.compile("\\bimport\\s+([\\w.]+)\\.\\*\\s*;").matcher(text);
		while (w.find()) {
			String folder = w.group(1).replace('.', File.separatorChar) + File.separator + type;
			boolean found = definitions.contains(w.group(1) + ":" + type);
			for (File root : sourcePath) {
				found |= new File(root, folder + ".as").isFile() || new File(root, folder + ".mxml").isFile();
			}
			if (found) {
				return w.group(1) + ":" + type;
			}
		}
		return type;
	}

	/**
	 * A slash starts a regular expression where a value may start, not after a value.
	 */
	private boolean startsRegex(char previous, StringBuilder code, int at) {
		if (previous == 0) {
			return true;
		}
		if (code.charAt(at - 1) == '<') {
			// "</" closes an element of an XML literal
			return false;
		}
		if ("=(,:[!&|?{};~+-*%<>^".indexOf(previous) != -1) {
			return true;
		}
		int end = at - 1;
		while (end >= 0 && Character.isWhitespace(code.charAt(end))) {
			end--;
		}
		int start = end;
		while (start >= 0 && Character.isLetter(code.charAt(start))) {
			start--;
		}
		String word = code.substring(start + 1, end + 1);
		return word.equals("return") || word.equals("typeof") || word.equals("in") || word.equals("case");
	}

	private static void blank(StringBuilder code, int from, int to) {
		for (int k = from; k < to && k < code.length(); k++) {
			char c = code.charAt(k);
			if (c != '\n' && c != '\r') {
				code.setCharAt(k, ' ');
			}
		}
	}

	/**
	 * A referenced file is looked up next to the naming file, then (for paths starting with '/',
	 * relative to a source-path root) through the path resolver.
	 */
	private void checkReferencedFile(String text, int offset, String reference, SourceInfo info) {
		if (reference.contains("://")) {
			return;
		}
		File found = resolve(reference);
		if (found == null) {
			int[] pos = position(text, offset);
			error(pos[0], pos[1], "Unable to locate file '" + reference + "'.");
		} else {
			info.referencedFiles.add(found);
		}
	}

	private File resolve(String reference) {
		String relative = reference.startsWith("/") ? reference.substring(1) : reference;
		File next = new File(file.getParentFile(), relative);
		if (!reference.startsWith("/") && next.exists()) {
			return next;
		}
		File absolute = new File(reference);
		if (absolute.isAbsolute() && absolute.exists()) {
			return absolute;
		}
		if (resolver != null) {
			File resolved = resolver.resolve(relative);
			if (resolved != null && resolved.exists()) {
				return resolved;
			}
		}
		return null;
	}

	private void checkMxml(final String text, final SourceInfo info) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final org.xml.sax.Locator[] locator = new org.xml.sax.Locator[1];
			factory.newSAXParser().parse(new ByteArrayInputStream(text.getBytes("UTF-8")), new DefaultHandler() {
				@Override
				public void setDocumentLocator(org.xml.sax.Locator l) {
					locator[0] = l;
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if (("Script".equals(localName) || "Style".equals(localName)) && attributes.getValue("source") != null) {
						String reference = attributes.getValue("source");
						File found = resolve(reference);
						if (found == null) {
							int line = locator[0] != null ? locator[0].getLineNumber() : -1;
							SourceChecker.this.error(line, -1, "Unable to locate file '" + reference + "'.");
						} else {
							info.referencedFiles.add(found);
						}
					}
				}
			});
		} catch (SAXParseException e) {
			error(e.getLineNumber(), e.getColumnNumber(), "Syntax error: " + e.getMessage());
		} catch (Exception e) {
			error(-1, -1, "Unable to read file: " + e.getMessage());
		}
	}
}
