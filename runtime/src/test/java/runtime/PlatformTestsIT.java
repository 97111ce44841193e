/*
 * Starts the runtime in a child process with a fresh temporary workspace, running RunTests
 * headless, and waits up to 20 minutes for it. The child's combined output goes to a file, is
 * echoed to this test's console, and its exit code must be 0.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Runs every *PlatformTest class inside the started runtime (runtime.runner.RunTests). */
public class PlatformTestsIT {

	@Test
	public void platformTestsPass() throws Exception {
		File workspace = Files.createTempDirectory("workspace").toFile();
		// Places the output file beside the workspace rather than inside it, named after it with
		// ".out", for example "workspace123.out".
		File output = new File(workspace.getParentFile(), workspace.getName() + ".out");
		Process p = new ProcessBuilder("runtime/start", "-nobuild", "-data", workspace.getPath(), "-headless",
				"runtime.runner.RunTests").redirectErrorStream(true).redirectOutput(output).start();
		assertTrue("runtime did not exit within 20 minutes", p.waitFor(20, TimeUnit.MINUTES));
		String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		System.out.println(text);
		// The whole output is the assertion message, so a failing run shows every FAILED line and
		// trace that RunTests printed.
		assertEquals(text, 0, p.exitValue());
	}
}
