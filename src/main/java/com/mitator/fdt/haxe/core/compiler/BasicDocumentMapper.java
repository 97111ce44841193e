/*
 * Loads a path's text into a JFace Document. The IPathMapper is tried first, and a mapped path is
 * read through root using the workspace file's charset. An unmapped absolute path is read straight
 * from disk with FileReader's default charset. Unmapped relative paths and missing workspace files
 * give null. An IOException is wrapped in a CoreException with ERROR status that names the path.
 */
package com.mitator.fdt.haxe.core.compiler;

import com.mitator.fdt.haxe.core.utils.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;

/**
 * A basic implementation of IDocumentMapper which uses a root container plus
 * an IPathMapper to maps a path to a resource or a file in the local file system
 */
public class BasicDocumentMapper implements IDocumentMapper {

	private final IContainer root;
	private final IPathMapper pathMapper;
	
	public BasicDocumentMapper(IContainer root, IPathMapper pathMapper) {
		this.root = root;
		this.pathMapper = pathMapper;
	}
	
	public IDocument getDocumentForPath(IPath path) throws CoreException {
		try {
			Reader contents;
			
			// Mapping comes first, so a workspace copy takes precedence over a file at the same
			// absolute path.
			IPath mappedPath = pathMapper.mapPath(path);
			if(mappedPath != null) {
				IFile file = root.getFile(mappedPath);
				if(file == null || !file.exists()) {
					return null;
				}
				// The workspace file's declared charset is used here, unlike the file-system
				// branch below.
				contents = new InputStreamReader(file.getContents(), file.getCharset());
			} else if (path.isAbsolute()) {
				File file = path.toFile();
				contents = new FileReader(file);
			} else {
				return null;
			}
			String content = FileUtils.readFully(contents);
			return new Document(content);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error reading file at path: " + path.toPortableString(), e));
		}
	}
}
