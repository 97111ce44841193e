/*
 * Parses a whitespace-separated command line into a lowercased command name and an
 * insertion-ordered map of options, then renders those options back as an argument array or a
 * single string. The constructor rejoins quoted values that whitespace split apart, splits each
 * token at its first '=', and treats a token without '=' as a flag valued "true". Afterwards it
 * fills "i" with the value ${autoAddSwf} when absent, and "o" too unless the command is "dump".
 */
package com.mitator.fdt.core.apparat.launch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ApparatCommand {

	/**
	 * the values of a feature key can be split by |
	 */
	public static final String FEATURE_STRING_SEPARATOR = "|";

	/**
	 * Value stored for an option given without '='; both render methods print only the key for it,
	 * so an explicit x=true renders the same as a bare x.
	 */
	public static final String TRUE = "true";
	
	private String name;
	private Map<String, String> arguments;

	public static String[] getSplitFeaturesString(String value) {
		// String.split takes a regex, so the bar is escaped; "a|b|c" yields a, b and c.
		return value.split("\\"+FEATURE_STRING_SEPARATOR);
	}

	public ApparatCommand(String command) {
		Pattern p = Pattern.compile("\\s+");
		String[] splitted = p.split(command);
		// A leading space gives an empty first token, so the name is then empty.
		name = splitted[0].toLowerCase();
		arguments = new LinkedHashMap<String, String>();
		for (int i = 1; i < splitted.length;i++) {
			String arg = splitted[i];
			// quoted value containing whitespace: join the following tokens up to the closing quote
			if(arg.contains("\"") && arg.indexOf("\"") == arg.lastIndexOf("\"") && i + 1 < splitted.length){
				i++;
				String nextArg = splitted[i];
				arg += " "+nextArg;
				// The join stops at the first later token holding a quote, or at the last token if
				// none does; title="a b c" arrives as title="a, b and c" and is rebuilt, quotes
				// kept, as title="a b c".
				while(!nextArg.contains("\"") && i + 1 < splitted.length){
					i++;
					nextArg = splitted[i];
					arg += " "+nextArg;
				}
			}
			
			int equalIndex =arg.indexOf("=");
			// Only the first '=' splits, so x=a=b gives key x and value a=b; a repeated key
			// overwrites its value but keeps its first position in the map.
			String argumentValue = equalIndex>-1 ? arg.substring(equalIndex+1).trim(): TRUE;
			String argumenName = equalIndex>-1 ? arg.substring(0,equalIndex).trim(): arg;
			arguments.put(argumenName, argumentValue);
		}
		autoAddInputOutputIfMissing();
	}

	private void autoAddInputOutputIfMissing() {
		if (!arguments.containsKey("i")) {
			arguments.put("i", "${autoAddSwf}");
		}
		if (!arguments.containsKey("o")&&addOutputForFeature()) {
			arguments.put("o", "${autoAddSwf}");
		}		
	}

	private boolean addOutputForFeature() {
		return !name.equals("dump");
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getArguments() {
		return arguments;
	}

	public String[] toArray() {
		Map<String, String> arguments = getArguments();
		List<String> result = new ArrayList<String>();
		for (Iterator<Map.Entry<String, String>> iterator = arguments.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<String, String> argument = iterator.next();
			result.add("-" + argument.getKey());
			String value = argument.getValue();
			if (!value.equals(ApparatCommand.TRUE)) {
				result.add(value);
			}
		}
		// The list can hold more entries than the map, and toArray then returns a new array sized
		// to the list; {i=a.swf, v=true} gives -i, a.swf, -v.
		return result.toArray(new String[arguments.size()]);
	}

	public String toArgumentString() {
		Map<String, String> arguments = getArguments();
		String result = "";
		for (Iterator<Map.Entry<String, String>> iterator = arguments.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<String, String> argument = iterator.next();
			// Entries are joined by single spaces with no leading space, giving "-i a.swf -v" for
			// the same map.
			result += (result.length() > 0 ? " " : "") + "-" + argument.getKey();
			String value = argument.getValue();
			if (!value.equals(ApparatCommand.TRUE)) {
				result += " " + value;
			}
		}
		return result;
	}
}
