package com.mitator.fdt.haxe.core.compiler;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.Position;

/**
 * One compiler message. The path and the position are both optional: a message without a path
 * belongs to the whole project, and one without a position to the whole file.
 */
public class Problem {

	private final IPath path;
	private final Position position;
	private final String message;
	/**
	 * Readable form of the position, e.g. "line 3, columns 4 to 9"; null when not set.
	 */
	private String locationDescription;

	public Problem(IPath path, Position position, String message) {
		this.path = path;
		this.position = position;
		this.message = message;
	}

	public IPath getPath() {
		return path;
	}

	public Position getPosition() {
		return position;
	}

	public String getMessage() {
		return message;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (path != null) {
			builder.append(path.toPortableString());
			if (locationDescription != null) {
				builder.append(" (").append(locationDescription).append(')');
			}
			builder.append(": ");
		}
		builder.append(message);
		return builder.toString();
	}
}
