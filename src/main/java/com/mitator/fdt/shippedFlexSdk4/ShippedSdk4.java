/*
 * Describes the shipped SDK archive in the SDK 4 plugin's bundle, reported as primary;
 * constructing it needs that plugin started, since getDefault is set only in start.
 */
package com.mitator.fdt.shippedFlexSdk4;

import com.mitator.fdt.core.preferences.sdk.IShippedSdk;
import com.mitator.fdt.shippedFlexSdk.AbstractShippedSdk;

public class ShippedSdk4 extends AbstractShippedSdk implements IShippedSdk {
	public ShippedSdk4() {
		super(ShippedFlexSDK4Plugin.getDefault().getBundle(), "flex_sdk_4.zip",
				"4.5.0.20967");
	}

	public boolean isPrimary() {
		return true;
	}
}
