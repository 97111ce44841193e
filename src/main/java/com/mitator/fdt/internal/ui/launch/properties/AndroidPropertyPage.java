/*
 * Android property page: its constructor enters it in the shared page list, replacing any earlier
 * Android page, and it uses the common tab control with the Android device type.
 */
package com.mitator.fdt.internal.ui.launch.properties;

import com.mitator.fdt.core.util.MobileUtil;

import org.eclipse.swt.widgets.Composite;

public class AndroidPropertyPage extends AbstractMobilePropertyPage {

    MobileUtil.MobileDeviceType mobileDevice = MobileUtil.MobileDeviceType.Android;

    public AndroidPropertyPage() {
        registerPropertyPage(this);
    }

    @Override
    public String getMobilePlatformName() {
        // The enum constant's toString is the platform name and the registration key.
        return mobileDevice.toString();
    }

    @Override
    public MobileUtil.MobileDeviceType getMobilePlatformType() {
        return mobileDevice;
    }

    @Override
    protected AbstractMobilePropertiesControl getMobilePropertiesControl(
            Composite parent) {
        return new AbstractMobilePropertiesControl(parent, this);
    }
}
