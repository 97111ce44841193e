package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.perspective.FlashPerspectiveFactory;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The Flash perspective shows the Flash Explorer, which shows a Flash project with its library nodes. */
public class FlashExplorerPlatformTest {

	@Test
	public void perspectiveShowsProjectInExplorer() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective(FlashPerspectiveFactory.ID,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertEquals(FlashPerspectiveFactory.ID, page.getPerspective().getId());
		FlashExplorer explorer = (FlashExplorer) page.findView(FlashExplorer.VIEW_ID);
		assertNotNull("no Flash Explorer in the perspective", explorer);

		IProject project = UiTestSupport.createFlashProject("ExplorerProject");
		// a SWC dropped into the template's auto library folder
		IFile swc = project.getFile("lib/textLayout.swc");
		InputStream in = new FileInputStream("target/flex-sdk/frameworks/libs/textLayout.swc");
		try {
			swc.create(in, true, null);
		} finally {
			in.close();
		}
		UiTestSupport.waitForJobs();

		TreeViewer viewer = explorer.getViewer();
		viewer.refresh();
		List<Object> top = children(viewer, project);
		assertTrue(top.toString(), top.contains(project.getFolder("src")));
		VirtualSdkFolder sdkNode = null;
		for (Object child : top) {
			if (child instanceof VirtualSdkFolder) {
				sdkNode = (VirtualSdkFolder) child;
			}
		}
		assertNotNull("no SDK node in " + top, sdkNode);
		assertEquals(((IFlashProject) project.getAdapter(IFlashProject.class)).getSdkName(), sdkNode.getName());
		List<Object> sdkSwcs = children(viewer, sdkNode);
		assertFalse(sdkSwcs.isEmpty());
		assertTrue(sdkSwcs.get(0) instanceof VirtualSdkSwc);

		// shown as a library of the class path, with the definitions it holds below it
		assertTrue(children(viewer, project.getFolder("lib")).contains(swc));
		List<Object> definitions = children(viewer, swc);
		assertFalse("the SWC shows nothing", definitions.isEmpty());
		assertTrue(definitions.get(0) instanceof IFEElement);
	}

	/** What the tree shows below the element once it is expanded. */
	private static List<Object> children(TreeViewer viewer, Object element) {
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
