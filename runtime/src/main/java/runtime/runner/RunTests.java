/*
 * Collects JUnit test classes, either by the names Runner splits from runner.args or by scanning
 * this bundle's "tests" folder, and runs each one on a single JUnitCore. The failures of all
 * classes are summed into the returned code, which Runner stores in runner.exit.
 */
package runtime.runner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs JUnit test classes inside the running workbench: the ones named as arguments, or else every
 * *PlatformTest class of the tests packed into this bundle (target/test-classes). Exit code: the failure count.
 */
public class RunTests implements Runner.Action {

	@Override
	public int run(String[] args) throws Exception {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		ClassLoader loader = getClass().getClassLoader();
		// An argument that names no loadable class throws here before any test runs, and Runner
		// turns that into exit code 2.
		if (args.length > 0) {
			for (String name : args) {
				classes.add(loader.loadClass(name));
			}
		} else {
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			// Searches the folder recursively; findEntries gives null when nothing matches, so the
			// loop guard treats that as no classes.
			Enumeration<URL> entries = bundle.findEntries("tests", "*PlatformTest.class", true);
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				// "/tests/com/example/FooPlatformTest.class" loses its "/tests/" prefix and
				// ".class" suffix and becomes "com.example.FooPlatformTest".
				String name = path.substring("/tests/".length(), path.length() - ".class".length()).replace('/', '.');
				classes.add(loader.loadClass(name));
			}
		}
		JUnitCore junit = new JUnitCore();
		int failures = 0;
		for (Class<?> test : classes) {
			Result result = junit.run(test);
			System.out.println("test " + test.getName() + ": " + result.getRunCount() + " run, "
					+ result.getFailureCount() + " failed");
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getMessage());
				System.out.println(failure.getTrace());
			}
			// Summed over all classes, so with three failures in one class and two in another the
			// action returns 5.
			failures += result.getFailureCount();
		}
		return failures;
	}
}
