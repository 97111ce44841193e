/*
 * Builds and drives the tabbed content of a mobile property page. create wraps a TabFolder whose
 * seven tabs are made by createTabs, addTab and getControl; each tab composite is kept in
 * tabComposites in tab order, and each TabItem carries its Tabs value as data. performDefaults,
 * performApply, performOk and updateValues are forwarded to every tab composite in that order. As
 * a message filter, accept hides any message whose visibility set lacks the selected tab. The
 * folder's selection listener asks the page's message handler to re-evaluate messages whenever the
 * tab changes.
 */
package com.mitator.fdt.internal.ui.launch.properties;

import com.mitator.fdt.internal.ui.launch.properties.tab.AbstractTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.BuildingTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.DeployTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.DigitalSignatureTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.ExtensionsTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.IPropertyControl;
import com.mitator.fdt.internal.ui.launch.properties.tab.IconsTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.PackageContentTabComposite;
import com.mitator.fdt.internal.ui.launch.properties.tab.PropertiesTabComposite;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessage;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessageFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Implementation of &lt;property-content&gt; in mobile PropertyPages.
 * 
 */
public class AbstractMobilePropertiesControl implements IPropertyControl,
        IDialogPageMessageFilter {

    /**
     * Tab captions; addTab pairs each one with its Tabs constant.
     */
    public static final String BUILDING = "Building";
    public static final String PROPERTIES = "Properties";
    public static final String DIGITAL_SIGNATURE = "Digital Signature";
    public static final String ICONS = "Icons";
    public static final String PACKAGE_CONTENTS = "Package Contents";
    public static final String EXTENSIONS = "Extensions";
    public static final String DEPLOY = "Deploy";

    /**
     * Tab composites in the order they appear in the folder; filled by createTabs and walked by
     * the perform and update methods and by getTab.
     */
    List<AbstractTabComposite> tabComposites = new ArrayList<AbstractTabComposite>();
    private final AbstractMobilePropertyPage mobilePropertyPage;
    /**
     * Assigned in create; accept reads its selection, so messages can be filtered only after
     * create has run.
     */
    private TabFolder folder;

    /**
     * The parent argument is not stored; widgets are made later by create, and until then
     * tabComposites is empty, so the forwarding loops have nothing to visit.
     */
    AbstractMobilePropertiesControl(Composite parent,
            AbstractMobilePropertyPage mobilePropertyPage) {
        this.mobilePropertyPage = mobilePropertyPage;
    }

    /**
     * Creates the properties content control.
     * 
     * @param parent
     *            the parent control
     * @return the root control of the properties content.
     */
    public Control create(Composite parent) {
        Composite wrapper = new Composite(parent, SWT.NONE);
        GridLayout pageLayout = new GridLayout();
        wrapper.setLayout(pageLayout);
        wrapper.setSize(600, 600);

        folder = createTabs(wrapper);

        // Switching tabs changes what accept lets through, so messages are recomputed on each
        // selection.
        folder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                mobilePropertyPage.getMessageHandler().updateMessage();
            }
        });

        return wrapper;
    }

    /**
     * @param parent
     *            the parent control
     */
    protected TabFolder createTabs(Composite parent) {
        // Makes the folder fill all the space the wrapper's GridLayout gives it.
        GridData list1LData = new GridData();
        list1LData.grabExcessHorizontalSpace = true;
        list1LData.grabExcessVerticalSpace = true;
        list1LData.horizontalAlignment = GridData.FILL;
        list1LData.verticalAlignment = GridData.FILL;
        TabFolder folder = new TabFolder(parent, SWT.NONE);
        folder.setLayoutData(list1LData);

        // Clearing first keeps the list limited to the composites of this folder if tabs are built
        // again.
        tabComposites.clear();

        // Tab order differs from the enum order: Package Contents comes before Extensions here.
        addTab(folder, BUILDING, Tabs.BUILDING);
        addTab(folder, PROPERTIES, Tabs.PROPERTIES);
        addTab(folder, DIGITAL_SIGNATURE, Tabs.DIGITAL_SIGNATURE);
        addTab(folder, ICONS, Tabs.ICONS);
        addTab(folder, PACKAGE_CONTENTS, Tabs.PACKAGE_CONTENTS);
        addTab(folder, EXTENSIONS, Tabs.EXTENSIONS);
        addTab(folder, DEPLOY, Tabs.DEPLOY);

        return folder;
    }

    protected void addTab(TabFolder folder, String itemText, Tabs tab) {
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText(itemText);

        // The composite is created as a child of the folder and then bound to the item; the Tabs
        // value set as item data is what accept matches against message visibility.
        AbstractTabComposite tabComposite = getControl(tab, folder);
        tabComposites.add(tabComposite);

        item.setControl(tabComposite);
        item.setData(tab);
    }

    protected AbstractTabComposite getControl(Tabs tab, Composite folder) {
        // Set before the composite is constructed, so while it is being built the page reports
        // this tab from getCurrentTabToInit.
        mobilePropertyPage.setCurrentTabToInit(tab);

        switch (tab) {
        case BUILDING:
            return new BuildingTabComposite(folder, mobilePropertyPage);
        case PROPERTIES:
            return new PropertiesTabComposite(folder, mobilePropertyPage);
        case DIGITAL_SIGNATURE:
            return new DigitalSignatureTabComposite(folder, mobilePropertyPage);
        case ICONS:
            return new IconsTabComposite(folder, mobilePropertyPage);
        case EXTENSIONS:
            return new ExtensionsTabComposite(folder, mobilePropertyPage);
        case PACKAGE_CONTENTS:
            return new PackageContentTabComposite(folder, mobilePropertyPage);
        case DEPLOY:
            return new DeployTabComposite(folder, mobilePropertyPage);
        }
        // An empty anonymous subclass is returned for any constant not listed in the switch.
        return new AbstractTabComposite(folder, mobilePropertyPage) {
        };
    }

    /**
     * Sets the defaults.
     */
    public void performDefaults() {
        // Calls the tabs in folder order; an empty list does nothing.
        for (AbstractTabComposite tc : tabComposites) {
            tc.performDefaults();
        }
    }

    /**
     * Applies the changes.
     */
    public void performApply() {
        for (AbstractTabComposite tc : tabComposites) {
            tc.performApply();
        }
    }

    /**
     * Saves all properties.
     */
    public void performOk() {
        for (AbstractTabComposite tc : tabComposites) {
            tc.performOk();
        }
    }

    public void updateValues(boolean active) {
        for (AbstractTabComposite tc : tabComposites) {
            tc.updateValues(active);
        }
    }

    // ---------------------- messages ----------------------------------------

    public boolean accept(IDialogPageMessage dialogPageMessage) {
        // Null visibility means the message belongs to no particular tab and is shown on every
        // tab.
        Object visibility = dialogPageMessage.getVisibility();

        if (visibility == null) {
            return true;
        }

        int selectionIndex = folder.getSelectionIndex();
        // With no tab selected, every message is accepted.
        if (selectionIndex == -1) {
            return true;
        }
        // Visibility is taken as a set of Tabs; for example, a message with visibility {ICONS}
        // passes only while the Icons tab, whose item data is ICONS, is selected.
        return ((Set<?>) visibility).contains(folder.getItem(selectionIndex).getData());
    }

    /**
     * Builds a message through the page's handler with the given tab set as its visibility, which
     * accept later checks.
     */
    public IDialogPageMessage createMultiTabMessage(String message, int type,
            int priority, Set<Tabs> tabs) {
        return mobilePropertyPage.getMessageHandler().createMessage(message,
                type, priority, tabs);
    }

    public AbstractTabComposite getTab(Tabs tab) {
        // Linear search by the composite's own tab; returns null when no composite reports that
        // tab, for example before create.
        for (AbstractTabComposite c : tabComposites) {
            if (c.getTab() == tab) {
                return c;
            }
        }
        return null;
    }
}
