/*
 * Manages the project type definitions kept in a projectTypes folder under the user options
 * directory. The first getTypes call creates the folder if needed, copies any missing bundled XML
 * definitions and the schema from the classpath next to ProjectTypeReader, then parses every .xml
 * file there and caches the list. deploy rewrites all bundled files even when present, but does
 * not reload the cached list.
 */
package com.mitator.fdt.internal.core.preferences.projectType;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.projectType.IProjectTypeManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

public class ProjectTypeManager implements IProjectTypeManager {

	/**
	 * Bundled definitions copied into the user folder; files of other names already in that folder
	 * are read as well, because loading takes every .xml file.
	 */
	private static final String[] projectTypes = new String[]{
		"as3.xml",
		"flex3.xml",
		"as3air.xml",
		"flex3air.xml",
		"flex4.xml",
		"flex4air.xml",
		"as3_4.5.xml",
		"as3air_4.5.xml",
		"as3mobile.xml",
		"flex4.5air.xml",
		"flex4.5.xml",
		"flex3.6air.xml",
		"flex3.6.xml",
		"flexmobile.xml",
	};

	private File userOptionsBase;
	private List<IProjectType> types;
	
	public ProjectTypeManager(File userOptionsBase) {
		this.userOptionsBase = userOptionsBase;
	}

	/**
	 * Synchronized and rechecking types, so concurrent first calls load the list only once even
	 * though getTypes reads the field without the lock.
	 */
	private synchronized void loadProjectTypes(File userOptionsBase) {
		if(types == null) {
			File file = initProjectTypeDirectory(userOptionsBase, false);
			types = readProjectTypeFiles(file);
		}
	}
	
	/**
	 * A failure to create the folder is only logged; the copy step still runs and logs its own
	 * errors.
	 */
	private File initProjectTypeDirectory(File userOptionsBase, boolean force) {
		File file = new File(userOptionsBase, "projectTypes");
		if(!file.exists()) 
			if(!file.mkdirs()) 
				FDTCorePlugin.log(IStatus.ERROR, "Could not create: " + file.getAbsolutePath());

		createStandardProjectTypeFilesIfMissing(file, force);
		return file;
	}

	/**
	 * A file that fails to parse is logged and skipped, so the list holds only the types that were
	 * read without error.
	 */
	private List<IProjectType> readProjectTypeFiles(File file) {
		List<IProjectType> types = new ArrayList<IProjectType>();
		FileFilter filter = new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".xml");
			}
		};
		for (File typeFile : file.listFiles(filter)) {
			try {
				types.add(ProjectTypeReader.createProjectType(typeFile));
			} catch (Exception e) {
				FDTCorePlugin.log(e);
			}
		}
		
		return types;
	}

	private void createStandardProjectTypeFilesIfMissing(File projectTypesFolder, boolean force) {
		copyFileToTargetIfMissing(projectTypesFolder, "projectType.xsd", force);
		
		for (String name : projectTypes) {
			copyFileToTargetIfMissing(projectTypesFolder, name, force);
		}
	}

	private void copyFileToTargetIfMissing(File projectTypesFolder, String name, boolean force) {
		File file = new File(projectTypesFolder.getAbsolutePath(), name);
		
		// With force false an existing file is kept as is, so user edits survive; with force true
		// it is overwritten from the bundled copy.
		if(!file.exists() || force) {
			// The resource name is resolved relative to ProjectTypeReader's package on the
			// classpath.
			InputStream is = ProjectTypeReader.class.getResourceAsStream(name);
			try {
				createFile(is, file);
			} catch (IOException e) {
				FDTCorePlugin.log(e);
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						FDTCorePlugin.log(e);
					}
				}
			}
		}
	}

	private void createFile(InputStream is, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[10000];
			int len;
			// Copies in chunks of up to 10000 bytes until read returns -1 at the end of the
			// stream.
			do {
				len = is.read(buffer);
				if(len > 0) 
					os.write(buffer, 0, len);
				
			} while(len > 0);
		} finally {
			// The output stream is closed even when a read or write fails; the input stream is
			// closed by the caller.
			os.close();
		}
	}
	
	public List<IProjectType> getTypes() {
		if(types == null)
			loadProjectTypes(userOptionsBase);
		return types;
	}

	/**
	 * Linear search by exact, case-sensitive name; the first match wins on duplicates, and null is
	 * returned when none matches.
	 */
	public IProjectType getType(String projectTypeName) {
		for (IProjectType type : getTypes())
			if(type.getName().equals(projectTypeName))
				return type;
		return null;
	}

	public void deploy() {
		initProjectTypeDirectory(userOptionsBase, true);
	}

}
