/*
 * Tree node for the outline's package line, holding the compilation unit plus an optional message.
 * Equality uses project name and package name, so items rebuilt for the same package compare
 * equal.
 */
package com.mitator.fdt.ui.views.outline;

import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.core.resources.IProject;

/**
 * Place holder for the package declaration and the project name for the outline
 * view.
 * 
 */
public class PackageItem {

	private ICompilationUnit compilationUnit;

	private String extraMessage;

	/**
	 * A null unit is rejected, so compilationUnit is never null afterwards.
	 */
	public PackageItem(ICompilationUnit cu) {
		if (cu == null) {
			throw new IllegalArgumentException();
		}
		this.compilationUnit = cu;
	}

	@Override
	public boolean equals(Object object) {
		// Without a project or package name the item equals nothing, not even itself.
		if (compilationUnit == null || compilationUnit.getProject() == null
				|| compilationUnit.getPackageName() == null) {
			return false;
		} else if (object instanceof PackageItem) {
			IProject thisProject = compilationUnit.getProject();
			IProject otherProject = ((PackageItem) object).compilationUnit.getProject();
			if (thisProject == null || otherProject == null) {
				return false;
			} else if (!thisProject.getName().equals(otherProject.getName())) {
				return false;
			} else {
				return compilationUnit.getPackageName().equals(
						((PackageItem) object).compilationUnit.getPackageName());
			}
		} else {
			return super.equals(object);
		}
	}

	@Override
	public int hashCode() {
		IProject project = compilationUnit.getProject();
		String packageName = compilationUnit.getPackageName();
		if (project == null || packageName == null) {
			return 0;
		}
		// Matches equals: items equal by project name and package name get the same value, and an
		// item missing either gets 0.
		return 31 * project.getName().hashCode() + packageName.hashCode();
	}

	/**
	 * @return the package name
	 */
	public String getPackageName() {
		return compilationUnit.getPackageName();
	}

	/**
	 * @return the project name
	 */
	public String getProjectName() {
		// Throws NullPointerException when the unit has no project.
		return compilationUnit.getProject().getName();
	}

	public String getExtraMessage() {
		return extraMessage;
	}

	/**
	 * getElements sets this to the provider's error message when the unit has no AST.
	 */
	public void setExtraMessage(String value) {
		this.extraMessage = value;
	}
}
