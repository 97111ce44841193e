package com.mitator.fdt.haxe.core.compiler;

/**
 * A function parameter as the compiler reports it in its completion output. The name is null for
 * parameters the compiler lists by type only.
 */
public class Parameter {

	private static final String VOID = "Void"; //$NON-NLS-1$

	private final boolean optional;
	private final String name;
	private final String type;

	public Parameter(boolean optional, String name, String type) {
		this.optional = optional;
		this.name = name;
		this.type = type;
	}

	public boolean isOptional() {
		return optional;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * True for the pseudo parameter of a function that takes no arguments, e.g. the "Void" in
	 * "Void -> String".
	 */
	public boolean isVoid() {
		return VOID.equals(type);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (optional) {
			builder.append('?');
		}
		if (name != null) {
			builder.append(name).append(" : "); //$NON-NLS-1$
		}
		builder.append(type);
		return builder.toString();
	}
}
