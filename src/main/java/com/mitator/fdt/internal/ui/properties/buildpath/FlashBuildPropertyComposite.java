/*
 * Builds the body of the build path property page. It is a tab folder with Source, Projects,
 * Library, SDK Library and Build Order tabs, plus an optional output folder field with a Browse
 * button below it. The Source and Library tabs are created only when their flags are set. Widgets
 * are public fields for a controlling class to wire up, and fields for omitted parts stay null.
 * Each tab item carries its Tabs constant as data, which the constructor uses to open on a
 * requested tab.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class FlashBuildPropertyComposite extends Composite {

	public enum Tabs {
		SOURCE, PROJECTS, LIBRARY, SDK_LIBRARY, ORDER
	}

	/**
	 * One-shot request for the tab to show first. Set it before constructing a composite; the
	 * constructor selects the matching tab and then clears it. It is static, so every instance
	 * shares it.
	 */
	public static Tabs initialTabItem = null;

	public Text outputFolder;

	public Button browseOutputFolder;

	public FlashBuildPropertySourceComposite sourceProperties;

	public FlashBuildPropertyProjectsComposite projectsProperties;

	public FlashBuildPropertyLibraryComposite libraryProperties;

	public FlashBuildPropertySdkLibraryComposite sdkLibraryProperties;

	public FlashBuildPropertyOrderComposite orderProperties;

	public TabItem sourceItem;

	public TabItem projectsItem;

	public TabItem libraryItem;

	public TabItem sdkLibraryItem;

	public TabItem orderItem;

	private final FlashBuildPropertyControl flashBuildPropertyControl;

	private final boolean hasSourceItem;

	private final boolean hasLibraryItem;

	private final boolean hasOutputFolderItem;

	public FlashBuildPropertyComposite(
			FlashBuildPropertyControl flashBuildPropertyControl,
			ClasspathWrap classpathWrap, Composite parent, int style,
			boolean hasSourceItem, boolean hasLibraryItem,
			boolean hasOutputFolderItem) {
		super(parent, style);
		this.flashBuildPropertyControl = flashBuildPropertyControl;
		this.hasSourceItem = hasSourceItem;
		this.hasLibraryItem = hasLibraryItem;
		this.hasOutputFolderItem = hasOutputFolderItem;
		// Runs last because initGUI reads the three flags assigned above.
		initGUI(classpathWrap);
	}

	private void initGUI(ClasspathWrap classpathWrap) {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.marginBottom = 0;
			thisLayout.marginHeight = 0;
			thisLayout.marginLeft = 0;
			thisLayout.marginRight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.marginHeight = 0;
			this.setLayout(thisLayout);
			this.setSize(600, 600);
			{
				GridData group1LData = new GridData();
				group1LData.grabExcessHorizontalSpace = true;
				group1LData.grabExcessVerticalSpace = true;
				group1LData.horizontalAlignment = GridData.FILL;
				group1LData.verticalAlignment = GridData.FILL;
				// The folder grabs all excess space, so the tabs fill the composite and the output
				// folder group keeps only its preferred height.
				TabFolder group1 = new TabFolder(this, SWT.NONE);
				group1.setLayoutData(group1LData);
				if (hasSourceItem) {
					sourceProperties = new FlashBuildPropertySourceComposite(
							group1, 0);
					sourceItem = new TabItem(group1, SWT.NONE);
					sourceItem.setText("Source");
					sourceItem.setControl(sourceProperties);
					sourceItem.setData(Tabs.SOURCE);
				}
				// Projects, SDK Library and Build Order tabs are always created, and the tabs
				// appear in creation order.
				projectsProperties = new FlashBuildPropertyProjectsComposite(
						group1, 0, classpathWrap);
				projectsItem = new TabItem(group1, SWT.NONE);
				projectsItem.setText("Projects");
				projectsItem.setControl(projectsProperties);
				projectsItem.setData(Tabs.PROJECTS);
				if (hasLibraryItem) {
					libraryProperties = new FlashBuildPropertyLibraryComposite(
							flashBuildPropertyControl, classpathWrap, group1, 0);
					libraryItem = new TabItem(group1, SWT.NONE);
					libraryItem.setText("Library");
					libraryItem.setControl(libraryProperties);
					libraryItem.setData(Tabs.LIBRARY);
				}
				sdkLibraryProperties = new FlashBuildPropertySdkLibraryComposite(
						flashBuildPropertyControl, classpathWrap, group1, 0);
				sdkLibraryItem = new TabItem(group1, SWT.NONE);
				sdkLibraryItem.setText("SDK Library");
				sdkLibraryItem.setControl(sdkLibraryProperties);
				sdkLibraryItem.setData(Tabs.SDK_LIBRARY);
				orderProperties = new FlashBuildPropertyOrderComposite(group1,
						0);
				orderItem = new TabItem(group1, SWT.NONE);
				orderItem.setText("Build Order");
				orderItem.setControl(orderProperties);
				orderItem.setData(Tabs.ORDER);
				if (hasOutputFolderItem) {
					// Added to this composite rather than the tab folder, so it sits below the
					// tabs in the single-column layout.
					Group group2 = new Group(this, SWT.NONE);
					GridLayout group2Layout = new GridLayout(2, false);
					group2.setLayout(group2Layout);
					GridData group2LData = new GridData(GridData.FILL_HORIZONTAL);
					group2.setLayoutData(group2LData);
					group2.setText("Default output folder:");
					outputFolder = new Text(group2, SWT.BORDER);
					outputFolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					browseOutputFolder = new Button(group2, SWT.NONE);
					browseOutputFolder.setText("Browse...");

				}

				// Matches by identity against each tab's Tabs data. When no tab matches, the
				// selection is left unchanged. Examples are a null request, or a LIBRARY request
				// while hasLibraryItem is false.
				TabItem[] tabItems = group1.getItems();
				for (TabItem ti : tabItems) {
					if (ti.getData() == initialTabItem) {
						group1.setSelection(ti);
					}
				}
				// Cleared even when nothing matched, so a stale request never carries over to the
				// next composite.
				initialTabItem = null;
			}
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
