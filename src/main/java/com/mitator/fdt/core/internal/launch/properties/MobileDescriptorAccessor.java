/*
 * Reads and writes settings-tree variables in an XML descriptor through an IXmlFileHandler,
 * translating between user-facing values and file content with the descriptor's maps. The maps are
 * turned into reverse lookups at construction, so reads can map file content back to a key while
 * writes go the forward way. A variable name may take the form "path#short": the part before '#'
 * is the XML path, and the part after it is the short-name key. setValueFor and getValueFor log
 * errors instead of throwing, and changes reach disk only through flush.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.properties.IIconEntry;
import com.mitator.fdt.core.launch.properties.IMobileDescriptor;
import com.mitator.fdt.core.launch.properties.IMobileProperty;
import com.mitator.fdt.core.launch.properties.MobileDynamicProperty;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVisitor;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;
import com.mitator.fdt.core.util.ContentWrap;
import com.mitator.fdt.core.util.ElementWrap;
import com.mitator.fdt.core.util.IXmlFileHandler;
import com.mitator.fdt.core.util.PathUtil;
import com.mitator.fdt.core.util.XmlFileHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.JDOMException;

public class MobileDescriptorAccessor implements IValueDistributor, IValueCollector {
	/**
	 * Only set by the first constructor; replaceSpecialVariables, getValueFor's default branch and
	 * createNewDescriptor dereference it.
	 */
	private IProject project;
	IXmlFileHandler handler;
	private IMobileDescriptor mobileDescriptor;
	private Map<String, Map<String, String>> stringMaps;
	private Map<String, Map<String,Element>> treeMaps;
	/**
	 * The inverse of stringMaps for each variable, mapping file string to user key; if two keys
	 * share a file value, whichever is inverted last wins.
	 */
	private Map<String, Map<String,String>> revStringMaps;
	/**
	 * Elements are wrapped in ElementWrap so that subtrees read from the file can be looked up
	 * against the configured ones.
	 */
	private Map<String, Map<ElementWrap,String>> revTreeMaps;
	
	private Map<String, Map<String,Content[]>> treeChildrenMaps;
	private Map<String, Map<ContentWrap,String>> revTreeChildrenMaps;
	
	private Map<String, Element> boolOptionMap;
	/**
	 * When true, reads and writes go ahead even if the handler reports the file as not accessible.
	 */
	private boolean directWrite = false;
	/**
	 * Maps a short name (the text after '#') to its variable across both property trees; a
	 * repeated short name keeps the last variable visited.
	 */
	private HashMap<String, ISettingsTreeVariable> shortNameMap;
	/**
	 * Built lazily on the first getIconProperties call, then reused.
	 */
	private IMobileProperty[] iconProperties;
	
	/**
	 * mobileDescriptor has to be assigned before createShortNameMap runs, and all four descriptor
	 * maps have to be non-null because initRevMaps iterates them.
	 */
	public MobileDescriptorAccessor(IProject project, IXmlFileHandler handler, IMobileDescriptor md, boolean directWrite) {
		this.project = project;
		this.handler = handler;
		this.mobileDescriptor = md;
		this.directWrite = directWrite;
		this.stringMaps = md.getStringMaps();
		this.treeMaps = md.getTreeMaps();
		this.treeChildrenMaps = md.getTreeChildrenMaps();
		this.boolOptionMap = md.getBoolOptionMap();
		createShortNameMap();
		initRevMaps();
	}
	
	//Constructor for lose coupling without a project:
	public MobileDescriptorAccessor(IXmlFileHandler handler, 
									Map<String, Map<String, String>> stringMaps,
									Map<String, Map<String, Element>> treeMaps,
									Map<String, Map<String, Content[]>> treeChildrenMaps,
									Map<String, Element> boolOptionMap) {
		this.handler = handler;
		this.stringMaps = stringMaps;
		this.treeMaps = treeMaps;
		this.treeChildrenMaps = treeChildrenMaps;
		this.boolOptionMap = boolOptionMap;
		// With no project, this instance always bypasses the file-accessibility check; it builds
		// no shortNameMap, which the short-name getValue and setValue look up.
		directWrite = true;
		initRevMaps();
	}
	
	/**
	 * Inverts each per-variable map, e.g. stringMaps {"v": {"Portrait": "portrait"}} yields
	 * revStringMaps {"v": {"portrait": "Portrait"}}.
	 */
	private void initRevMaps() {
		revStringMaps = new HashMap<String, Map<String,String>>();
		for (Entry<String, Map<String, String>> entry: stringMaps.entrySet()) {
			Map<String,String> revMap = new HashMap<String, String>();
			for (Entry<String, String> t: entry.getValue().entrySet())
				revMap.put(t.getValue(), t.getKey());
			revStringMaps.put(entry.getKey(), revMap);
		}
		
		revTreeMaps = new HashMap<String, Map<ElementWrap,String>>();
		for (Entry<String, Map<String, Element>> entry: treeMaps.entrySet()) {
			Map<ElementWrap,String> revMap = new HashMap<ElementWrap, String>();
			for (Entry<String, Element> t: entry.getValue().entrySet())
				revMap.put(new ElementWrap(t.getValue()), t.getKey());
			revTreeMaps.put(entry.getKey(), revMap);
		}
		
		revTreeChildrenMaps = new HashMap<String, Map<ContentWrap,String>>();
		for (Entry<String, Map<String, Content[]>> entry: treeChildrenMaps.entrySet()) {
			Map<ContentWrap,String> revMap = new HashMap<ContentWrap, String>();
			for (Entry<String, Content[]> t: entry.getValue().entrySet())
				revMap.put(new ContentWrap(t.getValue()), t.getKey());
			revTreeChildrenMaps.put(entry.getKey(), revMap);
		}
	}
	
	private void createShortNameMap() {
		shortNameMap = new HashMap<String, ISettingsTreeVariable>();
		addToMap(mobileDescriptor.getPropertiesTree());
		
		//Extra Property Tree, maybe null
		addToMap(mobileDescriptor.getExtraPropertiesTree());

	}

	/**
	 * Walks the whole tree, since enter always returns true, and records every variable under its
	 * short name; a null tree is skipped.
	 */
	private void addToMap(ISettingsTreeGroup propertiesTree) {
		if (propertiesTree==null)
			return;
		propertiesTree.apply(new ISettingsTreeVisitor() {
			@Override
			public void visit(ISettingsTreeHyperlink hyperlink) {}
			@Override
			public void visit(ISettingsTreeVariable variable) {
				shortNameMap.put(getShortName(variable.getName()), variable);
			}
			@Override
			public void leave(ISettingsTreeGroup group) {}
			@Override
			public boolean enter(ISettingsTreeGroup group) {return true;}
		});
	}
	
	/**
	 * Checks the bool-option, tree-children, tree and string maps in that order, and the first map
	 * that has the name decides how the path is read. A missing node yields the type-formatted
	 * default, and content that matches no key yields null. For example, "app.orient#aspect" reads
	 * path "app.orient".
	 */
	public String getValue(ISettingsTreeVariable variable) throws JDOMException, IOException, CoreException {
		String name = variable.getName();
		String path = getPath(name);
		
		Element e = boolOptionMap.get(name);
		if (e!=null) {
			// Concatenating the boolean gives the string "true" or "false", which the variable
			// type later parses back.
			return ""+handler.hasElement(path, e);
		} 
		
		Map<ContentWrap, String> treeChildrenMap = revTreeChildrenMaps.get(name);
		if (treeChildrenMap != null) {
			Content[] subTreeChildren = handler.getSubTreeChildren(path);
			if (subTreeChildren == null)
				return variable.getType().toString(variable.getDefaultValue());
			return treeChildrenMap.get(new ContentWrap(subTreeChildren));
		}
		
		Map<ElementWrap, String> treeMap = revTreeMaps.get(name);
		if (treeMap != null) {
			Element subTree = handler.getSubTree(path);
			if (subTree==null)
				return variable.getType().toString(variable.getDefaultValue());
			return treeMap.get(new ElementWrap(subTree));
		}
		
		Map<String, String> stringMap = revStringMaps.get(name);
		if (stringMap != null) {
			String value = handler.getValue(path);
			if (value == null)
				return variable.getType().toString(variable.getDefaultValue());
			return stringMap.get(value);
		}
		
		String value = handler.getValue(path);
		if (value == null)
			return variable.getType().toString(variable.getDefaultValue());
		return value;
	}

	/**
	 * "a.b#c" gives "c", and a name without '#' is returned whole; only the first '#' splits.
	 */
	private String getShortName(String name) {
		int indexOf = name.indexOf("#");
		if (indexOf<0)
			return name;
		return name.substring(indexOf+1);
	}
	
	/**
	 * "a.b#c" gives "a.b", and a name without '#' is used whole as the path.
	 */
	private String getPath(String name) {
		int indexOf = name.indexOf("#");
		if (indexOf<0)
			return name;
		return name.substring(0, indexOf);
	}

	/**
	 * Mirrors getValue's order, using the forward maps. A value with no entry in a tree map passes
	 * null to the handler, and one missing from a string map is written as null.
	 */
	public void setValue(ISettingsTreeVariable variable, String value) throws JDOMException, IOException, CoreException {
		String name = variable.getName();
		String path = getPath(name);
		Element e = boolOptionMap.get(name);
		if (e!=null) {
			// Boolean.valueOf is true only for "true", in any case; any other text clears the
			// element.
			handler.setElement(path, e, Boolean.valueOf(value));
			return;
		}
		
		Map<String, Content[]> treeChildrenMap = treeChildrenMaps.get(name);
		if (treeChildrenMap != null) {
			Content[] subTree = treeChildrenMap.get(value);
			handler.setSubTreeChildren(path, subTree);
			return;
		}
		
		Map<String, Element> treeMap = treeMaps.get(name);
		if (treeMap != null) {
			Element subTree = treeMap.get(value);
			handler.setSubTree(path, subTree);
			return;
		}
		
		Map<String, String> stringMap = stringMaps.get(name);
		if (stringMap != null)
			value = stringMap.get(value);
		
		handler.setValue(path, value);
	}
	
	/**
	 * Tries to set the value.
	 * Will not return an exception or feedback if it failed (only logs errors).
	 */
	@Override
	public void setValueFor(ISettingsTreeVariable variable, Object value) {
		try {
			// When the file is not accessible and directWrite is false, the call does nothing.
			if (handler.isFileAccessible() || directWrite) {
				setValue(variable, variable.getType().toString(value));
			}
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}
	
	/**
	 * Tries to read the value.
	 * Will not return an exception or feedback if it failed (only logs errors).
	 */
	@Override
	public Object getValueFor(ISettingsTreeVariable variable) {
		String value = null;
		// A failed read or a null result falls through to the default below.
		if (handler.isFileAccessible() || directWrite) {
			try {
				value = getValue(variable);
			} catch (Exception e) {
				FDTCorePlugin.log(e);
			}
			if (value!=null)
				return variable.getType().readFrom(value);
		}
		// Only String defaults get their #Project# and #OutputFolder# placeholders replaced.
		if(variable.getDefaultValue() instanceof String)
			return replaceSpecialVariables(
					project.getAdapter(IFlashProject.class), 
					(String) variable.getDefaultValue());
		else
			return variable.getDefaultValue();
	}

	/**
	 * Resolves the variable through shortNameMap, so only names found in the descriptor's trees
	 * resolve.
	 */
	public Object getValue(String shortName) {
		return getValueFor(shortNameMap.get(shortName));
	}

	public void setValue(String shortName, Object value) {
		setValueFor(shortNameMap.get(shortName), value);
	}
	
	public ISettingsTreeElement getPropertiesTree(){
		return mobileDescriptor.getPropertiesTree();
	}

	/**
	 * Resets the handler, then writes every variable's default through setValueFor in both trees;
	 * nothing is saved until flush.
	 */
	public void setDefaults() {
		try {
			handler.reset();
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
		applyDefaultVisitor(mobileDescriptor.getPropertiesTree());
		applyDefaultVisitor(mobileDescriptor.getExtraPropertiesTree());
	}

	private void applyDefaultVisitor(ISettingsTreeGroup tree) {
		if (tree==null)
			return;
		tree.apply(getSettingsTreeVisitor());
	}

	private ISettingsTreeVisitor getSettingsTreeVisitor() {
		// The project adapter is resolved once and shared by every visit.
		final IFlashProject fp = project.getAdapter(IFlashProject.class);
		return new ISettingsTreeVisitor() {
			@Override
			public void visit(ISettingsTreeHyperlink hyperlink) { }

			@Override
			public void visit(ISettingsTreeVariable variable) {
				Object defaultValue = variable.getDefaultValue();
				if(defaultValue instanceof String)
					defaultValue = replaceSpecialVariables(fp, (String) defaultValue);
				setValueFor(variable, defaultValue);
			}

			@Override
			public void leave(ISettingsTreeGroup group) {	}

			@Override
			public boolean enter(ISettingsTreeGroup group) { return true; }
			
		};
	}
	/**
	 * A project named "My App" turns "#Project#" into "My_App". #OutputFolder# becomes the output
	 * folder made absolute against the project location, then made dot-relative to the
	 * descriptor's directory, so the handler's file must already be set.
	 */
	protected Object replaceSpecialVariables(IFlashProject fp, String defaultValue) {
		//#Project# -> Name of the Project without spaces
		defaultValue = defaultValue.replace("#Project#", fp.getProject().getName().replace(" ", "_"));
		
		//#OutputFolder# -> Relative Path
		IPath proReltaivePath = new Path(fp.getDefaultOutputFolder().getFolder() + "/");
		// Drops the file name, leaving the directory that contains the descriptor.
		IPath desBase =  new Path(handler.getFile().toString()).removeLastSegments(1);
		IPath absolutePath = PathUtil.getAbsolutePathUsing(proReltaivePath, fp.getProject().getLocation());
		IPath desRelativePath = PathUtil.getDotRelativePathTo(absolutePath, desBase);
		
		defaultValue = defaultValue.replace("#OutputFolder#", desRelativePath.toOSString());
		return defaultValue;
	}

	public void flush() {
		try {
			handler.write();
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}
	
	public void reset() {
		try {
			handler.reset();
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}
	
	/**
	 * Uses the current template file and sets default values in newly created file
	 * @param file - target
	 * @throws JDOMException
	 * @throws IOException
	 * @throws CoreException
	 */
	public void createNewDescriptor(File file) throws JDOMException, IOException, CoreException {
		//direct proceed if file can write into
		if (file.getParentFile()==null || !file.getParentFile().exists())
			throw new FileNotFoundException(file.getParent());
		
		//load template as source
		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(project);
		// The template path is resolved against the root of the project's SDK.
		File template = new File(sdk.getPath(), mobileDescriptor.getTemplatePath().toOSString());
		
		//create new xml file handler using template descriptor as source
		XmlFileHandler xmlFileHandler = new XmlFileHandler();
		// The template is read first; the file is then retargeted so that the loaded template
		// content is written to the new file.
		xmlFileHandler.setFile(template);
		xmlFileHandler.read();
		
		//set the target
		xmlFileHandler.setFile(file);
		// directWrite is true so that defaults are written even though the target isn't accessible
		// yet.
		MobileDescriptorAccessor mobileDescriptorAccessor = new MobileDescriptorAccessor(project, xmlFileHandler, mobileDescriptor, true);
		// Defaults go in before the template extensions are added, and a single flush then writes
		// the result.
		mobileDescriptorAccessor.setDefaults();
		
		//add required extensions
		for (Entry<String, Content[]> entry : mobileDescriptor.getTemplateExtensions().entrySet())
			xmlFileHandler.setSubTreeChildren(entry.getKey(), entry.getValue());
		
		//write to xml file
		mobileDescriptorAccessor.flush();
	}

	/**
	 * Returns true when a different File object was set, reading it if it is accessible; returns
	 * false when the same object is passed again or reading fails. An equal but distinct File
	 * counts as different.
	 */
	public boolean setDescriptorFile(File file) {
		if (file != handler.getFile() || file != null && !file.equals(handler.getFile())) {
			handler.setFile(file);
			if (handler.isFileAccessible()) {
				try {
					handler.read();
				} catch (Exception e) {
					FDTCorePlugin.log(e);
					return false;
				}
				return true;
			}
			return true;
		}
		return false;
	}
	public boolean hasDescriptorFile() {
		return handler.isFileAccessible();
	}

	public void setIconPath(IIconEntry iconEntry, String value) {
		try {
			// The path is iconPosition + "." + entry name, e.g. "icons" and "image48" give
			// "icons.image48".
			handler.setValue(mobileDescriptor.getIconPosition()+"."+iconEntry.getName(), value);
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}

	public String getIconPath(IIconEntry iconEntry) {
		try {
			return handler.getValue(mobileDescriptor.getIconPosition()+"."+iconEntry.getName());
		} catch (Exception e) {
			FDTCorePlugin.log(e);
			// Returns "" on error, but whatever the handler returns, null included, passes through
			// otherwise.
			return "";
		}
	}

	public IIconEntry[] getIconEntries() {
		return mobileDescriptor.getIconEntries();
	}
	
	public void setExtensions(String[] extensions) {
		try {
			handler.setChildrenValues(mobileDescriptor.getExtensionsPath(), mobileDescriptor.getExtensionTagName(), extensions);
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}
	
	public String[] getExtensions() {
		try {
			return handler.getChildrenValues(mobileDescriptor.getExtensionsPath(), mobileDescriptor.getExtensionTagName());
		} catch (Exception e) {
			FDTCorePlugin.log(e);
			// Returns an empty array on error, so callers can always iterate the result.
			return new String[0];
		}
	}

	/**
	 * One String property per icon entry, with id "ICON_PATH_" plus the entry's label and default
	 * ""; once built, the same array is returned.
	 */
	public IMobileProperty[] getIconProperties() {
		if (iconProperties == null) {
			iconProperties = new IMobileProperty[getIconEntries().length];
			int index = 0;
			for (IIconEntry ie : getIconEntries()) {
				iconProperties[index] = new MobileDynamicProperty(String.class, "ICON_PATH_"+ie.getLabel(), "");
				++index;
			}
		}
		return iconProperties;
	}
}
