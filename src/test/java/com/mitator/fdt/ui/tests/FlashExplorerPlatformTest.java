/*
 * Drives the Flash Explorer as a user would, through its tree viewer and pop-up menu, and then
 * checks the resources and project settings that result. Dialogs opened by the menu actions are
 * handled by a DialogWatcher callback that recognises each dialog by its title, fills it in and
 * presses a button. popUp selects an element and walks the menu labels down to the action.
 * children expands a node and returns the data behind its child items. select and updateReferences
 * work inside the refactoring dialogs. Each test creates its own project;
 * popUpActionsActOnSelection and renamePackage delete theirs when they finish.
 */
package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.perspective.FlashPerspectiveFactory;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The Flash perspective shows the Flash Explorer, which shows a Flash project with its library nodes. */
public class FlashExplorerPlatformTest {

	@Test
	public void perspectiveShowsProjectInExplorer() throws Exception {
		// Switches the active window to the Flash perspective, which must contain the Flash
		// Explorer view.
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective(FlashPerspectiveFactory.ID,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertEquals(FlashPerspectiveFactory.ID, page.getPerspective().getId());
		FlashExplorer explorer = (FlashExplorer) page.findView(FlashExplorer.VIEW_ID);
		assertNotNull("no Flash Explorer in the perspective", explorer);

		// This project is never deleted, so its name has to be free in the workspace.
		IProject project = Workbench.createWizardProject("ExplorerProject");
		// a SWC dropped into the template's auto library folder
		IFile swc = project.getFile("lib/textLayout.swc");
		// The SWC is copied from the SDK unpacked under target, and the relative path depends on
		// the working directory. The stream is closed in finally, even if create fails.
		InputStream in = new FileInputStream("target/flex-sdk/frameworks/libs/textLayout.swc");
		try {
			swc.create(in, true, null);
		} finally {
			in.close();
		}
		// Waits for the build so the class path includes the new SWC before the tree is read.
		Workbench.waitForBuild();

		TreeViewer viewer = explorer.getViewer();
		// Refreshing makes the viewer show resources created after its tree was built.
		viewer.refresh();
		List<Object> top = children(viewer, project);
		assertTrue(top.toString(), top.contains(project.getFolder("src")));
		VirtualSdkFolder sdkNode = null;
		// If several SDK nodes appear, the last one wins.
		for (Object child : top) {
			if (child instanceof VirtualSdkFolder) {
				sdkNode = (VirtualSdkFolder) child;
			}
		}
		assertNotNull("no SDK node in " + top, sdkNode);
		// The SDK node must be labelled with the name of the project's SDK.
		assertEquals(((IFlashProject) project.getAdapter(IFlashProject.class)).getSdkName(), sdkNode.getName());
		List<Object> sdkSwcs = children(viewer, sdkNode);
		assertFalse(sdkSwcs.isEmpty());
		assertTrue(sdkSwcs.get(0) instanceof VirtualSdkSwc);

		// shown as a library of the class path, with the definitions it holds below it
		assertTrue(children(viewer, project.getFolder("lib")).contains(swc));
		// Expanding the SWC must list the definitions inside it as explorer elements.
		List<Object> definitions = children(viewer, swc);
		assertFalse("the SWC shows nothing", definitions.isEmpty());
		assertTrue(definitions.get(0) instanceof IFEElement);
	}

	/**
	 * The explorer's pop-up menu on selected elements: rename and move a class, add a folder to the class path,
	 * change the SDK of a project whose SDK is no longer registered, set the project type, delete a folder.
	 */
	@Test
	public void popUpActionsActOnSelection() throws Exception {
		FlashExplorer explorer = (FlashExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(FlashExplorer.VIEW_ID);
		final IProject project = Workbench.createWizardProject("ActionsProject");
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		Workbench.write(project, "src/app/Shape.as", "package app {\n\tpublic class Shape {\n\t}\n}\n");
		project.getFolder("src/user").create(true, true, null);
		IFolder assets = project.getFolder("assets");
		assets.create(true, true, null);
		// a project whose SDK is no longer registered: Change SDK offers the default one
		String sdkName = flashProject.getSdkName();
		// The original name is kept because the check after Change SDK expects exactly that name
		// back.
		flashProject.setSdkName("Removed SDK");
		Workbench.waitForBuild();
		// Chooses the action by dialog title. Progress dialogs return false. An unexpected title
		// fails with that dialog's text. Every other dialog returns true after being acted on, and
		// most of them are then closed with OK.
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			switch (shell.getText()) {
			case "Rename":
				Workbench.find(shell, Text.class, null).setText("Figure");
				updateReferences(shell);
				break;
			case "Move":
				assertTrue(select(Workbench.find(shell, Tree.class, null).getItems(), project.getFolder("src/user")));
				updateReferences(shell);
				break;
			case "Set Project Type":
				Combo types = Workbench.find(shell, Combo.class, null);
				// select() does not send a Selection event, so the listeners are notified by hand;
				// otherwise the dialog would not take up the new type.
				types.select(Arrays.asList(types.getItems()).indexOf("Flex 4.5 Web"));
				types.notifyListeners(SWT.Selection, null);
				break;
			case "Change SDK":
			case "FDT": // the free mode's notice
				break;
			case "Delete Resources":
				// Delete Resources is confirmed with its default button and returns early, so OK
				// is not pressed.
				shell.getDefaultButton().notifyListeners(SWT.Selection, null);
				return true;
			default:
				if (shell.getData() instanceof ProgressMonitorDialog) {
					return false;
				}
				throw new AssertionError(text);
			}
			Workbench.press(shell, "OK");
			return true;
		});
		try {
			popUp(explorer, project.getFile("src/app/Shape.as"), "Rename");
			// Polls for up to 60 seconds, and on failure reports every dialog the watcher has
			// seen.
			assertTrue(watcher.all(), Workbench.waitFor(60000, () -> project.getFile("src/app/Figure.as").exists()));
			Workbench.waitForBuild(); // the move reads the class as the build after the rename parsed it
			popUp(explorer, project.getFile("src/app/Figure.as"), "Move");
			assertTrue(watcher.all(), Workbench.waitFor(60000, () -> project.getFile("src/user/Figure.as").exists()));
			String figure = Workbench.read(project.getFile("src/user/Figure.as"));
			// The move must also rewrite the package declaration to match the new folder.
			assertTrue(figure, figure.startsWith("package user {\n\tpublic class Figure"));
			// in free mode a second source folder is refused
			popUp(explorer, assets, "Classpath", "Add to Classpath");
			// The refusal is checked both by its notice text and by the class path, where index -1
			// means assets is not a source entry.
			assertTrue(watcher.all(), watcher.all().contains("Multiple source folders in one project are not available in FDT Free."));
			flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
			assertEquals(-1, flashProject.getServiceFactory().getClasspath().indexOf(assets, ClasspathEntryType.SOURCE));
			popUp(explorer, project, "Flash Project", "Change SDK");
			Workbench.waitForBuild();
			flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
			assertEquals(sdkName, flashProject.getSdkName());
			popUp(explorer, project, "Flash Project", "Set Project Type");
			Workbench.waitForBuild();
			flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
			// Setting the type must store the type hint and put spark.swc among the SDK SWC paths.
			assertEquals("Flex 4.5 Web", flashProject.getLastProjectTypeHint());
			assertTrue(flashProject.getServiceFactory().getClasspath().getRawSdkSwcPaths().contains("frameworks/libs/spark.swc"));
			popUp(explorer, assets, "Delete");
			assertTrue(watcher.all(), Workbench.waitFor(60000, () -> !assets.exists()));
		} finally {
			watcher.stop();
			// Runs even after a failure, so the project and its content are removed whatever the
			// outcome.
			project.delete(true, true, null);
		}
	}

	/** Renaming a package from the explorer moves its class to the new package, and no job fails on the old folder. */
	@Test
	public void renamePackage() throws Exception {
		FlashExplorer explorer = (FlashExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(FlashExplorer.VIEW_ID);
		final IProject project = Workbench.createProject("Orchard");
		Workbench.write(project, "src/market/Apple.as", "package market {\n\tpublic class Apple {\n\t}\n}\n");
		Workbench.waitForBuild();
		explorer.getViewer().refresh();
		// Only progress dialogs and a single Rename dialog are expected; the Rename dialog renames
		// the package folder to fruit.
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			if (shell.getData() instanceof ProgressMonitorDialog) {
				return false;
			}
			assertEquals(text, "Rename", shell.getText());
			Workbench.find(shell, Text.class, null).setText("fruit");
			updateReferences(shell);
			Workbench.press(shell, "OK");
			return true;
		});
		// the export markers' jobs, and the results of those that failed
		final List<Job> markerJobs = Collections.synchronizedList(new ArrayList<Job>());
		final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
		// Jobs are recorded when they are scheduled, so later failures can be traced back to them.
		// Only error results of those recorded jobs count as failures. Both lists are synchronized
		// because job listeners are called from other threads.
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob().getName().equals("Correct Markers")) {
					markerJobs.add(event.getJob());
				}
			}

			@Override
			public void done(IJobChangeEvent event) {
				if (markerJobs.contains(event.getJob()) && event.getResult().getSeverity() == IStatus.ERROR) {
					failures.add(event.getResult().getMessage());
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			popUp(explorer, project.getFolder("src/market"), "Rename");
			IFile apple = project.getFile("src/fruit/Apple.as");
			assertTrue(watcher.all(), Workbench.waitFor(60000, () -> apple.exists()));
			Workbench.waitForBuild();
			// Joining each marker job makes sure all of them have finished before failures are
			// checked. The list is copied to an array first because the listener may still be
			// adding to it while the loop runs.
			for (Job job : markerJobs.toArray(new Job[0])) {
				job.join();
			}
			// Comparing with an empty list prints the failure messages if there are any.
			assertEquals(Collections.emptyList(), failures);
			assertTrue(Workbench.read(apple), Workbench.read(apple).startsWith("package fruit {"));
		} finally {
			// Removed in finally, so the global job listener does not outlive this test.
			Job.getJobManager().removeJobChangeListener(listener);
			watcher.stop();
			project.delete(true, true, null);
		}
	}

	/** Selects the element in the explorer and clicks the entry of the pop-up menu (after the submenus' labels). */
	private static void popUp(FlashExplorer explorer, Object element, String... labels) {
		explorer.getViewer().setSelection(new StructuredSelection(element), true);
		// Confirms the selection took before the menu is opened on it.
		assertEquals(element, ((IStructuredSelection) explorer.getViewer().getSelection()).getFirstElement());
		Menu menu = explorer.getViewer().getControl().getMenu();
		for (String label : labels) {
			// The Show event makes the menu fill in its items, including the items of a submenu
			// reached on an earlier pass.
			menu.notifyListeners(SWT.Show, new Event());
			MenuItem found = null;
			for (MenuItem item : menu.getItems()) {
				// Mnemonic markers are stripped, and a label only has to match the start of the
				// item text. When several items match, the last one is used.
				if (item.getText().replace("&", "").startsWith(label)) {
					found = item;
				}
			}
			assertTrue(label + " not enabled", found != null && found.isEnabled());
			// A submenu becomes the menu for the next label; an item without a submenu is clicked
			// by sending it a Selection event.
			if (found.getMenu() != null) {
				menu = found.getMenu();
			} else {
				found.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/** Checks the refactoring's box that makes a class refactoring of a file's rename or move. */
	private static void updateReferences(Shell shell) {
		Button box = Workbench.find(shell, Button.class, "Update references");
		// setSelection does not send an event, so the listeners are notified to make the dialog
		// take up the change.
		box.setSelection(true);
		box.notifyListeners(SWT.Selection, null);
	}

	/** Selects the shown item of the element in the tree, as a click does. */
	private static boolean select(TreeItem[] items, Object element) {
		for (TreeItem item : items) {
			// Searches depth-first through the items already created, and stops at the first item
			// whose data equals the element.
			if (element.equals(item.getData())) {
				item.getParent().setSelection(item);
				Event event = new Event();
				// The event carries the item, matching what a real click would send.
				event.item = item;
				item.getParent().notifyListeners(SWT.Selection, event);
				return true;
			}
			if (select(item.getItems(), element)) {
				return true;
			}
		}
		return false;
	}

	/** What the tree shows below the element once it is expanded. */
	private static List<Object> children(TreeViewer viewer, Object element) {
		// Expanding one level creates the child items, so testFindItem and getItems can see them.
		viewer.expandToLevel(element, 1);
		TreeItem item = (TreeItem) viewer.testFindItem(element);
		assertNotNull("not shown: " + element, item);
		List<Object> result = new ArrayList<Object>();
		for (TreeItem child : item.getItems()) {
			result.add(child.getData());
		}
		return result;
	}
}
