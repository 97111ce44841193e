/*
 * Base Eclipse property page for one mobile platform: a checkbox that turns the platform on or
 * off, above the tab content built by an AbstractMobilePropertiesControl. Subclasses supply the
 * platform name, device type and control; createContents fetches the project's
 * MobilePropertiesAccessor for that type, builds the widgets and installs the control as the
 * message filter. The checkbox state is mirrored in the accessor's ACTIVE property and in a cached
 * Boolean, and it shows or hides the tabs. Defaults, OK and Apply go to the tabs and then to the
 * accessor, which is flushed on OK and Apply. Pages register in a static list shared by all
 * platforms.
 */
package com.mitator.fdt.internal.ui.launch.properties;

import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.ui.dialog.message.DialogPageMessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * A property page for mobile platforms.
 * 
 */
public abstract class AbstractMobilePropertyPage extends PropertyPage
        implements IWorkbenchPropertyPage {

    private Button enablePlatformButton;
    /**
     * Null until the checkbox is first synced from the accessor; isEnabled reads false until then.
     */
    private Boolean enablePlatformButtonValue;
    private Control tabControl;
    private AbstractMobilePropertiesControl mobileControl;
    private MobilePropertiesAccessor mobilePropertiesAccessor;
    DialogPageMessageHandler messageHandler = new DialogPageMessageHandler(this);

    /**
     * Tab whose composite is currently being constructed; set by the control's getControl.
     */
    private Tabs currentTabToInit;

    /**
     * Shared across all subclasses, holding at most one page per platform name.
     */
    private static List<AbstractMobilePropertyPage> propertyPages = new ArrayList<AbstractMobilePropertyPage>();

    final void registerPropertyPage(AbstractMobilePropertyPage page) {
        // A page with the same platform name is replaced by the newer one; the loop stops right
        // after the removal, so the iterator is not advanced over the changed list.
        for (AbstractMobilePropertyPage pp : propertyPages) {
            if (pp.getMobilePlatformName()
                    .equals(page.getMobilePlatformName())) {
                propertyPages.remove(pp);
                break;
            }
        }
        propertyPages.add(page);
    }

    public AbstractMobilePropertyPage getPropertyPage(MobileUtil.MobileDeviceType device) {
        // Matches by device type and returns the first hit, or null if no page of that type has
        // registered.
        for (AbstractMobilePropertyPage p : propertyPages) {
            if (p.getMobilePlatformType().equals(device)) {
                return p;
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return enablePlatformButtonValue == null ? false
                : enablePlatformButtonValue.booleanValue();
    }

    public AbstractMobilePropertiesControl getMobileControl() {
        return mobileControl;
    }

    /**
     * Create the contents of the property page.
     * 
     * @param parent
     *            the parent control
     * @return the root control
     */
    @Override
    protected Control createContents(Composite parent) {
        // Fetched first because updateLocalGui and the checkbox listener both read ACTIVE from it.
        mobilePropertiesAccessor = LaunchCorePlugin.getDefault()
                .getMobilePropertiesAccessor((IProject) getElement(),
                        getMobilePlatformType());

        enablePlatformButton = new Button(parent, SWT.CHECK);
        enablePlatformButton
                .setText("Enable " + getMobilePlatformName() + " Deployment");
        enablePlatformButton.addSelectionListener(new SelectionListener() {
            // Order: store ACTIVE and toggle visibility, cache the value, then refresh the tabs
            // and re-sync the checkbox; updateLocalGui re-reads ACTIVE, which was just written, so
            // the checkbox keeps the user's choice.
            public void widgetSelected(SelectionEvent e) {
                boolean selected = enablePlatformButton.getSelection();
                handleEnablePlatformButtonSelectionChanged(selected);
                enablePlatformButtonValue = selected;
                updateValues(selected);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        mobileControl = getMobilePropertiesControl(parent);
        tabControl = mobileControl.create(parent);
        // The control decides which messages are shown, based on the selected tab.
        messageHandler.setFilter(mobileControl);
        // Sets the checkbox and tab visibility from the stored ACTIVE value; the tabs are then
        // refreshed as active whatever that value is.
        updateLocalGui();
        mobileControl.updateValues(true);
        return tabControl;
    }

    public IFlashProject getFlashProject() {
        // Under the Eclipse adapter contract this is null when the element cannot adapt to
        // IFlashProject.
        return getElement().getAdapter(IFlashProject.class);
    }

    protected void handleEnablePlatformButtonSelectionChanged(boolean selection) {
        tabControl.setVisible(selection);

        // Writes to the accessor only; storage happens when it is flushed in performOk or
        // performApply.
        getMobilePropertiesAccessor().setValue(MobileProperty.ACTIVE,
                selection);
    }

    protected abstract AbstractMobilePropertiesControl getMobilePropertiesControl(
            Composite parent);

    public abstract String getMobilePlatformName();

    public abstract MobileUtil.MobileDeviceType getMobilePlatformType();

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
    }

    /**
     * Restore default values for this property page.
     */
    @Override
    protected void performDefaults() {
        // Accessor defaults are set before the tabs reset, and the checkbox is re-synced last so
        // it shows the default ACTIVE value.
        mobilePropertiesAccessor.setDefaults();
        mobileControl.performDefaults();
        super.performDefaults();

        updateLocalGui();
    }

    /**
     * Apply values and settings for this property page.
     */
    @Override
    public boolean performOk() {
        // Tabs run their performOk before the accessor is flushed and before the superclass
        // finishes; performApply keeps the same order.
        mobileControl.performOk();
        mobilePropertiesAccessor.flush();

        return super.performOk();
    }

    /**
     * Apply values and settings for this property page without closing it.
     */
    @Override
    protected void performApply() {
        mobileControl.performApply();
        mobilePropertiesAccessor.flush();

        super.performApply();
    }

    public MobilePropertiesAccessor getMobilePropertiesAccessor() {
        return mobilePropertiesAccessor;
    }

    public void updateValues(boolean active) {
        // Unlike the checkbox listener, this does not write ACTIVE; it only refreshes the tabs and
        // re-syncs the checkbox from the stored value.
        mobileControl.updateValues(active);
        updateLocalGui();
    }

    private void updateLocalGui() {
        // Reads ACTIVE as a Boolean, then routes the result through the same handler as a user
        // click, so visibility and the stored value agree.
        enablePlatformButton.setSelection(getMobilePropertiesAccessor()
                .getValue(MobileProperty.ACTIVE, Boolean.class)
                .booleanValue());
        enablePlatformButtonValue = enablePlatformButton.getSelection();
        handleEnablePlatformButtonSelectionChanged(enablePlatformButton
                .getSelection());
    }

    public DialogPageMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public Tabs getCurrentTabToInit() {
        return currentTabToInit;
    }

    public void setCurrentTabToInit(Tabs currentTabToInit) {
        this.currentTabToInit = currentTabToInit;
    }
}
