package runtime.runner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Activates every program bundle of the runtime (those under program/), and fails if one does not reach ACTIVE or
 * if the workspace log (which runtime/start -headless empties first) holds an error.
 */
public class CheckBundles implements Runner.Action {

	@Override
	public int run(String[] args) throws Exception {
		int failures = 0;
		Bundle self = FrameworkUtil.getBundle(getClass());
		for (Bundle bundle : self.getBundleContext().getBundles()) {
			if (bundle == self || !bundle.getLocation().contains("/program/")) {
				continue;
			}
			try {
				bundle.start(Bundle.START_TRANSIENT);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			boolean active = bundle.getState() == Bundle.ACTIVE;
			String activator = bundle.getHeaders().get("Bundle-Activator");
			System.out.println((active ? "active   " : "INACTIVE ") + bundle.getSymbolicName()
					+ (activator != null ? " (" + activator + ")" : ""));
			if (!active) {
				failures++;
			}
		}
		File log = Platform.getLogFileLocation().toFile();
		if (log.exists()) {
			String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			for (String entry : text.split("(?m)^(?=!ENTRY )")) {
				if (entry.matches("(?s)!ENTRY \\S+ 4 .*")) {
					System.out.println("log error: " + entry);
					failures++;
				}
			}
		}
		return failures == 0 ? 0 : 1;
	}
}
