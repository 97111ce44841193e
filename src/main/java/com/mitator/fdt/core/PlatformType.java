/*
 * Names the three kinds of target platform: web, desktop and mobile.
 */
package com.mitator.fdt.core;

public enum PlatformType
{
	WEB, DESKTOP, MOBILE;
}
