/*
 * Receives session and build events. CompilerRunnableMananger calls clean with the outputs of
 * dropped runnables, and calls cleanAll on a full reset.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;
import java.util.Set;

public interface ICompilerListener
{

	void startSession();

	void sessionFinish();

	void startBuild(File output);

	void clean(Set<File> outputs);

	/**
	 * Remove all content.
	 */
	void cleanAll();
}
