/*
 * Groups builders with dependencies between them, and builds, cleans or stops them together.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.IOException;

public interface IProject {

	void addBuilder(IBuilder builder);

	void dependsOn(IBuilder target, IBuilder source);

	void build(boolean quiet) throws IOException;

	void clean();

	void stop();
}
