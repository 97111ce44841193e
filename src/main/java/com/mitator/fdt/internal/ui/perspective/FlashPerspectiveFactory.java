/*
 * Builds the initial layout of the Flash perspective. createInitialLayout first adds shortcuts to
 * other perspectives, then defineActions registers new-wizard and show-view shortcuts,
 * defineLayout places the views in folders around the editor area, and addActionSets enables the
 * launch, profile and navigate action sets. Wizard identifiers are formed by appending a
 * ".wizards." suffix to the plugin ID.
 */
package com.mitator.fdt.internal.ui.perspective;

import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class FlashPerspectiveFactory implements IPerspectiveFactory {

	/**
	 * Plugin ID with ".Perspective" appended, giving this perspective's identifier.
	 */
	public static final String ID = FDTUIPlugin.ID_PLUGIN + ".Perspective";

	/**
	 * Held as a constant because the Ant view is used twice: as a show-view shortcut and as a tab
	 * in the bottom-left folder.
	 */
	private static final String ORG_ECLIPSE_ANT_UI_VIEWS_ANT_VIEW = "org.eclipse.ant.ui.views.AntView";

	/**
	 * Creates and initializes the layout of the Flash perspective.
	 * 
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		// initialize Perspective Shortcuts
		layout.addPerspectiveShortcut("org.eclipse.ui.resourcePerspective");
		layout.addPerspectiveShortcut("org.eclipse.team.ui.TeamSynchronizingPerspective");
		layout.addPerspectiveShortcut("org.eclipse.team.cvs.ui.cvsPerspective");
		layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective");
		layout.addPerspectiveShortcut("com.mitator.fdt.ui.profiler.perspectives.Profiling");
		layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective");
		defineActions(layout);
		defineLayout(layout);
		addActionSets(layout);
	}

	private void addActionSets(IPageLayout pLayout) {
		pLayout.addActionSet("org.eclipse.debug.ui.launchActionSet");
		pLayout.addActionSet("org.eclipse.debug.ui.profileActionSet");
		pLayout.addActionSet("org.eclipse.ui.NavigateActionSet");
	}

	public void defineActions(IPageLayout layout) {
		// add shortcuts for new wizards
		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder");
		// Each new-wizard ID is the plugin ID followed by ".wizards." and the wizard name, so
		// renaming the plugin ID changes all of them.
		layout
				.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
						+ ".wizards.NewMxmlClassWizard");
		layout
				.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
						+ ".wizards.NewASClassWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewASInterfaceWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewVariableWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewFunctionWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewNamespaceWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewFlaWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewASPackageWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewASSourcefolderWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewPathVariableLibraryWizard");
		layout.addNewWizardShortcut(FDTUIPlugin.ID_PLUGIN
				+ ".wizards.NewASProjectWizard");

		// add shortcuts for views
		layout.addShowViewShortcut(FlashExplorer.VIEW_ID);
		layout.addShowViewShortcut(FDTUIConstants.ASDOC_VIEW_ID);
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
		layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
		layout.addShowViewShortcut("org.eclipse.ui.console.ConsoleView");
		layout.addShowViewShortcut("org.eclipse.ui.views.ResourceNavigator");
		layout.addShowViewShortcut(ORG_ECLIPSE_ANT_UI_VIEWS_ANT_VIEW);
		layout.addShowViewShortcut("org.eclipse.ui.views.PropertySheet");
	}

	public void defineLayout(IPageLayout layout) {
		// The editor area's ID is the reference part that the top-left and bottom-right folders
		// split.
		String editorArea = layout.getEditorArea();

		// Top left: Flash Explorer view
		IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT,
				0.26f, editorArea);
		// The split ratio sizes the left or top part, so with 0.26 the explorer column takes about
		// 26% of the width and the editor keeps about 74%.
		topLeft.addView(FlashExplorer.VIEW_ID);

		// Bottom left: Outline and Ant views
		IFolderLayout bottomLeft = layout.createFolder("bottomLeft",
				IPageLayout.BOTTOM, 0.50f, "topLeft");
		bottomLeft.addView(IPageLayout.ID_OUTLINE);
		bottomLeft.addView(ORG_ECLIPSE_ANT_UI_VIEWS_ANT_VIEW);

		// Bottom right: Problems, Tasks, Console and ASDoc views
		IFolderLayout bottomRight = layout.createFolder("bottomRight",
				IPageLayout.BOTTOM, 0.70f, editorArea);
		bottomRight.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottomRight.addView(IPageLayout.ID_TASK_LIST);
		bottomRight.addView("org.eclipse.ui.console.ConsoleView");
		bottomRight.addView(FDTUIConstants.ASDOC_VIEW_ID);
	}
}
