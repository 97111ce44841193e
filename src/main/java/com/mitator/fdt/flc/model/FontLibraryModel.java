/*
 * Holds a font library's settings (name, output folder, output format, static-variables flag) and
 * its list of FontType entries, and tells registered IModelListener objects about changes through
 * ModelChangeInfo. Setters fire only when the value really differs from the old one. addFonts and
 * removeFonts also keep each font's back-reference to this model in step and rerun the
 * ModelValidator built in the constructor. The plain setters leave validation to the caller.
 */
package com.mitator.fdt.flc.model;

import java.util.ArrayList;

public class FontLibraryModel
		implements IValidable {

	/**
	 * Each listener is held once and called in registration order by fireModelChanged.
	 */
	private final ArrayList<IModelListener> modelListeners = new ArrayList<IModelListener>();

	/**
	 * getFonts hands out this live list, so edits made through it skip notification and
	 * validation.
	 */
	private final ArrayList<FontType> fonts = new ArrayList<FontType>();

	/**
	 * Property names carried in ModelChangeInfo.mProperty so listeners can tell which setting
	 * changed.
	 */
	public final static String P_LIBRARY_NAME = "libraryName";
	public final static String P_OUTPUT_FORMAT = "outputFormat";
	public final static String P_OUTPUT_FOLDER = "outputFolder";
	public static final String P_STATIC_VARIABLES = "staticVariables";

	// //////////////////////////////////////////////////////////////////////////////////
	// OUTPUT_FORMAT
	public final static int OUTPUT_FORMAT_SWF = 0;
	public final static int OUTPUT_FORMAT_SWC = 1;
	public final static int OUTPUT_FORMAT_AS = 2;

	private String libraryName = "";
	private String outputFolder = "";
	/**
	 * Holds one of the OUTPUT_FORMAT_ constants, though setOutputFormat accepts any int.
	 */
	private int outputFormat = OUTPUT_FORMAT_SWF;
	private ModelValidator validator;
	private boolean mStaticVariablesEnabled;

	/**
	 * Equality compares only name, folder and format; the fonts, the static-variables flag and the
	 * validator are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FontLibraryModel other = (FontLibraryModel) obj;
		if (!libraryName.contentEquals(other.libraryName))
			return false;
		if (!outputFolder.contentEquals(other.outputFolder))
			return false;
		if (outputFormat != other.outputFormat)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so equal models hash alike; e.g. name "lib",
		// folder "out", format 1 gives 3 + 3*31 + 1*961 = 1057.
		int prime = 31;
		return libraryName.length() + outputFolder.length() * prime + outputFormat * prime * prime;
	}

	public void addModelListener(IModelListener listener) {
		// A repeated registration is ignored, so a listener is called once per change.
		if (!modelListeners.contains(listener)) {
			modelListeners.add(listener);
		}
	}

	public void removeModelListener(IModelListener listener) {
		modelListeners.remove(listener);
	}

	public void addFonts(FontType[] objs, boolean notify) {
		for (FontType obj : objs) {
			fonts.add(obj);
			// Each font gets this model as owner so its own setters can fire through
			// fireModelChanged.
			obj.setModel(this);
		}

		// notify about added font
		if (notify) {
			fireModelChanged(new ModelChangeInfo(objs, ModelChangeInfo.ADDED, ""));
		}

		// Validation runs even when notify is false.
		getValidator().validate();
	}

	public void removeFonts(FontType[] objs, boolean notify) {
		for (FontType obj : objs) {
			fonts.remove(obj);
			// Clearing the owner detaches the font from this model's notifications.
			obj.setModel(null);
		}
		// notify about removed font
		if (notify) {
			fireModelChanged(new ModelChangeInfo(objs, ModelChangeInfo.REMOVED, ""));
		}
		// Only the first font of the array is passed to removeFontMessages before the full
		// re-check.
		getValidator().removeFontMessages(objs[0]);
		getValidator().validate();
	}

	public void fireModelChanged(ModelChangeInfo changesInfo) {
		for (int i = 0; i < modelListeners.size(); i++) {
			modelListeners.get(i).modelChanged(changesInfo);
		}
	}

	public void setLibraryName(String name) {
		String old = libraryName;
		libraryName = name;
		// The old value is compared after assignment, so an unchanged name fires nothing.
		if (!old.contentEquals(name)) {
			fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_LIBRARY_NAME));
		}
	}

	public void setOutputFolder(String outputFolder) {
		String old = this.outputFolder;
		this.outputFolder = outputFolder;
		if (!old.contentEquals(outputFolder)) {
			fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_OUTPUT_FOLDER));
		}
	}

	public void setOutputFormat(int outputFormat) {
		int old = this.outputFormat;
		this.outputFormat = outputFormat;
		if (old != outputFormat) {
			fireModelChanged(new ModelChangeInfo(this, ModelChangeInfo.CHANGED, P_OUTPUT_FORMAT));
		}
	}

	/**
	 * toArray returns a fresh array, so callers may change it without touching the font list.
	 */
	public Object[] getContents() {
		return fonts.toArray();
	}

	public String getLibraryName() {
		return libraryName;
	}

	public String getOutputFolder() {
		return outputFolder;
	}

	public int getOutputFormat() {
		return outputFormat;
	}

	public ArrayList<FontType> getFonts() {
		return fonts;
	}

	public void addValidateListener(IValidateListener listener) {
		getValidator().addValidateListener(listener);
	}

	public void removeValidateListener(IValidateListener listener) {
		getValidator().removeValidateListener(listener);
	}

	public void validate() {
		getValidator().validate();
	}

	public void validate(ModelChangeInfo changeInfo) {
		getValidator().validate(changeInfo);
	}

	public boolean isValid() {
		return getValidator().isValid();
	}

	public void setValidator(ModelValidator validator) {
		this.validator = validator;
	}

	public ModelValidator getValidator() {
		return validator;
	}

	public FontLibraryModel() {
		// The validator is created here, so getValidator returns it unless setValidator replaces
		// it.
		setValidator(new ModelValidator(this));
	}

	public void setStaticVariablesEnabled(boolean isStaticVariablesEnabled) {
		boolean old = mStaticVariablesEnabled;
		mStaticVariablesEnabled = isStaticVariablesEnabled;
		if (old != isStaticVariablesEnabled) {
			// Unlike the other setters, the model is wrapped in a one-element array, so listeners
			// see an Object[] here instead of the model itself.
			fireModelChanged(new ModelChangeInfo(new Object[] { this }, ModelChangeInfo.CHANGED,
					P_STATIC_VARIABLES));
		}
	}

	public boolean isStaticVariablesEnabled() {
		return mStaticVariablesEnabled;
	}

}
