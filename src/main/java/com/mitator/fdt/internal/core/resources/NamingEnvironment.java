/*
 * Answers naming questions for one project: it lists source files under the classpath containers,
 * checks and creates package folders beneath a source folder, lists subpackages, and maps a file
 * path to its dotted package name. Source folders are given as project-relative strings, with "."
 * meaning the project itself. The classpath is fetched through the project's IFlashProject adapter
 * on each call, so results follow the current classpath.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.core.resources.INamingEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;

public class NamingEnvironment implements INamingEnvironment {

	private IProject project;

	public NamingEnvironment(IProject project) {
		this.project = project;
	}

	public List<IFile> getAllTypeFilesWithMXML() {
		List<IFile> fTypeFiles = new ArrayList<IFile>();
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		// Without a classpath the result is an empty list.
		if (classpath == null) {
			return fTypeFiles;
		}
		IContainer[] packageFolders = classpath.getContainers();
		for (int i = 0; i < packageFolders.length; i++) {
			addTypeFilesWithMXMLInFolder(fTypeFiles, packageFolders[i], project);
		}
		return fTypeFiles;
	}

	public IFlashProjectServiceFactory getLanguageStrategie() {
		return project.getAdapter(IFlashProject.class)
				.getServiceFactory();
	}

	private void addTypeFilesWithMXMLInFolder(List<IFile> result, IContainer container,
			IProject project) {
		try {
			IResource[] members = container.members();

			for (int i = 0; i < members.length; i++) {
				IResource member = members[i];
				// Files with extension as, mxml or fxg are collected, except one named
				// toplevel.as.
				if (member.getType() == IResource.FILE) {
					IFile file = (IFile) member;
					String fileExtension = file.getFileExtension();
					if (fileExtension != null
							&& (fileExtension.equals("as")
									|| fileExtension.equals("mxml") || fileExtension
									.equals("fxg"))
							&& !file.getName().equals("toplevel.as")) {
						result.add(file);
					}
				}
				if (member.getType() == IResource.FOLDER) {
					IFolder folder = (IFolder) member;
					// Folders named aso are never searched.
					if (folder.getName().equals("aso"))
						continue;
					IFlashResource flashContainer = folder
							.getAdapter(IFlashResource.class);
					// Folders that are classpath roots themselves are not descended into from
					// their parent.
					if (!flashContainer.isClasspathRoot()) {
						addTypeFilesWithMXMLInFolder(result, folder, project);
					}
				}
			}

		} catch (CoreException e) {
			// A failure listing members is logged and the rest of this container is skipped; files
			// already collected stay in the list.
			FDTCorePlugin.log(e);
		}
	}

	public boolean packageExists(String sourceFolder, String packageName) {
		IContainer conti = getContainerForSourceFolder(sourceFolder);
		// E.g. "com.foo" becomes "com/foo", looked up beneath the source folder container.
		String packageNamePath = packageName.replace('.', '/');
		IResource member = conti.findMember(packageNamePath);
		if (member == null) {
			return false;
		}
		return member.exists();
	}

	public IContainer getContainerForSourceFolder(String sourceFolder) {
		if (sourceFolder.equals(".")) {
			return project;
		} else {
			// Returns only a handle; the folder may not exist.
			return project.getFolder(sourceFolder);
		}
	}

	public IContainer createPackage(String sourceFolder, String packageNameToCreate) {
		IContainer container = getContainerForSourceFolder(sourceFolder);
		// One folder per dotted segment, e.g. "com.foo" under "src" makes src/com and then
		// src/com/foo, keeping any that already exist.
		StringTokenizer tokenizer = new StringTokenizer(packageNameToCreate, ".");

		while (tokenizer.hasMoreTokens()) {
			String element = tokenizer.nextToken();
			try {
				container = container.getFolder(new Path(element));
				if (!container.exists()) {
					((IFolder) container).create(true, true, null);
				}
			} catch (CoreException e) {
				// A failed segment is logged and the loop goes on with the next one.
				FDTCorePlugin.log(e);
			}
		}
		try {
			// Waits for manual and then automatic builds to finish before returning; cancellation
			// or interruption is only logged.
			Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
			Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		} catch (OperationCanceledException e) {
			FDTCorePlugin.log(e);
		} catch (InterruptedException e) {
			FDTCorePlugin.log(e);
		}
		return container;
	}

	public ArrayList<String> getAllSubpackages(String packageName) {
		ArrayList<String> result = new ArrayList<String>();
		IContainer sourceFolder = null;
		// The argument is a source folder path, not a package: "." is the project, an empty string
		// gives no subpackages, and a missing folder gives an empty list.
		if (packageName.equals(".")) {
			sourceFolder = project;
		} else {
			if (!packageName.equals("")) {
				sourceFolder = project.getFolder(packageName);
			}
		}
		if (sourceFolder != null && sourceFolder.exists()) {
			collectAllSubpackages(sourceFolder, result, "");
		}
		return result;
	}

	private void collectAllSubpackages(IContainer sourceFolder, ArrayList<String> result,
			String prefix) {
		try {
			IResource[] members = sourceFolder.members();
			for (int i = 0; i < members.length; i++) {
				IResource resource = members[i];
				// Depth first with the parent before its children, e.g. src/com/foo gives "com"
				// and then "com.foo".
				if (resource instanceof IContainer) {
					IFlashProject flashProject = project
							.getAdapter(IFlashProject.class);
					IClasspath classpath = flashProject.getServiceFactory()
							.getClasspath();
					// Skipped along with everything below them: source folders, names starting
					// with a dot, and folders named aso.
					if (!classpath.isSourceFolder(resource
							.getProjectRelativePath().toString())
							&& !resource.getName().startsWith(".")
							&& !resource.getName().equals("aso")) {
						String name = "";
						if (prefix.length() == 0) {
							name = resource.getName();
						} else {
							name = prefix + "." + resource.getName();
						}
						result.add(name);
						collectAllSubpackages((IContainer) resource, result, name);
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
			FDTCorePlugin.log(e);
		}
	}

	public String getPackageNameForPath(IPath path) {
		
		String stringPath = path.toString();
		if(!stringPath.contains("/")) // if not, the path is a sourcefolder
			return "";
		
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();			
		List<String> folders = new ArrayList<String>();

		// get all sourcefolders of the project
		for (Iterator i = classpath.sourceIterator(); i.hasNext();) {
			ClasspathEntry entry = (ClasspathEntry) i.next();
			String cp = entry.name;
			String temp = cp;
			folders.add(temp);
		}
		
		// sort sourcefolders by their depth, so the "deepest" will be found first, no matter what the order in the classpath is.
		sortForDepth(folders);
		

		for (String folderString : folders) {
			// Since "." sorts last, the project root is used only when no deeper source folder
			// matched; the whole directory part then becomes the package, e.g. "com/foo/Bar.as"
			// gives "com.foo".
			if(folderString.equals(".")) { // the project is the sourcefolder
				String temp = stringPath;
				// need to remove the file name from path
				if (temp.lastIndexOf("/") > 0) {
					temp = temp.substring(0, temp.lastIndexOf("/")).replace("/", ".");
				} else {
					temp = "";
				}
				return temp;
			}
			// A slash must follow the folder name, so "src" does not match "src2/...". E.g.
			// "src/com/foo/Bar.as" under "src" leaves "/com/foo/Bar.as", whose text between the
			// first and last slash gives "com.foo"; "src/Bar.as" gives "".
			if (stringPath.startsWith(folderString) && stringPath.substring(folderString.length()).startsWith("/")) { 
				// remove the sourcefolder main part
				String tempPath = stringPath.substring(folderString.length());
				
				// more slashes? package must be defined
				if (tempPath.lastIndexOf("/") > 0) {
					// remove the slash at start and end
					tempPath = tempPath.substring(1, tempPath.lastIndexOf("/"))
							.replace("/", ".");
				} else {
					tempPath = "";
				}
				return tempPath;
			}
		}
		// no sourcefolder found
		return null;
	}
	
	private void sortForDepth(List<String> folders) {
		// Insertion sort, deepest first: each entry moves left past shallower ones, and equal
		// depths keep classpath order.
		for(int n = 0; n< folders.size(); n++) {
			String folder = folders.get(n);
			int depth = countSlashes(folder);
			for(int m = n-1; m>=0; m--) {
				String before = folders.get(m);
				int temp = countSlashes(before);
				if(temp < depth) {
					folders.set(m, folder);
					folders.set(m+1, before);
				} else {
					break;
				}
				
			}
		}
	}

	/**
	 * Counts path segments: "." is 0, "src" is 1, "src/main" is 2.
	 */
	private int countSlashes(String folder) {
		if(folder.equals("."))
			return 0;
		if(!folder.contains("/"))
			return 1;
		
		int count = 1;
		for(int n=0; n< folder.length(); n++) {
			if(folder.charAt(n)=='/')
				count++;
		}
		return count;
	}
}
