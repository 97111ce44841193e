/*
 * Builds the profiler perspective's starting layout. It adds shortcuts to other perspectives and
 * default action sets, hides the editor area, then places profiler views in folders relative to
 * one another. Each folder is anchored to a view added just before it, so the order of the addView
 * and createFolder calls matters.
 */
package com.mitator.fdt.ui.profiler.perspectives;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ProfilerPerspectiveFactory implements IPerspectiveFactory {

    /**
     * Adds action sets to be visible by default.
     */
    private void addActionSets(IPageLayout layout) {
        layout.addActionSet("org.eclipse.debug.ui.launchActionSet"); //$NON-NLS-1$
        layout.addActionSet("org.eclipse.debug.ui.profileActionSet"); //$NON-NLS-1$
        layout.addActionSet(IPageLayout.ID_NAVIGATE_ACTION_SET);
    }

    /**
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.addPerspectiveShortcut("org.eclipse.ui.resourcePerspective"); //$NON-NLS-1$
        layout.addPerspectiveShortcut("org.eclipse.team.ui.TeamSynchronizingPerspective"); //$NON-NLS-1$
        layout.addPerspectiveShortcut("org.eclipse.team.cvs.ui.cvsPerspective"); //$NON-NLS-1$
        layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective"); //$NON-NLS-1$
        layout.addPerspectiveShortcut(FDTUIPlugin.ID_PLUGIN + ".Perspective");
        layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective"); //$NON-NLS-1$

        addActionSets(layout);

        IFolderLayout topMiddle;
        String EDITOR_AREA = layout.getEditorArea();
        // The editor area stays hidden but still anchors the top view, the bottom folder and the
        // outline placeholder.
        layout.setEditorAreaVisible(false);

        layout.addView("com.mitator.fdt.ui.profiler.views.profileMonitor",
                IPageLayout.TOP, 0.25f, EDITOR_AREA);

        // The left part keeps the 0.25 ratio, so the monitor keeps a quarter of its width and this
        // folder gets the other three quarters.
        topMiddle = layout.createFolder("topMiddle", IPageLayout.RIGHT, 0.25f, "com.mitator.fdt.ui.profiler.views.profileMonitor");
        topMiddle.addView("com.mitator.fdt.ui.profiler.views.memoryGraph");

        // Splits the graph's 75% again at 0.65, leaving it about 48.75% of the width and the
        // console folder about 26.25%.
        IFolderLayout topRight = layout.createFolder("topRight", IPageLayout.RIGHT, 0.65f, "com.mitator.fdt.ui.profiler.views.memoryGraph");
        topRight.addView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
        topRight.addPlaceholder("org.eclipse.debug.ui.DebugView"); //$NON-NLS-1$

        IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.3F, EDITOR_AREA);
        bottom.addView("com.mitator.fdt.ui.profiler.views.liveObjects");
        // The :* suffix lets view instances with any secondary id, such as several snapshots, open
        // in this folder.
        bottom.addPlaceholder("com.mitator.fdt.ui.profiler.views.memorySnapshot:*");
        bottom.addPlaceholder("com.mitator.fdt.ui.profiler.views.comparedMemorySnapshot:*");

        layout.addPlaceholder(IPageLayout.ID_OUTLINE, IPageLayout.RIGHT, 0.65F, EDITOR_AREA);
        
    }
}
