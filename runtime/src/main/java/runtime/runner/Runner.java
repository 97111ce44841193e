package runtime.runner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the action named by the system property runner.action (a class of this bundle that implements
 * {@link Action}) once the workbench has started and its start-up dialogs are answered, prints its result,
 * stores the exit code in runner.exit and closes the workbench. Used by runtime/start -headless; not part of
 * the program.
 * <p>
 * Start-up dialogs are answered as a user without a key does: the licence dialog with "Use Free", any other
 * dialog with its default button. So every action runs in free mode, behind the licence check.
 */
public class Runner implements IStartup {

	/** How long the workbench must be free of dialogs before the action runs. */
	private static final long QUIET_MILLIS = 3000;

	public interface Action {
		/** @return 0 when the action succeeded */
		int run(String[] args) throws Exception;
	}

	private long quietSince;

	@Override
	public void earlyStartup() {
		final String name = System.getProperty("runner.action");
		if (name == null || name.isEmpty()) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				Display display = Display.getCurrent();
				if (answerDialog(display)) {
					quietSince = 0;
					display.timerExec(200, this);
					return;
				}
				long now = System.currentTimeMillis();
				if (quietSince == 0) {
					quietSince = now;
				}
				if (now - quietSince < QUIET_MILLIS) {
					display.timerExec(200, this);
					return;
				}
				runAction(name);
			}
		});
	}

	/** Presses "Use Free", or else the default button, of one open dialog; false when none is open. */
	static boolean answerDialog(Display display) {
		java.util.Set<Shell> windows = new java.util.HashSet<Shell>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			windows.add(window.getShell());
		}
		for (Shell shell : display.getShells()) {
			if (!shell.isVisible() || windows.contains(shell)) {
				continue;
			}
			Button button = find(shell, "Use Free");
			if (button == null) {
				button = shell.getDefaultButton();
			}
			if (button != null) {
				System.out.println("runner: answering \"" + shell.getText() + "\" with " + button.getText());
				button.notifyListeners(SWT.Selection, null);
				return true;
			}
		}
		return false;
	}

	private static Button find(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void runAction(String name) {
		String argLine = System.getProperty("runner.args", "");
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
}
