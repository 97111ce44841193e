/*
 * Turns a Flash project's classpath working copy into ClasspathEntryWrap tree nodes for the
 * build-path UI, and holds a working copy of ASDoc and source links beside it. A refresh walks the
 * classpath entries in order and resolves each one to a workspace resource, a path or a virtual
 * SDK SWC. The project-based refresh also sets error and warning flags from problem markers.
 * Results go into list, while map keeps one wrap per entry key so repeated refreshes reuse the
 * same objects. The filter methods read the last-built list. Edits go straight to the classpath
 * and links working copies, and write persists both.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IBaseClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.internal.ui.util.DocumentLinksWorkingCopy;
import com.mitator.fdt.internal.ui.util.TreeNode;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.service.prefs.BackingStoreException;

public class ClasspathWrap {

	IFlashProject flashProject;
	/**
	 * Non-SDK entries whose name ends in .swc, captured by setClasspath and returned as is by
	 * getOriginalSwcList.
	 */
	List<ClasspathEntry> swcList = new ArrayList<ClasspathEntry>();
	/**
	 * Wraps from the last refresh in classpath order; sdkSwcs, sourceFolders, projects and the
	 * linked-SWC views all filter this list.
	 */
	List<ClasspathEntryWrap> list = new ArrayList<ClasspathEntryWrap>();
	List<AutoLibFolder> autoLibFolders = new ArrayList<AutoLibFolder>();
	/**
	 * Keyed as built in addWrap, so a refresh hands back the wrap already made for the same entry.
	 */
	Map<String, ClasspathEntryWrap> map = new HashMap<String, ClasspathEntryWrap>();
	/**
	 * Number of entries walked by the last refresh, including entries for which
	 * createClassPathWrap made no wrap.
	 */
	private int count;
	private IBaseClasspath classpath;
	private DocumentLinksWorkingCopy documentLinks;

	/**
	 * The ClasspathWrap takes a project or a classpath.
	 */
	public ClasspathWrap(IProject pro) {
		flashProject = pro.getAdapter(IFlashProject.class);
		this.classpath = flashProject.getServiceFactory()
				.getClasspathWorkingCopy();
		this.documentLinks = new DocumentLinksWorkingCopy(flashProject);
		refresh(pro);
	}

	/**
	 * classpath is still null here, so refresh returns at once; after setClasspath, refresh(null)
	 * builds the list through the private refresh.
	 */
	public ClasspathWrap() {
		documentLinks = new DocumentLinksWorkingCopy();
		refresh();
	}

	public void setClasspath(IBaseClasspath classpath) {
		this.classpath = classpath;
		this.swcList = new ArrayList<ClasspathEntry>();
		if (classpath != null) {
			for (Iterator<ClasspathEntry> iterator = classpath.iterator(); iterator
					.hasNext();) {
				ClasspathEntry entry = iterator.next();
				if (!entry.sdkBased && entry.name.endsWith(".swc")) {
					swcList.add(entry);
				}
			}
		}
	}

	private void refresh() {
		if (classpath == null) {
			return;
		}
		{

			this.autoLibFolders = classpath.getAutoLibFolders();
			list = new ArrayList<ClasspathEntryWrap>();
			int i = 0;
			// Each SDK-based entry name is compared with every SDK SWC's relative path, and a name
			// with no match marks the wrap as an error.
			ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(getProjectSdkName());
			List<ISdkSwc> swcs = sdk.getSwcs();
			for (Iterator<ClasspathEntry> iterator = classpath.iterator(); iterator
					.hasNext();) {
				ClasspathEntry entry = iterator.next();
				String s_element = entry.name;

				boolean pointAdded = false;
				if (entry.sdkBased) {
					VirtualSdkSwc virtualSdkSwc = new VirtualSdkSwc(null, null, new Path(s_element), classpath.getConfigFile(), entry.rawName);
					boolean containsSwc = false;
					for (ISdkSwc swc : swcs) {
						if (swc.getRelativePath().toString().equals(entry.name)) {
							containsSwc = true;
						}
					}
					ClasspathEntryWrap wrap = addWrap(i, entry, virtualSdkSwc, list);
					wrap.hasError = !containsSwc;
				} else if (s_element.equals(".")) {
					if (pointAdded == false) {
						addWrap(i, entry, null, list);
						pointAdded = true;
					}
				} else {
					Object data = null;
					// Source folders get a workspace-relative path such as MyProj/src, and project
					// references resolve to the workspace project. Other entries keep null data.
					if (entry.type == ClasspathEntryType.SOURCE) {
						data = new Path(classpath.getProjectName() + "/"
								+ entry.name);
					}
					if (entry.type == ClasspathEntryType.PROJECT) {
						data = FDTCorePlugin.getWorkspace().getRoot()
								.getProject(entry.name);
					}
					addWrap(i, entry, data, list);
				}
				i++;
			}
			count = i;
		}
	}

	public void refresh(IProject pro) {
		if (pro == null) {
			refresh();
			return;
		}
		list = new ArrayList<ClasspathEntryWrap>();
		int i = 0;
		{

			this.autoLibFolders = classpath.getAutoLibFolders();
			for (Iterator<ClasspathEntry> iterator = classpath.iterator(); iterator
					.hasNext();) {
				ClasspathEntry entry = iterator.next();
				createClassPathWrap(i, entry, list);
				i++;
			}
			count = i;
		}
	}

	private ClasspathEntryWrap createClassPathWrap(int i, ClasspathEntry entry,
			List list) {
		String s_element = entry.name;
		// Entries resolve against their own projectName, so entries listed for referenced projects
		// map into those projects.
		IProject project = FDTCorePlugin.getWorkspace().getRoot()
				.getProject(entry.projectName);
		if (entry.sdkBased) {
			VirtualSdkSwc virtualSdkSwc = new VirtualSdkSwc(project, project,
					new Path(s_element), classpath.getConfigFile(),
					entry.rawName);
			ClasspathEntryWrap cew = addWrap(i, entry, virtualSdkSwc, list);
			setErrorAndWarningState(cew);
			return cew;
		} else if (s_element.equals(".")) {
			// A "." entry stands for the project root itself, and no marker flags are computed for
			// it.
			IContainer c = project;
			return addWrap(i, entry, c, list);
		} else {
			ClasspathEntryWrap cew = null;
			if (entry.type == ClasspathEntryType.SOURCE) {
				IContainer c = (IContainer) project.getFolder(s_element);
				cew = addWrap(i, entry, c, list);
			} else if (entry.type == ClasspathEntryType.LIB) {
				IFile f = project.getFile(s_element);
				cew = addWrap(i, entry, f, list);
			} else if (entry.type == ClasspathEntryType.PROJECT) {
				IProject p = (project.getWorkspace().getRoot()
						.getProject(s_element));
				cew = addWrap(i, entry, p, list);

			}
			if (cew != null) {
				setErrorAndWarningState(cew);
			}
			// Null when the type is none of SOURCE, LIB and PROJECT; in that case nothing is added
			// to the list.
			return cew;
		}
	}

	private void setErrorAndWarningState(ClasspathEntryWrap cew) {
		if (cew.data instanceof VirtualFolder) {
			cew.hasWarning = ((VirtualFolder) cew.data).hasWarning();
			cew.hasError = ((VirtualFolder) cew.data).hasError();
		} else {
			try {
				IResource data = ((IResource) cew.data);
				// findMarkers needs an existing, accessible resource, so a missing or closed one
				// just gets both flags cleared.
				if ((data.exists() && data.isAccessible())) {
					IMarker[] findMarkers = data.findMarkers(
							IMarker.PROBLEM, true, IResource.DEPTH_ONE);
					int s = FlashExplorerLabelProvider
							.getMaxSeverity(findMarkers);
					// A maximum severity above 0 counts as a warning and above 1 as an error, so s
					// = 2 sets both flags and s = 1 sets only hasWarning.
					cew.hasWarning = s > 0;
					cew.hasError = s > 1;
				} else {
					cew.hasWarning = false;
					cew.hasError = false;
				}
			} catch (CoreException e) {
				// On failure the flags keep whatever a previous refresh left on this reused wrap.
				FDTCorePlugin.log(e);
			}
		}
	}

	public int getCount() {
		return count;
	}

	private ClasspathEntryWrap addWrap(int i, ClasspathEntry classpathEntry,
			Object path, List list) {
		// For example, entry libs/a.swc of project P with type LIB gives the key libs/a.swc + P +
		// LIB. rawName takes precedence over name when it is set.
		String name = (classpathEntry.rawName == null ? classpathEntry.name
				: classpathEntry.rawName)
				+ classpathEntry.projectName + classpathEntry.type;
		ClasspathEntryWrap cew = map.get(name);
		if (cew == null) {
			cew = new ClasspathEntryWrap();
			map.put(name, cew);
		}
		// A reused wrap is overwritten here, and the list receives that same instance whether it
		// was found or newly made.
		cew.update(i, path, classpathEntry);
		list.add(cew);
		return cew;
	}

	public ClasspathEntryWrap[] all() {
		return list.toArray(new ClasspathEntryWrap[list
				.size()]);
	}

	public ClasspathEntryWrap[] linkedSwcs() {
		List<ClasspathEntryWrap> result = new ArrayList<ClasspathEntryWrap>();
		for (ClasspathEntryWrap cew : list) {
			if (cew.type == ClasspathEntryType.LIB
					&& (!cew.entry.sdkBased)) {
				result.add(cew);
				// Children are rebuilt on each call: index 0 holds the ASDoc node and index 1 the
				// source node, and updateDocumentLinks depends on that order.
				cew.children = new ArrayList<TreeNode<ClasspathEntry>>();
				final TreeNode<ClasspathEntry> asDoc = new TreeNode<ClasspathEntry>(
						"");
				asDoc.entry = cew.entry;
				asDoc.data = cew;
				cew.children.add(asDoc);
				final TreeNode<ClasspathEntry> source = new TreeNode<ClasspathEntry>(
						"");
				source.entry = cew.entry;
				cew.children.add(source);
				source.data = cew;
				updateDocumentLinks(cew);
			}
		}
		return result.toArray(new ClasspathEntryWrap[result.size()]);
	}

	private void updateDocumentLinks(ClasspathEntryWrap cew) {
		// Precondition: cew already has the two children built by linkedSwcs or
		// linkedSwcsAndAutoLibFolders.
		cew.children.get(0).name = "AsDoc: " + getAsDocLocation(cew);
		cew.children.get(1).name = "Source: " + getSourceLocation(cew);
	}

	public String getSourceLocation(ClasspathEntryWrap cew) {
		String cewName = cew.entry.name;
		return this.documentLinks.getSourceLink(cewName);
	}

	public String getAsDocLocation(ClasspathEntryWrap cew) {
		String cewName = cew.entry.name;
		return this.documentLinks.getASDocLink(cewName);
	}

	public void setSourceLocation(ClasspathEntryWrap cew, String link) {
		// update sets name from entry.name, so this key matches the lookup done in
		// getSourceLocation.
		this.documentLinks.addSourceLink(cew.name, link);
		updateDocumentLinks(cew);
	}

	public void setAsDocLocation(ClasspathEntryWrap cew, String link) {
		this.documentLinks.addASDocLink(cew.name, link);
		updateDocumentLinks(cew);
	}

	public ClasspathEntryWrap[] sdkSwcs() {
		List<ClasspathEntryWrap> result = new ArrayList<ClasspathEntryWrap>();
		for (ClasspathEntryWrap cew : list) {
			if (cew.type == ClasspathEntryType.LIB
					&& (cew.entry.sdkBased)) {
				result.add(cew);
			}
		}
		return result.toArray(new ClasspathEntryWrap[result.size()]);
	}

	public ClasspathEntryWrap[] sourceFolders() {
		List<ClasspathEntryWrap> result = new ArrayList<ClasspathEntryWrap>();
		for (ClasspathEntryWrap cew : list) {
			if (cew.type == ClasspathEntryType.SOURCE) {
				result.add(cew);
			}
		}
		return result.toArray(new ClasspathEntryWrap[result.size()]);
	}

	public ClasspathEntryWrap[] projects() {
		List<ClasspathEntryWrap> result = new ArrayList<ClasspathEntryWrap>();
		for (ClasspathEntryWrap cew : list) {
			if (cew.type == ClasspathEntryType.PROJECT) {
				result.add(cew);
			}
		}
		return result.toArray(new ClasspathEntryWrap[result.size()]);
	}

	private void createRefTree(ClasspathEntryWrap cew, Set<String> visited) {
		cew.children = new ArrayList<TreeNode<ClasspathEntry>>();
		// extraData selects the expansion: "none" gives no children, "complete" expands the
		// referenced project's classpath, and any other value becomes a single LIB child named by
		// that value.
		if ("none".equals(cew.entry.extraData)) {
			return;
		}
		if ("complete".equals(cew.entry.extraData) == false) {
			createClassPathWrap(0, new ClasspathEntry(cew.entry.extraData,
					true, true, ClasspathEntryType.LIB, cew.entry.projectName),
					cew.children);
			return;
		}
		IProject project = FDTCorePlugin.getWorkspace().getRoot()
				.getProject(cew.entry.name);
		if (project.isAccessible()) {
			IFlashProject fp = project.getAdapter(IFlashProject.class);
			// A cyclic or inaccessible project leaves the node with no children.
			if (!fp.isCyclic()) {
				int i = 0;
				for (Iterator<ClasspathEntry> iterator = fp.getServiceFactory().getClasspath()
						.getAllEntries().iterator(); iterator.hasNext();) {
					ClasspathEntry entry = iterator.next();
					// SDK-based SWCs of referenced projects are left out of the tree.
					if ((entry.type == ClasspathEntryType.LIB) && (entry.sdkBased)) {
						continue;
					}
					ClasspathEntryWrap ncew = createClassPathWrap(i, entry,
							cew.children);

					// visited.add returns false for a project name already expanded in this walk,
					// so each project is expanded at most once and reference cycles end.
					if ((entry.type == ClasspathEntryType.PROJECT)
							&& visited.add(entry.name)) {
						createRefTree(ncew, visited);
					}
					i++;
				}
			}
		}
	}

	public void moveDown(ClasspathEntryWrap cew) {
		// Only the classpath order changes; list keeps its old order until the next refresh.
		classpath.moveDown(cew.entry);
	}

	public void moveUp(ClasspathEntryWrap cew) {
		classpath.moveUp(cew.entry);
	}

	public void write() {
		try {
			// A failed links flush is logged, and the classpath is still written.
			this.documentLinks.flush();
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
		classpath.writeToFile();
	}

	public void setSdkSwc(ISdkSwc swc, boolean included) {
		ClasspathEntryWrap swcCew = null;
		IPath relativePath = swc.getRelativePath();
		String name = relativePath.toString();
		for (ClasspathEntryWrap cew : sdkSwcs()) {
			if (cew.entry.name.equals(name)) {
				swcCew = cew;
				break;
			}
		}
		// The classpath changes only when the current state differs from the request. For example,
		// included = true with no matching wrap adds the SWC, and included = false with a match
		// removes it.
		if ((swcCew != null) != included)
			if (swcCew == null) {
				classpath.addSdkBasedSwc(relativePath);
			} else {
				classpath.removeEntry(swcCew.entry);
			}
	}

	public IBaseClasspath getClasspath() {
		return classpath;
	}

	public void removeEntry(ClasspathEntryWrap node) {
		classpath.removeEntry(node.entry);
		// Removed from both the classpath and the cached list; map still holds the wrap.
		list.remove(node);
	}

	public String getProjectSdkName() {
		return classpath.getSdkName();
	}

	public AbstractDocumentLinks getDocumentLinks() {
		return documentLinks;
	}

	public void setDocumentLinks(
			DocumentLinksWorkingCopy documentLinksWorkingCopy) {
		this.documentLinks = documentLinksWorkingCopy;
	}
	        
	public Object[] linkedSwcsAndAutoLibFolders() {
		final List<TreeNode<ClasspathEntry>> result = new ArrayList<TreeNode<ClasspathEntry>>();

		// Auto lib folder nodes are added first so that the SWC loop below can attach matching
		// wraps under them.
		for (AutoLibFolder autoLibFolder : autoLibFolders) {
			final TreeNode<ClasspathEntry> autoLibFolderTreeNode = new TreeNode<ClasspathEntry>(autoLibFolder.path.toString());
			autoLibFolderTreeNode.data = autoLibFolder;
			result.add(autoLibFolderTreeNode);
		}
		
		for (ClasspathEntryWrap cew : list) {
			if (cew.type == ClasspathEntryType.LIB
					&& (!cew.entry.sdkBased)) {
				cew.children = new ArrayList<TreeNode<ClasspathEntry>>();
				final TreeNode<ClasspathEntry> asDoc = new TreeNode<ClasspathEntry>(
						"");
				asDoc.entry = cew.entry;
				asDoc.data = cew;
				cew.children.add(asDoc);
				final TreeNode<ClasspathEntry> source = new TreeNode<ClasspathEntry>(
						"");
				source.entry = cew.entry;
				cew.children.add(source);
				source.data = cew;
				updateDocumentLinks(cew);
				boolean isChild = false;
				for (TreeNode<ClasspathEntry> tn : result) {
					// A SWC is attached under every folder that is its direct parent; only SWCs
					// matching no folder go to the top level.
					if (tn.data instanceof AutoLibFolder && isChildOf(cew.entry.name, ((AutoLibFolder) tn.data).path)) {
						tn.children.add(cew);
						isChild = true;
						cew.autoLibFolderChild = true;
					}
				}
				if (!isChild) {
					cew.autoLibFolderChild = false;
					result.add(cew);
				}
				
			}
		}
		return result.toArray(new TreeNode[result.size()]);
	}

	public List<ClasspathEntry> getOriginalSwcList() {
		return swcList;
	}
	
	private boolean isChildOf(String name, IPath path) {
		IPath childPath = new Path(name);
		// For folder libs, the entry libs/a.swc has 2 = 1 + 1 segments and counts as a child,
		// while libs/sub/a.swc has 3 and does not.
		if (path.isPrefixOf(childPath) && (path.segmentCount()+1 == childPath.segmentCount())) {
			return true;
		}
		return false;
	}

	public void removeAutoLibFolder(AutoLibFolder autoLibFolder) {
		classpath.removeAutoLibFolderEntry(autoLibFolder);
	}

	public void addAutoLibFolder(AutoLibFolder autoLibFolder) {
		classpath.addAutoLibFolderEntry(autoLibFolder);
	}

	public void updateInclusion(ClasspathEntryWrap cew, String inclusion) {
		cew.entry.extraData = inclusion;
		// A fresh visited set per call, so projects expanded in earlier trees still get expanded
		// here.
		createRefTree(cew, new HashSet<String>());
	}

	public List<ClasspathEntryWrap> getList() {
		return list;
	}

}
