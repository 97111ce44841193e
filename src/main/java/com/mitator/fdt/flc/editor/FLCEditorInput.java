/*
 * Editor input that pairs a workspace file input with the font library model parsed from that
 * file. The constructor unwraps either a file input or another wrapper, reads the file contents
 * through FFLParser, and fills in a library name from the file name when none is stored. Naming,
 * persistence and adapters are delegated to the wrapped file input, and equality combines the file
 * input and the model.
 */
package com.mitator.fdt.flc.editor;

import com.mitator.fdt.flc.Utils;
import com.mitator.fdt.flc.files.ffl.FFLParser;
import com.mitator.fdt.flc.model.FontLibraryModel;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class FLCEditorInput implements IEditorInput
{

	final private FileEditorInput rawEditorInput;

	private FontLibraryModel model;

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FLCEditorInput other = (FLCEditorInput) obj;
		// The constructor assigns model on every path that returns normally, so it is non-null on
		// both sides here.
		if (!model.equals(other.model))
			return false;
		if (!rawEditorInput.equals(other.rawEditorInput))
			return false;
		
		return true;
	}


	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal inputs hash equally.
		return rawEditorInput.hashCode() + 31 * model.hashCode();
	}

	public FLCEditorInput(IEditorInput input)
	{
		if (input instanceof FileEditorInput) {
			rawEditorInput = (FileEditorInput) input;
		} else
			if (input instanceof FLCEditorInput) {
				// Rewrapping shares the raw input but parses the file again, producing a new
				// model.
				rawEditorInput = ((FLCEditorInput) input).rawEditorInput;
			} else {
				throw new RuntimeException("Can't obtain input.");
			}

		try {
			IFile file = rawEditorInput.getFile();
			InputStream is = file.getContents();
			FFLParser fflParser = new FFLParser();
			fflParser.parse(is);
			// an empty (new) file has no library element: it starts as an empty library
			this.model = fflParser.getModel() != null ? fflParser.getModel() : new FontLibraryModel();
			// Errors while deriving the name are swallowed, leaving the name as it was parsed.
			try {
				String libraryName = model.getLibraryName();
				if (libraryName == null || libraryName.contentEquals("")) {
					// Strips the extension, then non-identifier characters: 'My Fonts-1.ffl' gives
					// 'My Fonts-1', then 'MyFonts1'.
					model.setLibraryName(file.getName().replaceFirst(Utils.REGEX_FILE_EXTENSION, "").replaceAll(Utils.REGEX_NOT_ID_CHARACTERS, ""));
				}
			} catch (Exception e) {
			}
		} catch (CoreException e) {
			// A failure to read the contents is rethrown unchecked, with the cause attached.
			throw new RuntimeException("Can't read input.", e);
		}
	}

	public boolean exists()
	{
		// Reports existence unconditionally, without checking the file.
		return true;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
	}

	public String getName()
	{
		return rawEditorInput.getName();
	}

	public IPersistableElement getPersistable()
	{
		return rawEditorInput.getPersistable();
	}

	public String getToolTipText()
	{
		return getName();
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter)
	{
		return rawEditorInput.getAdapter(adapter);
	}


	public FileEditorInput getRawEditorInput()
	{
		return rawEditorInput;
	}

	public FontLibraryModel getModel()
	{
		return model;
	}

	public String getFactoryId()
	{
		return rawEditorInput.getPersistable().getFactoryId();
	}

	public void saveState(IMemento memento)
	{
		rawEditorInput.getPersistable().saveState(memento);
	}

}
