/*
 * Creates a new Flash document in the workspace for a chosen authoring version. It unpacks a
 * template archive bundled next to this class into the target container and renames the archive
 * entries after the requested name. It then refreshes the container and returns the resource that
 * was created. Each constant holds a UI label, the resource type produced, the archive name, a
 * progress weight and the suffix used to find the result.
 */
package com.mitator.fdt.core.fla.generator;

import com.mitator.fdt.core.util.IEntryNameMapper;
import com.mitator.fdt.core.util.ZipUtil;

import java.io.File;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public enum FlaKind {
	CS5("Flash CS5 Document (*.fla)", IWorkspaceRoot.FILE, "cs5.zip", 1,
			".fla"), CS5U("Flash CS5 Uncompressed Document (*.xfl)",
			IWorkspaceRoot.FOLDER, "cs5u.zip", 2, ""), CS4(
			"Flash CS4 Document (*.fla)", IWorkspaceRoot.FILE, "cs4.zip", 1,
			".fla"), CS3("Flash CS3 Document (*.fla)", IWorkspaceRoot.FILE,
			"cs3.zip", 1, ".fla");

	public final String flaDescription;

	public final int resourceType;

	private final String zip;

	/**
	 * Appended to the name to locate the created member; it is empty for the folder kind, so the
	 * folder itself is looked up.
	 */
	private final String extension;

	/**
	 * Progress units for extraction; createFla adds five more units for the refresh.
	 */
	private final int entries;

	FlaKind(String flaUiName, int i, String zip, int entries, String ext) {
		this.flaDescription = flaUiName;
		this.resourceType = i;
		this.zip = zip;
		this.entries = entries;
		this.extension = ext;
	}

	@Override
	public String toString() {
		return flaDescription;
	}

	public IResource createFla(final IContainer parentFolder,
			final String name, IProgressMonitor monitor) throws CoreException {
		SubMonitor sm = SubMonitor.convert(monitor, "Create Fla " + name,
				entries + 5);
		final InputStream in = getClass().getResourceAsStream(zip);
		ZipUtil.extract(in, parentFolder.getLocation().toFile().toString(), sm
				.newChild(entries), new IEntryNameMapper() {

			// Walks up the parent chain recursively and translates every path segment, not just
			// the last one.
			public File getFileFor(File file) {
				if(file==null) return null;
				return new File(getFileFor(file.getParentFile()),
						translateName(file.getName()));
			}

			// An entry named exactly "name" becomes the chosen name; "name.fla" with name "Intro"
			// becomes "Intro.fla" because substring(4) keeps the dot.
			public String translateName(String current) {
				if (current.equals("name")) {
					return name;
				} else if (current.startsWith("name.")) {
					return name + current.substring(4);
				}
				return current;
			}
		});
		parentFolder.refreshLocal(IResource.DEPTH_INFINITE, sm.newChild(5));
		// findMember yields null if no member with this name exists after the refresh.
		IResource findMember = parentFolder.findMember(name + extension);
		sm.done();
		return findMember;
	}

}
