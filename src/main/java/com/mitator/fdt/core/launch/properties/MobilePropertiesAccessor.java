/*
 * Puts two stores behind one object: typed project-level mobile properties, kept by the wrapped
 * properties handler, and the values of an XML application descriptor, kept by the descriptor
 * accessor. Property calls go straight to the handler and descriptor calls go to the accessor.
 * flush, reset and setDefaults act on both, handler first. The static create method builds the
 * whole chain from a project and a device type, wrapping both the properties handler and the XML
 * file handler in working copies.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.properties.MobileDescriptorAccessor;
import com.mitator.fdt.core.internal.launch.properties.MobilePropertiesHandler;
import com.mitator.fdt.core.internal.launch.properties.MobilePropertiesHandlerWorkingCopy;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;
import com.mitator.fdt.core.util.IXmlFileHandler;
import com.mitator.fdt.core.util.MobileUtil.MobileDeviceType;
import com.mitator.fdt.core.util.XmlFileHandler;
import com.mitator.fdt.core.util.XmlFileHandlerWorkingCopy;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.jdom.JDOMException;

public class MobilePropertiesAccessor implements IMobilePropertiesHandler {

	IMobilePropertiesHandler mobilePropertiesHandler;
	MobileDescriptorAccessor mobileDescriptorAccessor;
	/**
	 * The property that holds the descriptor file path; the descriptor-path getters and setters
	 * read and write it, and setDefaults resets it only when no descriptor file exists.
	 */
	MobileProperty descriptorFileProperty;
	private MobileDeviceType deviceType;

	public MobilePropertiesAccessor(
			IMobilePropertiesHandler mobilePropertiesHandler,
			MobileDescriptorAccessor mobileDescriptorAccessor,
			MobileProperty descriptorFileProperty, MobileDeviceType deviceType) {
		this.mobilePropertiesHandler = mobilePropertiesHandler;
		this.mobileDescriptorAccessor = mobileDescriptorAccessor;
		this.descriptorFileProperty = descriptorFileProperty;
		this.deviceType = deviceType;
	}

	public <T> T getValue(IMobileProperty property, Class<T> type) {
		return mobilePropertiesHandler.getValue(property, type);
	}

	public <T> T getDefaultValue(IMobileProperty property, Class<T> type) {
		return mobilePropertiesHandler.getDefaultValue(property, type);
	}

	public void setValue(IMobileProperty property, Object value) {
		mobilePropertiesHandler.setValue(property, value);
	}

	public void flush() {
		mobilePropertiesHandler.flush();
		mobileDescriptorAccessor.flush();
	}

	public void reset() {
		mobilePropertiesHandler.reset();
		mobileDescriptorAccessor.reset();
	}

	public void setDefaults() {
		// The stored descriptor path is reset to its default only when the accessor reports no
		// descriptor file, so an existing file's path stays in place.
		if(!mobileDescriptorAccessor.hasDescriptorFile()) {
			mobilePropertiesHandler.setDefaultOf(descriptorFileProperty);
		}
		mobilePropertiesHandler.setDefaults();
		mobileDescriptorAccessor.setDefaults();
	}

	public IProject getProject() {
		return mobilePropertiesHandler.getProject();
	}

	/**
	 * The one descriptor accessor serves as both the collector and the distributor of
	 * settings-tree values.
	 */
	public IValueCollector getDescriptorValueCollector() {
		return mobileDescriptorAccessor;
	}

	public IValueDistributor getDescriptorValueDistributor() {
		return mobileDescriptorAccessor;
	}

	public ISettingsTreeElement getPropertiesTree() {
		return mobileDescriptorAccessor.getPropertiesTree();
	}

	public boolean setDescriptorFile(File file) {
		return mobileDescriptorAccessor.setDescriptorFile(file);
	}

	/**
	 * Adapts the project to IFlashProject, looks up its SDK in the preferences by name, and picks
	 * the mobile definition for that SDK's AIR version and the given device type. The accessor's
	 * device type is then taken from that definition, not from the argument.
	 */
	public static MobilePropertiesAccessor create(IProject project, MobileDeviceType deviceType) {
		IFlashProject fp = project.getAdapter(IFlashProject.class);
		ISdk projectSdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(fp.getSdkName());
		IMobileDefinition md = LaunchCorePlugin.getDefault().getMobileDefinitionsManager().getMobileDefinition(projectSdk.getAirVersion(), deviceType);
		MobileProperty descriptorFile = MobileProperty.DESCRIPTOR_FILE;
		IMobilePropertiesHandler mph = new MobilePropertiesHandler(project, md);
		// Holds every MobileProperty except DESCRIPTOR_FILE, which is the other 17 constants, and
		// is handed to the properties working copy.
		EnumSet<MobileProperty> defSet = EnumSet.complementOf(EnumSet.of(descriptorFile));
		IMobilePropertiesHandler mphWC = new MobilePropertiesHandlerWorkingCopy(mph, defSet);

		IXmlFileHandler xh = new XmlFileHandler();
		// Like the properties handler, the XML handler reaches the descriptor accessor only
		// through a working-copy wrapper.
		IXmlFileHandler xhWC = new XmlFileHandlerWorkingCopy(xh);

		MobileDescriptorAccessor mda = new MobileDescriptorAccessor(project, xhWC, md.getDescriptor(), false);

		return new MobilePropertiesAccessor(mphWC, mda, descriptorFile, md.getDeviceType());
	}

	public void createNewDescriptor(File destDescriptorFile) throws JDOMException, IOException, CoreException {
		mobileDescriptorAccessor.createNewDescriptor(destDescriptorFile);
	}

	public boolean hasDescriptorFile() {
		return mobileDescriptorAccessor.hasDescriptorFile();
	}

	/**
	 * A null stored path gives an empty Path rather than null. A stored value is parsed in
	 * portable form, which is the form setDescriptorFileProperty writes.
	 */
	public IPath getDescriptorFileProperty() {
		String path = getValue(descriptorFileProperty, String.class);
		return path == null ? new Path("") : Path.fromPortableString(path);
	}

	public void setDescriptorFileProperty(IPath path) {
		setValue(descriptorFileProperty, path.toPortableString());
	}

	public <T> T getDescriptorValue(String shortName, Class<T> type) {
		// type.cast lets null through but throws ClassCastException when a non-null stored value
		// is not of the requested type.
		return type.cast(mobileDescriptorAccessor.getValue(shortName));
	}

	public void setDescriptorValue(String key, Object value) {
		mobileDescriptorAccessor.setValue(key, value);
	}

	public void setDefaultOf(IMobileProperty property) {
		mobilePropertiesHandler.setDefaultOf(property);
	}

	public IIconEntry[] getIconEntries() {
		return mobileDescriptorAccessor.getIconEntries();
	}

	public IMobileProperty[] getIconPropertyNames() {
		return mobileDescriptorAccessor.getIconProperties();
	}

	/**
	 * Unlike getDescriptorFileProperty, a missing icon path gives null here, not an empty Path.
	 */
	public IPath getIconPath(IIconEntry iconEntry) {
		String iconPath = mobileDescriptorAccessor.getIconPath(iconEntry);
		if(iconPath == null) {
			return null;
		}
		return new Path(iconPath);
	}

	public void setIconPath(IIconEntry iconEntry, IPath desRelativePath) {
		// A null path is passed on as null. Any other path is stored with toString, not in
		// portable form, and getIconPath reads it back with new Path.
		mobileDescriptorAccessor.setIconPath(iconEntry, desRelativePath == null ? null : desRelativePath.toString());
	}

	/**
	 * Callers get an empty array instead of null when the accessor holds no extensions.
	 */
	public String[] getExtensions() {
		String[] extensions = mobileDescriptorAccessor.getExtensions();
		return extensions == null ? new String[0] : extensions;
	}

	public void setExtensions(String[] extensions) {
		mobileDescriptorAccessor.setExtensions(extensions);
	}

	/**
	 * When the accessor is built by create, this is the type reported by the mobile definition.
	 */
	public MobileDeviceType getMobileDeviceType() {
		return deviceType;
	}


}
