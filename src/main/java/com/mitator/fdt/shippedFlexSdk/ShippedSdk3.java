/*
 * Shipped Flex SDK 3, bound to this plugin's bundle, its zip file name and its version string; it
 * is never the primary shipped SDK.
 */
package com.mitator.fdt.shippedFlexSdk;

import com.mitator.fdt.core.preferences.sdk.IShippedSdk;

/**
 * The shipped Flex SDK 3
 * 
 */
public class ShippedSdk3 extends AbstractShippedSdk implements IShippedSdk {

	public ShippedSdk3() {
		super(ShippedFlexSDKPlugin.getDefault().getBundle(), "flex_sdk_3.zip", "3.6.0.16995");
	}

	public boolean isPrimary() {
		return false;
	}

}
