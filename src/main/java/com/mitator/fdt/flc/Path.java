package com.mitator.fdt.flc;

import java.util.ArrayList;
import java.util.List;

/**
 * A file system path in portable form ('/' separators), for telling whether a font file lies in
 * the project and for writing it relative to the library's output folder. "C:/a/b" keeps its
 * device "C:"; a trailing or doubled '/' is dropped.
 */
public class Path {

	private final String device;
	private final boolean absolute;
	private final String[] segments;

	public Path(String path) {
		String p = path.replace('\\', '/');
		int colon = p.indexOf(':');
		if (colon > 0 && colon < p.indexOf('/') || colon > 0 && p.indexOf('/') == -1) {
			device = p.substring(0, colon + 1);
			p = p.substring(colon + 1);
		} else {
			device = "";
		}
		absolute = p.startsWith("/");
		List<String> list = new ArrayList<String>();
		for (String segment : p.split("/")) {
			if (segment.length() > 0 && !segment.equals(".")) {
				list.add(segment);
			}
		}
		segments = list.toArray(new String[list.size()]);
	}

	private Path(String device, boolean absolute, List<String> segments) {
		this.device = device;
		this.absolute = absolute;
		this.segments = segments.toArray(new String[segments.size()]);
	}

	/**
	 * Whether this path is the given one or one of its parents: "/p" is an ancestor of "/p/a/f.ttf".
	 */
	public boolean isAncestor(Path other) {
		if (!device.equalsIgnoreCase(other.device) || absolute != other.absolute
				|| segments.length > other.segments.length) {
			return false;
		}
		for (int i = 0; i < segments.length; i++) {
			if (!segments[i].equals(other.segments[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The way from this path to the given one: from "/p/out" to "/p/fonts/f.ttf" is
	 * "../fonts/f.ttf". Paths on different devices have no such way; the given path comes back as
	 * it is.
	 */
	public Path relativeTo(Path other) {
		if (!device.equalsIgnoreCase(other.device) || absolute != other.absolute) {
			return other;
		}
		int common = 0;
		while (common < segments.length && common < other.segments.length
				&& segments[common].equals(other.segments[common])) {
			common++;
		}
		List<String> result = new ArrayList<String>();
		for (int i = common; i < segments.length; i++) {
			result.add("..");
		}
		for (int i = common; i < other.segments.length; i++) {
			result.add(other.segments[i]);
		}
		return new Path("", false, result);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(device);
		if (absolute) {
			sb.append('/');
		}
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(segments[i]);
		}
		return sb.toString();
	}
}
