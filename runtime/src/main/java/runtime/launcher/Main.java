package runtime.launcher;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the Equinox runtime that runtime/start lays out, runs the application, shuts the framework down and exits
 * with the runner's exit code (EclipseStarter.main alone leaves the JVM running after the workbench closes).
 */
public class Main {

	public static void main(String[] args) throws Exception {
		int code = 0;
		try {
			Object result = EclipseStarter.run(args, null);
			if (result instanceof Integer && ((Integer) result).intValue() != 0) {
				code = ((Integer) result).intValue();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			code = 13;
		} finally {
			try {
				EclipseStarter.shutdown();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		String runner = System.getProperty("runner.exit");
		if (runner != null) {
			code = Integer.parseInt(runner);
		}
		System.exit(code);
	}
}
