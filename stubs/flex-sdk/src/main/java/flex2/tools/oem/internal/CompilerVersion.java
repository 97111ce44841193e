// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

/**
 * Version of the stand-in SDK; it matches the SDK's flex-sdk-description.xml.
 */
public class CompilerVersion {
	public static final String VERSION = "4.6.0 build 23201 (stand-in)";
	public static final String SDK_VERSION = "4.6.0";
	public static final String SDK_BUILD = "23201";
}
