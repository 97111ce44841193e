/*
 * Holds what a native extension descriptor yields: id, version number and platform names, written
 * straight into the public fields by AdobeNativeExtensionReader. It also holds a signed flag that
 * the SWC parser sets later through setSigned.
 */
package com.mitator.fdt.core.swc;

public class AdobeNativeExtensionMetaDataInfo implements ILibraryMetaDataInfo {

	public String id;
	public String versionNumber;
	public String[] platforms;
	private boolean signed;

	public String getId() {
		return id;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public String[] getPlatforms() {
		return platforms;
	}

	/**
	 * Scans in array order and returns the first entry of this type, or null when there is none,
	 * including for an empty array.
	 */
	public static AdobeNativeExtensionMetaDataInfo getFirstAneMetaDataInfoOf(
			ILibraryMetaDataInfo[] libraryMetaDataInfos) {
		for (ILibraryMetaDataInfo lmdi : libraryMetaDataInfos) {
			if (lmdi instanceof AdobeNativeExtensionMetaDataInfo) {
				return (AdobeNativeExtensionMetaDataInfo) lmdi;
			}
		}
		return null;
	}

	/**
	 * Returns true if the ANE is signed.
	 *  
	 * @return true if signed
	 */
	public boolean isSigned() {
		return signed;
	}

	@Override
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
