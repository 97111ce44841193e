/*
 * Adapts a workspace file to the Flash file view: it derives the type name from the file name,
 * classifies the file by extension, and resolves its package through the parent folder's
 * IFlashFolder adapter. Only .as, .mxml and .fxg files get a package, and isBelongToClasspath and
 * getPackageAndTypeName build on that result. createDocument loads the file contents into a text
 * document, and isParseableFileType defers to the region type detector service.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.util.BOMUtil;
import com.mitator.fdt.internal.core.IRegionTypeDetectorService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;

public class FlashFileAdapter implements IFlashFile {

	private IFile file;

	public FlashFileAdapter(IFile f) {
		this.file = f;
	}

	public String getTypeName() {
		String name = file.getName();
		String extension = file.getFileExtension();
		int extLength = 0;
		if (extension != null) {
			extLength = extension.length();
		}
		// Drops the extension and its dot, e.g. "Main.as": 7 - 2 - 1 = 4 keeps "Main"; a name
		// without an extension is returned whole.
		return extension == null ? name : name.substring(0, name.length() - extLength - 1);
	}

	public boolean isSecurityOrCapabilitiesFile() {
		if (!file.getName().endsWith(".as")) {
			return false;
		}
		String fileName = file.getName().substring(0,
				file.getName().length() - 3);
		// True only for security.as and capabilities.as; the name minus the three characters of
		// ".as" must match exactly.
		return ((Character.isLowerCase(file.getName().charAt(0))) && (fileName
				.equals("security") || fileName.equals("capabilities")));
	}

	@Deprecated
	public boolean isASFile() {
		String extension = file.getFileExtension();
		if (extension != null && extension.equals("as")) {
			// TopLevel.as is excluded, so getPackageName gives it no package.
			if (file.getName().equals("TopLevel.as")) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Deprecated
	public boolean isMXMLFile() {
		String extension = file.getFileExtension();
		if (extension != null && extension.equals("mxml")) {
			return true;
		}
		return false;
	}

	@Deprecated
	public boolean isFXGFile() {
		String extension = file.getFileExtension();
		if (extension != null && extension.equals("fxg")) {
			return true;
		}
		return false;
	}

	public String getPackageName() {
		if (!isASFile() && !isMXMLFile() && !isFXGFile()) {
			return null;
		}
		IFlashFolder parentContainer = file.getParent()
				.getAdapter(IFlashFolder.class);
		// Null when the parent folder lies outside every classpath root; an empty string means the
		// default package.
		return parentContainer.getName();
	}

	public boolean isBelongToClasspath() {
		if (getPackageName() != null) {
			return true;
		}
		return false;
	}

	public boolean isASFileAndBelongToClasspath() {
		if (!isASFile()) {
			return false;
		}
		if (getPackageName() != null) {
			return true;
		}
		return false;

	}

	public String getPackageAndTypeName() {
		String name = getTypeName();
		String pack = getPackageName();
		// E.g. package "com.foo" and type "Main" give "com.foo.Main"; an empty or null package
		// gives just "Main".
		if (pack != null && pack.length() > 0) {
			return pack + "." + name;
		}
		return name;
	}

	
	public IDocument createDocument() {
		InputStream fileContent = null;
		InputStreamReader r = null;
		String result = ""; //$NON-NLS-1$
		
		try {
			try {
				// Refreshes the file first when it is out of sync with the file system, since
				// reading an out-of-sync resource fails.
				if (!file.isSynchronized(file.DEPTH_ONE)) {
					file.refreshLocal(file.DEPTH_ONE, null);
				}
				String encoding = file.getCharset();
				fileContent = file.getContents();
				r = new InputStreamReader(fileContent, encoding);
				// skip the byte order mark
				if (encoding.equals("UTF-8") && BOMUtil.hasBOM(file)) {
					// The reader has already decoded the byte order mark into one character, so a
					// single read discards it.
					r.read();
				}		
				StringBuilder content = new StringBuilder(500);
				int charsRead;
				char[] buffer = new char[1024];
				while ((charsRead = r.read(buffer)) != -1) {
					content.append(buffer, 0, charsRead);
				}
				result = content.toString();
			} finally {
				if (r != null) {
					r.close();
				}
				if(fileContent != null) {
					fileContent.close();
				}
			}
			return new Document(result);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
		// Reached only after a logged CoreException or IOException, so callers must handle a null
		// document.
		return null;

	}

	public boolean isParseableFileType() {
		RegionType type = getRegionTypeDetectorService().detectType(file.getProject(), file);
		// Any detected region type means the file can be parsed.
		if (type != null) {
			return true;
		}
		return false;
	}

	
	private IRegionTypeDetectorService getRegionTypeDetectorService() {
		return FDTCoreServices.instance().getRegionTypeDetectorService();
	}

}
