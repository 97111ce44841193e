package com.mitator.fdt.core.launch.compile;

import java.lang.reflect.Proxy;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.Test;

/** Resetting the compiler of one launch configuration. */
public class CompilerRunnableManangerTest {

	/** A configuration that was never compiled (or is already reset) has nothing to reset. */
	@Test
	public void resetWithoutStoredRunnable() {
		ILaunchConfiguration configuration = (ILaunchConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ILaunchConfiguration.class },
				(proxy, method, args) -> method.getName().equals("getName") ? "neverCompiled" : null);
		CompilerRunnableMananger.resetCompiler(configuration);
	}
}
