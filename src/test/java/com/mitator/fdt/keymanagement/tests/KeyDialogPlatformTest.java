/*
 * Drives the licence key dialog through a dialog watcher that fills in and answers every shell it
 * is given, recording each answer as a step string. The test first checks the state left by the
 * first start, then triggers gated code, waits for six steps and compares them in order.
 */
package com.mitator.fdt.keymanagement.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.internal.ui.dialogs.MultiInputDialog;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The licence check as it ran at this first start (the runner answered its key dialog with "Use Free"), and its
 * key dialog opened again the way the program's licence action opens it: an empty key and a wrong key are
 * refused, "Use Free" leaves the program in free mode with its notice, and a gated job answers with its
 * free-mode text.
 */
public class KeyDialogPlatformTest {

	@Test
	public void refusesEmptyAndWrongKeysAndRunsInFreeMode() throws Exception {
		Object workspace = ResourcesPlugin.getWorkspace();
		// The first start sets this UI preference, so its presence shows the start-up licence
		// check ran.
		assertTrue("first start recorded",
				InstanceScope.INSTANCE.getNode("com.mitator.fdt.ui").getBoolean("useFlashNature", false));
		assertTrue("key dialog opened at start", FDTCorePlugin.inputObject instanceof MultiInputDialog);
		Object gate = Platform.getAdapterManager().getAdapter(workspace, IScope.class);
		assertNotNull("free-mode gate installed", gate);
		// In free mode no INode adapter is registered for the workspace.
		assertNull("no full-edition adapters", Platform.getAdapterManager().getAdapter(workspace, INode.class));
		assertTrue(FDTCorePlugin.getDefault().getPreferenceStore().getBoolean("showWelcomeScreenOnStartUpAlways", false));

		final List<String> steps = new ArrayList<String>();
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			Button ok = Workbench.find(shell, Button.class, "OK");
			// Only the key dialog shows "E-Mail:"; every other shell is a message box that is
			// recorded and closed with OK.
			if (text.contains("E-Mail:")) {
				Text[] fields = ((MultiInputDialog) shell.getData()).texts;
				Text email = fields[0];
				Text key = fields[1];
				// No step yet means this is the dialog's first opening; the later opening is
				// answered with "Use Free".
				if (steps.isEmpty()) {
					email.setText("someone@example.org");
					key.setText("");
					// With an empty key, OK is expected to be disabled and the hint shown, giving
					// "empty:false:true".
					steps.add("empty:" + ok.isEnabled() + ":" + Workbench.text(shell).contains("Please enter a valid license key."));
					key.setText("AAAA-BBBB-CCCC-DDDD-EEEE");
					// Any non-empty key enables OK, so the key is refused only after OK is
					// pressed, which step 2 records as "License key is invalid.".
					steps.add("wrong:" + ok.isEnabled());
					Workbench.press(shell, "OK");
				} else {
					steps.add("free");
					Workbench.press(shell, "Use Free");
				}
			} else {
				// Whitespace runs are collapsed so the contains checks below match text that wraps
				// across lines.
				steps.add(text.trim().replaceAll("\\s+", " "));
				Workbench.press(shell, "OK");
			}
			return true;
		});
		try {
			// Nothing else in the test opens a dialog, so the six expected steps follow from these
			// two calls and the answers given to them.
			FDTCorePlugin.coreObject.toString();
			assertFalse("only available in the full edition", gate.equals(new Object()));
			// Waits until the six steps are recorded.
			Workbench.waitFor(10000, () -> steps.size() > 5);
		} finally {
			// Stopping in finally keeps the watcher from answering dialogs in later tests, even
			// when the wait fails.
			watcher.stop();
		}
		assertEquals("empty:false:true", steps.get(0));
		assertEquals("wrong:true", steps.get(1));
		assertTrue(steps.toString(), steps.get(2).contains("License key is invalid."));
		assertEquals("free", steps.get(3));
		assertTrue(steps.toString(), steps.get(4).contains("is running in free mode."));
		assertTrue(steps.toString(), steps.get(5).contains("This feature is only available in"));
		// Exactly six steps, so no extra dialog appeared.
		assertEquals(steps.toString(), 6, steps.size());
		assertTrue("free mode still installed", Platform.getAdapterManager().getAdapter(workspace, IScope.class)
				.equals("Extract to constant"));
	}
}
