/*
 * Creates one new Haxe source file from a named template, placed in the folder that its package
 * maps to. The constructor resolves the target container and file handles, and createOperation
 * returns a workspace runnable that creates any missing folders and writes the generated code.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.haxe.core.generation.HaxeTemplateCollection;
import com.mitator.fdt.haxe.core.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class EntityCreator {
	private final String packageName;
	private final String className;
	private IFile file;
	private IContainer pkgContainer;
	private final String entityKind;

	public EntityCreator(IContainer srcContainer, String packageName,
			String className, String entityKind) {
		this.packageName = packageName;
		this.className = className;
		this.entityKind = entityKind;

		// A null or blank package puts the file directly in the source container.
		if (packageName == null || packageName.trim().length() == 0) {
			pkgContainer = srcContainer;
		} else {
			// For example, " com.foo " becomes com/foo beneath the source container.
			String packagePathStr = packageName.trim().replace('.', '/');
			IPath packagePath = new Path(packagePathStr);
			pkgContainer = srcContainer.getFolder(packagePath);
		}
		file = pkgContainer.getFile(new Path(className + ".hx")); //$NON-NLS-1$
	}

	public IFile getFile() {
		return file;
	}
	
	public IWorkspaceRunnable createOperation() {
		return new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				// Two work units are used: one for creating folders and one for the file.
				SubMonitor progress = SubMonitor.convert(monitor, 2);
				if (pkgContainer.exists() == false)
					ResourceUtils.recurseCreateContainer(pkgContainer, progress.newChild(1));
				// The remaining work is reset to one, so the file step gets its unit whether or
				// not the folders already existed.
				progress.setWorkRemaining(1);
				if (file.exists() == false) {
					HaxeTemplateCollection templates = HaxeTemplateCollection.INSTANCE;
					CodeGenerator typeHeader = templates.use(entityKind)
							.put("entityName", className).flush(); //$NON-NLS-1$
					CodeGenerator generator;
					// The package header is only prepended for a non-empty package name; a null or
					// empty name leaves just the type header.
					if (packageName != null && packageName.length() > 0) {
						CodeGenerator pkg = templates.use("package").put( //$NON-NLS-1$
								"packageName", packageName).flush(); //$NON-NLS-1$
						generator = templates.concat(new CodeGenerator[] { pkg,
								typeHeader });
					} else {
						generator = typeHeader;
					}
					// The code has no indent and uses the project's default line delimiter.
					String code = generator.generate(""/* no indent */,
							DocumentUtil.getDefaultLineDelimiter(pkgContainer.getProject()));
					// getBytes() encodes with the platform default charset.
					InputStream stream = new ByteArrayInputStream(code.getBytes());
					file.create(stream, false, progress.newChild(1));
				} else {
					// An existing file is never overwritten; the operation fails with an error
					// status instead.
					throw new CoreException(new Status(IStatus.ERROR,
							"com.mitator.fdt.haxe.core", 0, //$NON-NLS-1$
							"File already exists: " + file.getFullPath().toPortableString(), null)); //$NON-NLS-1$
				}
			}
		};
	}
}
