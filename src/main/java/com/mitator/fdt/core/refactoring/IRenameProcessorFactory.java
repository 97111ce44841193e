/*
 * Contract for choosing a rename processor by offset or node, with a warning type that tells
 * callers why none was returned.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.dom.CommonNode;

import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;

public interface IRenameProcessorFactory {
	/**
	 * IMPOSSIBLE marks a refused rename target; NONE means no refusal occurred.
	 */
	static public enum WarningMessageType {
		NONE, IMPOSSIBLE
	}
	WarningMessageType getWarningType();
	public abstract RenameProcessor getProcessorForOffset(int offset);
	public abstract RenameProcessor getProcessorForNode(CommonNode nodeAt);

}
