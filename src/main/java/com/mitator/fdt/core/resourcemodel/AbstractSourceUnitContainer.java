/*
 * Keeps the packages and parseable source files found under one workspace container, and edits
 * that tree as resources are added or removed. buildPackagesAndSourceFiles walks one level of the
 * container: each subfolder not starting with a dot becomes a ResourcePackage that builds its own
 * level, and each parseable file becomes a ResourceSourceFile. addFile, removeFile, addPackage and
 * removePackage first search the subtree for the owning container and then change that container's
 * sets. The getters return the sets themselves, so callers see and can change the live state.
 */
package com.mitator.fdt.core.resourcemodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IFlashFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

abstract class AbstractSourceUnitContainer extends AbstractResourceModel implements SourceUnitContainer {

	private Set<ResourcePackage> packages = new HashSet<ResourcePackage>();
	private Set<ResourceSourceFile> sourceFiles = new HashSet<ResourceSourceFile>();
	
	public AbstractSourceUnitContainer(ResourceModel parent) {
		super(parent);
	}
	
	public Set<ResourcePackage> getPackages() {
		return packages;
	}
	
	public Set<ResourceSourceFile> getSourceFiles() {
		return sourceFiles;
	}
	
	public Collection<ResourceModel> getChildren() {
		Collection<ResourceModel> result = new ArrayList<ResourceModel>();
		result.addAll(getPackages());
		result.addAll(getSourceFiles());
		return result;
	}
	
	public Set<ResourceSourceFile> getAllLocalSourceFiles() {
		Set<ResourceSourceFile> result = new HashSet<ResourceSourceFile>();
		result.addAll(getSourceFiles());
		
		Iterator<ResourcePackage> p = getPackages().iterator();
		while (p.hasNext()) {
			ResourcePackage rp = p.next();
			result.addAll(rp.getAllLocalSourceFiles());
		}
		return result;
	}
	
	void buildPackagesAndSourceFiles() {
		if (!canContainSourceFiles())
			return;
		
		// The cast relies on canContainSourceFiles being true only when the resource is a
		// container.
		final IContainer container = (IContainer) getResource();
	
		// Needed because, inside the anonymous visitor, this refers to the visitor and not to the
		// container.
		final AbstractSourceUnitContainer thisVar=this;
		try {
			container.accept(new IResourceVisitor() {			
				public boolean visit(IResource resource) throws CoreException {
					// accept visits the container itself first; returning true lets its direct
					// members be visited.
					if (resource.equals(getResource()))
						return true;
					if (resource instanceof IFolder) {
						String name = resource.getName();
						// Dot-prefixed folders are skipped together with everything beneath them.
						if (name.startsWith("."))
							return false;
						ResourcePackage newPackage = new ResourcePackage(
								thisVar, (IFolder) resource);
						packages.add(newPackage);
						newPackage.buildPackagesAndSourceFiles();
					} else if (resource instanceof IFile) {
						IFlashFile flashFile = ((IFile) resource)
								.getAdapter(IFlashFile.class);
						if (flashFile.isParseableFileType()) {
							sourceFiles.add(new ResourceSourceFile(
									thisVar,
									(IFile) resource));						
						}
					}
					// Returning false for members stops the visitor from descending; each
					// ResourcePackage builds its own level instead.
					return false;
				}
			});
		} catch (CoreException e) {
			// A failed walk is logged, and the sets keep whatever was added before the failure.
			FDTCorePlugin.log(e);
		}
	}

	/**
	 * A file with no owning container in this subtree is ignored.
	 */
	void addFile(IFile file) {
		AbstractSourceUnitContainer container = (AbstractSourceUnitContainer) getContainerFor(file);
		if (container == null)
			return;		
		container.sourceFiles.add(new ResourceSourceFile(container, file));
	}

	/**
	 * Only the first entry whose resource equals the file is removed.
	 */
	void removeFile(IFile file) {
		AbstractSourceUnitContainer container = (AbstractSourceUnitContainer) getContainerFor(file);
		if (container == null)
			return;		
		for (Iterator<ResourceSourceFile> i = container.sourceFiles.iterator(); i.hasNext();) {
			ResourceSourceFile sourceFile = i.next(); 
			if (sourceFile.getResource().equals(file)) {
				i.remove();
				break;
			}
		}
	}

	/**
	 * Depth-first search. It returns this container when the resource's parent is its resource,
	 * and otherwise the first match among child containers. Example: searching for src/a/b/C.as
	 * from src fails at src and at package a, then matches package a/b.
	 */
	SourceUnitContainer getContainerFor(IResource resource) {
		if (resource.getParent().equals(getResource()))
			return this;
		for (ResourceModel m : getChildren()) {
			SourceUnitContainer container = null;
			if (m instanceof AbstractSourceUnitContainer)
				container = ((AbstractSourceUnitContainer) m).getContainerFor(resource);
			if (container != null)
				return container;
		}		
		return null;
	}

	void addPackage(IFolder folder) {
		AbstractSourceUnitContainer sourceFolderModel = getPackageParent(folder);
		if (sourceFolderModel != null)
			sourceFolderModel.addPackage(new ResourcePackage(sourceFolderModel,
					folder));
	}

	void removePackage(IFolder folder) {
		AbstractSourceUnitContainer sourceFolderModel = getPackageParent(folder);
		if (sourceFolderModel != null)
			sourceFolderModel.removePackageModel(folder);
	}

	private void addPackage(ResourcePackage packageModel) {
		packages.add(packageModel);
	}

	/**
	 * Returns the first descendant container whose resource is the folder's parent; this container
	 * itself is never returned.
	 */
	private AbstractSourceUnitContainer getPackageParent(IFolder folder) {
		for (ResourceModel model : getChildren()) {
			if (!(model instanceof AbstractSourceUnitContainer))
				continue;
			if (model.getResource().equals(folder.getParent())) {
				return (AbstractSourceUnitContainer) model;
			}
			AbstractSourceUnitContainer packageParent = ((AbstractSourceUnitContainer) model)
					.getPackageParent(folder);
			if (packageParent != null)
				return packageParent;
		}
		return null;
	}

	/**
	 * Dropping a package also drops every package and file modelled beneath it.
	 */
	private void removePackageModel(IFolder folder) {
		for (Iterator<ResourcePackage> i = packages.iterator(); i.hasNext();) {
			ResourcePackage packageModel = i.next();
			if (packageModel.getResource().equals(folder)) {
				i.remove();
				break;
			}
		}
	}
	
	
	
}
