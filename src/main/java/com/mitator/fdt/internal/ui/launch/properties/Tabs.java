package com.mitator.fdt.internal.ui.launch.properties;

/**
 * Tabs in the MobilePropertyPage.
 * 
 */
public enum Tabs {
    /**
     * The declaration order is not the on-screen tab order, so an ordinal is not a tab index.
     */
    BUILDING, PROPERTIES, DIGITAL_SIGNATURE, ICONS, EXTENSIONS, PACKAGE_CONTENTS, DEPLOY
}
