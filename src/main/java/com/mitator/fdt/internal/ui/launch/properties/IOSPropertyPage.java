/*
 * iOS property page: its constructor enters it in the shared page list, replacing any earlier iOS
 * page, and it uses the common tab control with the iOS device type.
 */
package com.mitator.fdt.internal.ui.launch.properties;

import com.mitator.fdt.core.util.MobileUtil;

import org.eclipse.swt.widgets.Composite;

public class IOSPropertyPage extends AbstractMobilePropertyPage {

    MobileUtil.MobileDeviceType mobileDevice = MobileUtil.MobileDeviceType.iOS;

    public IOSPropertyPage() {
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
