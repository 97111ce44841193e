/*
 * Starts the runtime headless with CheckBundles in a fresh temporary workspace and waits up to
 * five minutes. The child's exit code must be 0, and every symbolic name listed in
 * target/runtime/program.list must appear in its output after the "active   " prefix.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Starts the laid-out runtime (runtime/start -headless) and fails if a program bundle does not activate. */
public class StartIT {

	@Test
	public void everyProgramBundleActivates() throws Exception {
		File workspace = Files.createTempDirectory("workspace").toFile();
		File output = new File(workspace.getParentFile(), workspace.getName() + ".out");
		Process p = new ProcessBuilder("runtime/start", "-nobuild", "-data", workspace.getPath(), "-headless",
				"runtime.runner.CheckBundles").redirectErrorStream(true).redirectOutput(output).start();
		// A false result from waitFor means the timeout passed before the process ended.
		assertTrue("runtime did not exit within 5 minutes", p.waitFor(5, TimeUnit.MINUTES));
		String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		assertEquals(text, 0, p.exitValue());
		// Reads one symbolic name per line of the list.
		for (String id : Files.readAllLines(new File("target/runtime/program.list").toPath())) {
			// The match is case-sensitive, so a bundle printed as "INACTIVE com.example" does not
			// satisfy "active   com.example".
			assertTrue(id + " did not activate:\n" + text, text.contains("active   " + id));
		}
	}
}
