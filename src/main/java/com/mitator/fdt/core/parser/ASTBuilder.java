package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;

/**
 * Tells the key preference page which edition the key check has put in force. The core learns
 * the edition only from the adapters the key check registers: with a full key the node adapter
 * exists, in the free edition only the scope adapter does, and without any accepted key neither.
 * The key and its owner stay with the key check and are not handed to the core. Nothing here
 * changes the edition.
 */
public class ASTBuilder {

	private static final char NONE = 'n';

	private static final char FREE = 'f';

	private static final char FULL = 'p';

	/**
	 * The edition as last read; '\0' until read again.
	 */
	private static char type = '\0';

	private ASTBuilder() {
	}

	/**
	 * Forgets the edition read last, so the next question reads it again (after a new key was
	 * entered).
	 */
	public static synchronized void resetType() {
		type = '\0';
	}

	private static synchronized char getType() {
		if (type == '\0') {
			type = readType();
		}
		return type;
	}

	private static char readType() {
		Object workspace;
		try {
			workspace = ResourcesPlugin.getWorkspace();
		} catch (IllegalStateException e) {
			return NONE;
		}
		if (Platform.getAdapterManager().getAdapter(workspace, INode.class) != null) {
			return FULL;
		}
		if (Platform.getAdapterManager().getAdapter(workspace, IScope.class) != null) {
			return FREE;
		}
		return NONE;
	}

	/**
	 * True when the key check has put an edition in force.
	 */
	public static boolean isValid() {
		return getType() != NONE;
	}

	/**
	 * The key check does not tell the core about trial keys.
	 */
	public static boolean isTrial() {
		return false;
	}

	/**
	 * The key check does not tell the core about enterprise keys apart from other full keys.
	 */
	public static boolean isKASTE() {
		return false;
	}

	/**
	 * True when a full key is in force.
	 */
	public static boolean isKASTP() {
		return getType() == FULL;
	}

	/**
	 * The key is kept by the key check; null here.
	 */
	public static String getK() {
		return null;
	}

	/**
	 * The key owner is kept by the key check; null here.
	 */
	public static String getU() {
		return null;
	}

}
