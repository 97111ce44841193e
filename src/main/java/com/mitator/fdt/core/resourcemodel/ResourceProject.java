/*
 * Builds and holds the model of one project's classpath. buildSourceContainerModels walks the
 * classpath entries in order, turns each into a container and files it into up to four lists.
 * sourceContainers holds source folders, referenced projects and non-SDK libraries;
 * sdkSwcContainers holds SDK-based SWCs; referencedProjects holds project references;
 * allContainers keeps every container in classpath order, including the project itself for a "."
 * entry. getChildren, getAllLocalSourceFiles and getSourceContainer search these lists, and the
 * remove methods keep sourceContainers and allContainers in step.
 */
package com.mitator.fdt.core.resourcemodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Represents the root project folder
 *
 */
public class ResourceProject extends AbstractSourceUnitContainer {

	/** Project is class path. Usual case */
	private boolean isProjectSourceFolder;
	/**
	 * Holds only the containers that appear as children; the project itself and SDK SWCs are never
	 * added here.
	 */
	private List<SourceUnitContainer> sourceContainers;
	private List<SourceUnitContainer> sdkSwcContainers;
	private List<SourceUnitContainer> referencedProjects;
	private List<SourceUnitContainer> allContainers;
	private final IProject project;

	public ResourceProject(ResourceModel parent, IProject project,
			boolean isProjectSourceFolder) {
		super(parent);
		this.project = project;
		this.isProjectSourceFolder = isProjectSourceFolder;
		this.sourceContainers = new ArrayList<>();
		this.sdkSwcContainers = new ArrayList<>();
		this.allContainers = new ArrayList<>();
		this.referencedProjects = new ArrayList<>();
	}

	public boolean canContainSourceFiles() {
		return this.isProjectSourceFolder;
	}

	public IResource getResource() {
		return this.project;
	}

	public Collection<ResourceModel> getChildren() {
		Collection<ResourceModel> result = new ArrayList<>();
		result.addAll(getSourceContainers());
		result.addAll(super.getChildren());
		return result;
	}

	public Set<ResourceSourceFile> getAllLocalSourceFiles() {
		Set<ResourceSourceFile> result = new HashSet<>();
		result.addAll(super.getAllLocalSourceFiles());

		for (SourceUnitContainer c : getSourceContainers()) {
			result.addAll(c.getAllLocalSourceFiles());
		}
		return result;
	}

	void buildSourceContainerModels() {
		// The lists are not cleared first, so each call appends to them and building twice
		// duplicates entries.
		IFlashProject flashProject = this.project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		Iterator<ClasspathEntry> it = classpath.iterator();
		while (it.hasNext()) {
			ClasspathEntry e = it.next();
			SourceUnitContainer currentContainer = null;
			if (e.type == ClasspathEntryType.SOURCE) {
				// A "." source entry means the project root is itself a source folder. Its
				// packages and files are built on this object, and it is recorded only in
				// allContainers, so getChildren does not list the project as its own child.
				if (e.name.equals(".")) {
					buildPackagesAndSourceFiles();
					currentContainer = this;
				} else {
					IFolder folder = this.project.getFolder(e.name);
					ResourceSourceFolder sourceFolderModel = new ResourceSourceFolder(
							this, folder);
					addSourceUnitContainer(sourceFolderModel);
					sourceFolderModel.buildPackagesAndSourceFiles();
				}
			} else if (e.type == ClasspathEntryType.PROJECT) {
				IProject project = this.project.getWorkspace().getRoot()
						.getProject(e.name);
				ReferencedResourceProject referencedProject = new ReferencedResourceProject(
						this, project);
				referencedProjects.add(referencedProject);
				addSourceUnitContainer(referencedProject);
			} else if (e.type == ClasspathEntryType.LIB) {
				IFile file = this.project.getFile(e.name);
				// SDK-based SWCs go only into sdkSwcContainers and allContainers, with the
				// classpath config file as their resource and the entry name as their relative
				// path; plain SWCs become ResourceLibraryModel children.
				if (e.sdkBased) {
					IPath path = new Path(e.name);
					ResourceSdkSwcModel resourceSdkSwcModel = new ResourceSdkSwcModel(
							this, path, classpath.getConfigFile());
					this.sdkSwcContainers.add(resourceSdkSwcModel);
					currentContainer = resourceSdkSwcModel;
				} else {
					ResourceLibraryModel libraryModel = new ResourceLibraryModel(
							this, file);
					addSourceUnitContainer(libraryModel);
				}
			}
			// Only a "." source entry or an SDK SWC reaches this point with a container. The other
			// branches already added theirs through addSourceUnitContainer, and entry types not
			// handled above add nothing.
			if (currentContainer != null) {
				this.allContainers.add(currentContainer);
			}
		}
	}

	void addSourceUnitContainer(SourceUnitContainer sourceUnitContainer) {
		this.sourceContainers.add(sourceUnitContainer);
		this.allContainers.add(sourceUnitContainer);
	}

	/**
	 * Searches only sourceContainers, so SDK SWCs and the project itself cannot be removed this
	 * way. Only the first container whose resource equals the argument is dropped, and nothing
	 * happens when none matches.
	 */
	void removeSourceUnitContainer(IContainer container) {
		Iterator<SourceUnitContainer> i = this.sourceContainers.iterator();
		while (i.hasNext()) {
			SourceUnitContainer sourceUnitContainer = i.next();
			if (sourceUnitContainer.getResource().equals(container)) {
				i.remove();
				this.allContainers.remove(sourceUnitContainer);
				return;
			}
		}
	}

	/**
	 * Runs the same search as the folder overload; which overload is used depends on the parameter
	 * type.
	 */
	void removeSourceUnitContainer(IFile swcFile) {
		Iterator<SourceUnitContainer> i = this.sourceContainers.iterator();
		while (i.hasNext()) {
			SourceUnitContainer sourceUnitContainer = i.next();
			if (sourceUnitContainer.getResource().equals(swcFile)) {
				i.remove();
				this.allContainers.remove(sourceUnitContainer);
				return;
			}
		}
	}

	/**
	 * Returns a copy, unlike the SDK, in-order and referenced-project getters below, which hand
	 * out the live internal lists.
	 */
	public List<SourceUnitContainer> getSourceContainers() {
		return new ArrayList<SourceUnitContainer>(sourceContainers);
	}

	/**
	 * Picks the search by entry type and returns null when nothing matches. SDK-based LIB names
	 * are first rewritten through the SDK preference and then compared with each SWC's relative
	 * path. PROJECT names are compared with the referenced project's name. Any other type, e.g. a
	 * SOURCE entry "src", is compared with the project-relative path string of each source
	 * container; this also covers plain libraries.
	 */
	public SourceUnitContainer getSourceContainer(ClasspathEntryType type,
			boolean sdkBased, String name) {
		if (ClasspathEntryType.LIB == type && sdkBased) {
			IFlashProject flashProject = this.project
					.getAdapter(IFlashProject.class);
			name = FDTCorePlugin.getDefault().getSdkPreference()
					.interpret(flashProject, name);
			for (Iterator iterator = sdkSwcContainers.iterator(); iterator
					.hasNext();) {
				SourceUnitContainer c = (SourceUnitContainer) iterator.next();
				if (c instanceof ResourceSdkSwcModel) {
					ResourceSdkSwcModel swcModel = (ResourceSdkSwcModel) c;
					if (swcModel.getRelativePath().toString().equals(name)) {
						return c;
					}
				}
			}
		} else if (ClasspathEntryType.PROJECT == type) {
			for (Iterator iterator = referencedProjects.iterator(); iterator
					.hasNext();) {
				SourceUnitContainer c = (SourceUnitContainer) iterator.next();
				if (c.getResource().getName().equals(name)) {
					return c;
				}
			}
		} else {
			for (SourceUnitContainer c : sourceContainers) {
				if (c.getResource().getProjectRelativePath().toString().equals(
						name)) {
					return c;
				}
			}
		}
		return null;
	}

	public List<SourceUnitContainer> getSdkSwcsContainers() {
		return this.sdkSwcContainers;
	}

	public List<SourceUnitContainer> getAllContainersInOrder() {
		return this.allContainers;
	}

	public List<SourceUnitContainer> getReferencedProjects() {
		return this.referencedProjects;
	}
}
