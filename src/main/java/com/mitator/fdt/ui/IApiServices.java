/*
 * Declares the operations an API implementation offers: organizing imports and formatting over
 * sets of files, incremental and full builds, saving unsaved files, and rename or move
 * refactorings. Navigation and renaming work on an IElementDescriptor, which must first be
 * obtained from getElementDescriptor for a type or member in a file.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.outermodel.binding.MemberType;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public interface IApiServices {
	
	public abstract boolean organizeImports(Collection<? extends IFile> files, IProgressMonitor progressMonitor) throws CoreException;

	public abstract boolean format(Collection<? extends IFile> files, IProgressMonitor progressMonitor) throws CoreException;
	
	public abstract void incrementalBuildTrigger(IProject project, IProgressMonitor monitor) throws CoreException;
	
	public abstract void buildTrigger(IProject project, IProgressMonitor monitor) throws CoreException;

	public abstract List<IFile> getUnsavedFiles();

	public abstract boolean saveFiles();
	
	/**
	 * Builds the descriptor that jumpToEditorOf and renameRefactoring take; the file, type name,
	 * member name and member type together pick out the element.
	 */
	public abstract IElementDescriptor getElementDescriptor(IFile f, String typeName, Boolean isClass, String memberName, MemberType memberType, String detail);
	
	public abstract  void jumpToEditorOf(IElementDescriptor descriptor);

	public abstract RefactoringStatus renameRefactoring(IElementDescriptor descriptor, String newName, IProgressMonitor monitor);

	/**
	 * Moves the given resources into the destination container and reports problems through the
	 * returned refactoring status.
	 */
	public abstract RefactoringStatus moveRefactoring(
			Collection<? extends IResource> sources,
			IContainer destination, IProgressMonitor monitor);

}
