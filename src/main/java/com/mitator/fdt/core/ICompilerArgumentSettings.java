/*
 * Describes which compiler inputs are passed through and which extra arguments are added, with a
 * shared default instance.
 */
package com.mitator.fdt.core;

import java.util.Collections;
import java.util.List;

public interface ICompilerArgumentSettings {

	/**
	 * Default settings: every pass flag is true and there are no extra arguments;
	 * Collections.emptyList returns an immutable empty list.
	 */
	ICompilerArgumentSettings DEFAULTS = new ICompilerArgumentSettings() {

		@Override
		public boolean getPassSwcs() {
			return true;
		}

		@Override
		public boolean getPassMainclass() {
			return true;
		}

		@Override
		public boolean getPassClasspath() {
			return true;
		}

		@Override
		public boolean getPassRsls() {
			return true;
		}

		@Override
		public boolean getPassExterns() {
			return true;
		}

		@Override
		public List<String> getArguments() {
			return Collections.emptyList();
		}

	};

	List<String> getArguments();

	boolean getPassMainclass();

	boolean getPassClasspath();

	boolean getPassSwcs();

	boolean getPassRsls();

	boolean getPassExterns();

}
