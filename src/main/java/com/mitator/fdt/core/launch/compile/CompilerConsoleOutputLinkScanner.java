/*
 * Finds a level, a path and a bracketed line number at the end of a compiler console line, and
 * keeps them from the last successful scan.
 */
package com.mitator.fdt.core.launch.compile;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompilerConsoleOutputLinkScanner
{
	public static final Pattern LINK_PATTERN = Pattern
			.compile("(INFO|WARNING|ERROR) (.*)\\[(\\d+)(:\\d+)?]:$");

	private String path;

	private int line;

	private int begin;

	public boolean scan(String line)
	{
		Matcher matcher = LINK_PATTERN.matcher(line);
		boolean found = matcher.find();
		if (found)
		{
			MatchResult result = matcher.toMatchResult();
			begin = line.lastIndexOf(result.group(0));
			path = result.group(2);
			this.line = Integer.parseInt(result.group(3));
		}
		return found;
	}

	public String getPath()
	{
		return path;
	}

	public int getLine()
	{
		return line;
	}

	public int getBegin()
	{
		return begin;
	}
}
