package runtime.runner;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the action named by the system property runner.action (a class of this bundle that implements
 * {@link Action}) once the workbench has started, prints its result, stores the exit code in runner.exit and
 * closes the workbench. Used by runtime/start -headless; not part of the program.
 */
public class Runner implements IStartup {

	public interface Action {
		/** @return 0 when the action succeeded */
		int run(String[] args) throws Exception;
	}

	@Override
	public void earlyStartup() {
		final String name = System.getProperty("runner.action");
		if (name == null || name.isEmpty()) {
			return;
		}
		final String argLine = System.getProperty("runner.args", "");
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				int code;
				try {
					Action action = (Action) Class.forName(name).getDeclaredConstructor().newInstance();
					code = action.run(argLine.isEmpty() ? new String[0] : argLine.split(" "));
				} catch (Throwable t) {
					t.printStackTrace(System.out);
					code = 2;
				}
				System.out.println("runner: " + name + " exit " + code);
				System.setProperty("runner.exit", Integer.toString(code));
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
