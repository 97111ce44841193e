/*
 * Persists a project's list of export-excluded resources as an XML file under .settings and reads
 * it back. write turns each resource into its project-relative path inside a resource element
 * under an exclude root. It serializes the document to memory, then either replaces the existing
 * file or creates it. read parses the file and resolves each path back to a project member.
 * Failures in either direction are logged, not thrown: a failed write leaves the file as it was,
 * and a failed read yields an empty list.
 */
package com.mitator.fdt.core.projectExport;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.AbstractXmlFileHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;

/**
 * Datafile is: com.mitator.fdt.exclude
 */
public class ProjectExportFileHandler extends AbstractXmlFileHandler {

	public static final String SETTINGS_COM_MITATOR_FDT_EXCLUDE = ".settings/com.mitator.fdt.exclude";
	public static final IPath EXCLUDE_FILE_PATH = new Path(SETTINGS_COM_MITATOR_FDT_EXCLUDE);

	public ProjectExportFileHandler() {
		super();
	}

	/**
	 * Returns a handle even when the file does not exist, so callers check exists() before
	 * reading.
	 */
	public IFile getExcludeFile(IProject project) {
		return project.getFile(SETTINGS_COM_MITATOR_FDT_EXCLUDE);
	}

	public void write(IProject project, List<IResource> resourcesToExclude) {
		Document excludeDoc = new Document();
		Element rootElement = new Element("exclude");
		excludeDoc.setRootElement(rootElement);
		for (IResource r : resourcesToExclude) {
			Element element = new Element("resource");
			// Paths are stored relative to the project, so a folder src/assets is written as the
			// text src/assets and read can resolve it with findMember.
			element.addContent(new Text(r.getProjectRelativePath().toString()));
			rootElement.addContent(element);
		}

		IFile file = getExcludeFile(project);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writeDocument(out, excludeDoc, file.getProjectRelativePath()
					.toString());

			ByteArrayInputStream in = new ByteArrayInputStream(out
					.toByteArray());
			// An existing file is overwritten with force and local history kept. Otherwise a
			// missing .settings folder is created first, because IFile.create fails when the
			// parent does not exist.
			if (file.exists())
				file.setContents(in, true, true, null);
			else {
				if (!file.getParent().exists() && file.getParent() instanceof IFolder)
					((IFolder) file.getParent()).create(true, true, null);
				file.create(in, true, null);
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}

	}

	public List<IResource> read(IProject project) {
		Document excludeDoc;
		IFile file = getExcludeFile(project);
		try {
			if (file.exists()) {
				excludeDoc = createXmlDocumentFromStream(file.getContents());
				// A document without a root element falls through to the empty list below.
				if (excludeDoc != null && excludeDoc.getRootElement() != null) {

					List<Element> excludeElements = excludeDoc.getRootElement()
							.getChildren("resource");

					List<IResource> result = new ArrayList<IResource>();
					for (Element e : excludeElements) {
						// Entries whose path no longer names a member are skipped, so deleted or
						// renamed resources drop out of the result.
						IResource findMember = project.findMember(e
								.getTextTrim());
						if (findMember != null)
							result.add(findMember);
					}
					return result;

				}
			}
		} catch (JDOMException e) {
			FDTCorePlugin.log(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		// Reached when the file is missing, has no root, or cannot be parsed or read; an empty
		// list means nothing is excluded.
		return new ArrayList<IResource>();
	}
}
