/*
 * Process-wide cache of parsed SWC files keyed by filesystem location, shared by the workspace and
 * SDK generators. Each entry holds the catalog, ABC and doc views, built once from the SWC byte
 * stream. It also holds the names of the projects that requested it and a model slot. Every lookup
 * adds the requesting project to its entry. clear and cleanUp drop entries that no project refers
 * to. A general file change evicts the entry at that location, so the next lookup parses again.
 */
package com.mitator.fdt.core.outermodel.swc;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SwcModelCache;
import com.mitator.fdt.core.resources.IFileListener;
import com.mitator.fdt.core.swc.SWCServices;
import com.mitator.fdt.core.swc.services.SWCByteCodeService;
import com.mitator.fdt.core.swc.services.SWCCatalogView;
import com.mitator.fdt.core.swc.services.SWCDocView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public enum SWCViewCache implements IFileListener {
	INSTANCE;

	private static boolean DEBUG = false;

	/**
	 * Acts both as the byte code service, whose create methods hand back the views built once at
	 * parse time, and as the model cache.
	 */
	private static class CachedService implements SWCByteCodeService,
			SwcModelCache {
		public SWCCatalogView catalogView;
		public ABCView abcView;
		private SWCDocView docView;
		/**
		 * Holds project names, so repeated lookups from one project count once and a single
		 * removal drops that project. It stays null until the first addReferenceFrom. addToMap
		 * calls that before storing, so every entry in the map has a non-null set.
		 */
		public Set<String> projects;
		public SWCModel model;

		public CachedService(SWCCatalogView catalogView, ABCView abcView,
				SWCDocView docView) {
			this.catalogView = catalogView;
			this.abcView = abcView;
			this.docView = docView;
		}

		public ABCView createABCView() {
			return this.abcView;
		}

		public SWCCatalogView createSWCCatalogView() {
			return this.catalogView;
		}

		public SWCDocView createSWCDocView() {
			return this.docView;
		}

		public void removeReferenceFrom(IProject project) {
			this.projects.remove(project.getName());
		}

		public void addReferenceFrom(IProject project) {
			if (this.projects == null) {
				this.projects = new HashSet<String>();
			}
			this.projects.add(project.getName());
		}

		public boolean hasNoProjectRefs() {
			return this.projects.isEmpty();
		}

		public SWCModel getSwcModel() {
			return this.model;
		}

		public void setSwcModel(SWCModel swcModel) {
			this.model = swcModel;
		}
	}

	private Map<IPath, CachedService> map = new HashMap<IPath, CachedService>();

	private SWCViewCache() {
		// Registering here makes the cache listen for file changes from the first access to
		// INSTANCE.
		FDTCorePlugin.getDefault().addFileListener(this);
	}
	
	private void addToMap(CachedService cs, IPath path, IProject project) {
		cs.addReferenceFrom(project);
		// With a null path the entry is still returned but not cached, so the next lookup parses
		// the file again.
		if (path != null) {
			this.map.put(path, cs);
		}
	}

	public SwcModelCache getSwcServiceFor(IFile file)
			throws ClassNotFoundException, CoreException {
		IPath path = file.getLocation();
		CachedService cs = this.map.get(path);
		// A missing file that is not cached yields null, which SWCModelGenerator2 treats as "no
		// model".
		if (cs == null && file.exists()) {
			if (DEBUG) {
				System.out.println("Project SWC path: " + path.toOSString());
			}
			cs = parseSWC(file.getContents());
			addToMap(cs, path, file.getProject());
		} else if (cs != null) {
			cs.addReferenceFrom(file.getProject());
		}
		return cs;
	}

	public SwcModelCache getSdkSwcServiceFor(IProject project, IPath path) throws FileNotFoundException, ClassNotFoundException, CoreException {
		CachedService cs = this.map.get(path);
		if (cs == null) {
			if (DEBUG) {
				System.out.println("Sdk SWC path: " + path.toOSString());
			}
			// SDK files are read straight from the local filesystem, not through the workspace; a
			// missing file raises FileNotFoundException.
			cs = parseSWC(new FileInputStream(path.toOSString()));
			addToMap(cs, path, project);
		} else {
			cs.addReferenceFrom(project);
		}
		return cs;
	}

	protected CachedService parseSWC(InputStream is) throws ClassNotFoundException, CoreException {
		SWCByteCodeService service = SWCServices.createSWCByteCodeService(is);
		ABCView abcView = service.createABCView();
		SWCCatalogView catalogView = service.createSWCCatalogView();
		SWCDocView docView = service.createSWCDocView();
		return new CachedService(catalogView, abcView, docView);
	}

	public void sourceFileAdded(IFile file) {
	}

	public void sourceFileChanged(IFile file) {
	}

	public void sourceFileRemoved(IFile file) {
	}

	public void generalFileChanged(IFile file, int status) {
		// Evicts by location for any changed file regardless of status; a location that is not a
		// key leaves the map unchanged.
		this.map.remove(file.getLocation());
	}

	public void changeComplete(int changeFlags) {
	}

	public void clear(IProject project) {
		// Keys are collected first and removed after the loop, because removing from the map while
		// iterating its entry set would throw ConcurrentModificationException.
		List<IPath> toRemove = new ArrayList<IPath>();
		for (Map.Entry<IPath, CachedService> entry : this.map.entrySet()) {
			entry.getValue().removeReferenceFrom(project);
			if (entry.getValue().hasNoProjectRefs()) {
				toRemove.add(entry.getKey());
			}
		}
		this.map.keySet().removeAll(toRemove);
	}

	/**
	 * Only drops the project's references; entries left without referrers stay mapped until
	 * cleanUp runs.
	 */
	public void cleanProjectRefs(IProject project) {
		for (Map.Entry<IPath, CachedService> entry : this.map.entrySet()) {
			entry.getValue().removeReferenceFrom(project);
		}
	}

	public void cleanUp() {
		List<IPath> toRemove = new ArrayList<IPath>();
		for (Map.Entry<IPath, CachedService> entry : this.map.entrySet()) {
			if (entry.getValue().hasNoProjectRefs()) {
				toRemove.add(entry.getKey());
			}
		}
		this.map.keySet().removeAll(toRemove);
	}

	public void clearSdkCache() {
		// Removes every entry, workspace and SDK alike, since both kinds share this one map.
		this.map.clear();
	}
}
