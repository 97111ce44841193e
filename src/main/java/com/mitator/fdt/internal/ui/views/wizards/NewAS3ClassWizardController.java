/*
 * Keeps the class wizard's options in one section of a JFace IDialogSettings, so each setter
 * writes straight into that section and each getter reads from it. The constructor finds or
 * creates the section and fills in defaults, after which the getters can rely on every key being
 * present. Public takes priority over internal when both are stored as true. The dynamic and
 * intrinsic options are not stored, so they always read false.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogSettings;

public class NewAS3ClassWizardController implements IClassWizardController {

	/**
	 * Name of the settings section. Every key below is prefixed with it, for example
	 * "NewAS3ClassWizardPage.STORE_PUBLIC".
	 */
	public static final String STORE = "NewAS3ClassWizardPage";
	public static final String STORE_CREATE_CONSTRUCTOR = STORE+".STORE_CREATE_CONSTRUCTOR";
	public static final String STORE_IMPLEMENT_METHODS = STORE+".IMPLEMENT_METHODS";
	public static final String STORE_INTERNAL = STORE+".STORE_INTERNAL";
	public static final String STORE_PUBLIC = STORE+".STORE_PUBLIC";
	public static final String STORE_POST_ANT_LOCATION = STORE+".STORE_POST_ANT_LOCATION";

	private IProject project;
	/**
	 * After construction this refers to the STORE section, not to the settings object passed in.
	 */
	private IDialogSettings fSettings;

	public NewAS3ClassWizardController(IProject project,IDialogSettings settings) {
		this.project = project;
		this.fSettings = settings;
		// Reuses a section saved earlier if one exists, so a user's previous choices carry over
		// into the next wizard.
		this.fSettings = settings.getSection(STORE);
		// First use: the new section is seeded with constructor and interface-method generation
		// on, public on, internal off, and an empty post ant location.
		if (fSettings == null) {
			this.fSettings = settings.addNewSection(STORE);
			fSettings.put(STORE_CREATE_CONSTRUCTOR, true);
			fSettings.put(STORE_IMPLEMENT_METHODS, true);
			fSettings.put(STORE_INTERNAL, false);
			fSettings.put(STORE_PUBLIC, true);
			fSettings.put(STORE_POST_ANT_LOCATION,"");
		}
		
		// sections stored without the post ant location get an empty one
		if(fSettings.get(STORE_POST_ANT_LOCATION)==null) {
			fSettings.put(STORE_POST_ANT_LOCATION,"");
		}
	}
	
	public IProject getProject() {
		return project;
	}

	public boolean isDynamicChecked() {
		return false;
	}
	
	public boolean isIntrinsicChecked() {
		return false;
	}

	/**
	 * Public wins: with both STORE_PUBLIC and STORE_INTERNAL stored as true, this returns false,
	 * so at most one modifier reads as selected.
	 */
	public boolean isInternalChecked() {
		if(isPublicChecked()) return false;
		return fSettings.getBoolean(STORE_INTERNAL);
	}
	
	public boolean isPublicChecked() {
		return fSettings.getBoolean(STORE_PUBLIC);
	}

	public String getPostAntLocation() {
		// Not null after construction, because the constructor stores an empty string when the key
		// is absent.
		return fSettings.get(STORE_POST_ANT_LOCATION);
	}
	
	public boolean isCreateConstructorChecked() {
		return fSettings.getBoolean(STORE_CREATE_CONSTRUCTOR);
	}

	public boolean isCreateInterfaceMethodsChecked() {
		return fSettings.getBoolean(STORE_IMPLEMENT_METHODS);
	}

	public void setPostAntLocation(String text) {
		fSettings.put(STORE_POST_ANT_LOCATION, text);
	}
	
	public void setCreateConstructor(boolean checked) {
		fSettings.put(STORE_CREATE_CONSTRUCTOR, checked);
	}

	public void setCreateInterfaceMethods(boolean checked) {
		fSettings.put(STORE_IMPLEMENT_METHODS, checked);
	}


	/**
	 * Ignored, like setIntrinsicChecked below, so isDynamicChecked and isIntrinsicChecked keep
	 * returning false.
	 */
	public void setDynamicChecked(boolean checked) {
	}
	

	public void setIntrinsicChecked(boolean checked) {
	}

	public void setInternalChecked(boolean checked) {
		fSettings.put(STORE_INTERNAL, checked);
	}

	public void setPublicChecked(boolean checked) {
		fSettings.put(STORE_PUBLIC, checked);
	}
}
