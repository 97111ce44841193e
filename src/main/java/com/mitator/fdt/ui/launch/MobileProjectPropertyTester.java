/*
 * Property tester answering "isInMobileProject" for a file or a file editor input. Both resolve
 * the file's project adapter and compare its platform type with PlatformType.MOBILE. Any other
 * property or receiver yields false, and args and expectedValue are not read.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.PlatformType;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

public class MobileProjectPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		
		if (property.equals("isInMobileProject")) {
			if (receiver instanceof IFile) {
				IFile resource = (IFile) receiver;
				IFlashProject fp = resource.getProject().getAdapter(
						IFlashProject.class);
				return fp.getPlaformType().equals(PlatformType.MOBILE);
			} else if (receiver instanceof FileEditorInput) {
				// An editor input is unwrapped to its file, so editors and resource selections get
				// the same answer.
				FileEditorInput editorInput = (FileEditorInput) receiver;
				IFile resource = editorInput.getFile();
				IFlashProject fp = resource.getProject().getAdapter(
						IFlashProject.class);
				return fp.getPlaformType().equals(PlatformType.MOBILE);
			}
		}
		return false;
	}

}
