/*
 * Builds an identifying string using one override per platform. The three sources are the ioreg
 * line containing IOPlatformSerialNumber, the first /proc/cpuinfo line containing "model name", or
 * two processor system properties joined. On the command-based paths any failure yields an empty
 * string. getConsoleOutput collects a command's stdout, and parseFirst returns the first trimmed
 * line holding a marker, or "" if no line does.
 */
package com.mitator.fdt.core.util.os;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.StringTokenizer;

public class MacAddress {

	public String get() {
		return new OSMethod1<String, String>() {

			@Override
			protected String mac(String input) {
				String command = "ioreg -l";
				String response = "";
				try {
					response = parseFirst(getConsoleOutput(command), "IOPlatformSerialNumber");
				} catch (Exception ex) {
				}
				return response;
			}

			@Override
			protected String windows(String input) {
				return System.getProperty("PROCESSOR_REVISION") + System.getProperty("PROCESSOR_IDENTIFIER");
			}

			@Override
			protected String unix(String input) {
				String command = "cat /proc/cpuinfo";
				String response = "";
				try {
					response = parseFirst(getConsoleOutput(command), "model name");
				} catch (Exception ex) {
				}
				return response;
			}
		}.call(null);
	}

	private String getConsoleOutput(String command) throws IOException {
		// The command is split on single spaces, so no argument can contain a space.
		Process p = Runtime.getRuntime().exec(command.split(" "));  
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
		StringBuffer buffer = new StringBuffer();
		int c;
		while ((c = stdoutStream.read()) != -1) {
		    buffer.append((char) c);
		}
		String outputText = buffer.toString();
		stdoutStream.close();
		return outputText;
	}
	
	private String parseFirst(String ipConfigResponse, String indicator) throws ParseException {
		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse, "\n");
		String line;
		do {
			if(!tokenizer.hasMoreTokens()) {
				return "";
			}
			line = tokenizer.nextToken().trim();
		} while(line.indexOf(indicator) < 0);
		return line;
	}
	
}
