/*
 * Holds one detected help install: the version and language folder names plus the two HelpPanel
 * directories. Each field stays null until set.
 */
package com.mitator.fdt.doc.flash.preferences;

import java.io.File;

public class Version {
	
	private String versionName;
	private String languageName;
	private File sharedAssetsDir;
	private File helpDir;
	
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getLanguageName() {
		return languageName;
	}
	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}
	public File getSharedAssetsDir() {
		return sharedAssetsDir;
	}
	public void setSharedAssetsDir(File sharedAssetsDir) {
		this.sharedAssetsDir = sharedAssetsDir;
	}
	public File getHelpDir() {
		return helpDir;
	}
	public void setHelpDir(File helpDir) {
		this.helpDir = helpDir;
	}
	
	/**
	 * Joins the names with an underscore, so Flash 8 and en give Flash 8_en, the text shown in the
	 * version combo.
	 */
	public String getLabel(){
		return getVersionName() + "_" + getLanguageName();
	}

}
