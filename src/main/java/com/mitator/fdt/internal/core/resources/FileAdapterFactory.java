/*
 * Adapts workspace files to IFlashFile and ICompilationUnit, keeping each adapter in static maps
 * keyed by file. Before either lookup, checkForTimestamp compares the stored modification and
 * local stamps with the file's current ones. When they differ or none are stored, it evicts both
 * cached adapters and records the new stamps. Compilation units come from a factory chosen per
 * file through the parsable-files extension point. Static clear, removeFile and removeCU let other
 * code evict entries.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resourcemodel.ICompilationUnitFactory;
import com.mitator.fdt.core.resources.IFlashFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * This class is responsible for always returning "fresh" IFlashFiles and
 * compilation units; cached adapters are dropped once a file's modification
 * or local timestamp changes.
 */
public class FileAdapterFactory implements IAdapterFactory {
	
	/**
	 * Snapshot of a file's two stamps, taken when its cache entries were last reset.
	 */
	private static class ModificationTuple {
		public ModificationTuple(IFile file) {
			this.timestamp = file.getLocalTimeStamp();
			this.modstamp = file.getModificationStamp();
		}

		public long timestamp = 0;
		public long modstamp = 0;
	}

	private static final Map<IFile, ModificationTuple> timestampMap = new ConcurrentHashMap<IFile, ModificationTuple>();
	private static final Map<IFile, IFlashFile> fileMap = new ConcurrentHashMap<IFile, IFlashFile>();
	private static final Map<IFile, ICompilationUnit> cuMap = new ConcurrentHashMap<IFile, ICompilationUnit>();

	/**
	 * The adaptable object is cast to IFile without a check, and adapter types other than the two
	 * listed yield null.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		IFile file = (IFile) adaptableObject;
		if (adapterType == IFlashFile.class) {
			checkForTimestamp(file);
			IFlashFile cached = fileMap.get(file);
			if (cached != null) {
				return cached;
			}
			IFlashFile flashFile = new FlashFileAdapter(file);
			fileMap.put(file, flashFile);
			return flashFile;
		}
		if (adapterType == ICompilationUnit.class) {
			checkForTimestamp(file);
			ICompilationUnit cachedCu = cuMap.get(file);
			if (cachedCu != null) {
				return cachedCu;
			}
			ICompilationUnitFactory compilationUnitFactory = FDTCoreExtensionPoints.INSTANCE
					.getParsableFilesExtensionPoint().getCompilationUnitFactory(
							file);
			// When no factory handles the file, or the factory returns null, null is returned and
			// nothing is cached. The extension point is then consulted again on the next request.
			ICompilationUnit cu = null;
			if (compilationUnitFactory != null) {
				cu = compilationUnitFactory.createCompilationUnit(file);
			}
			if (cu != null) {
				cuMap.put(file, cu);
			}
			return cu;
		}
		return null;
	}

	/**
	 * Eviction and the new snapshot happen together. The adapters created right after this call
	 * are therefore tied to the stamps just recorded.
	 */
	private void checkForTimestamp(IFile file) {
		if (isModified(file)) {
			fileMap.remove(file);
			cuMap.remove(file);
			FileAdapterFactory.timestampMap
					.put(file, new ModificationTuple(file));
		}		
	}

	private boolean isModified(IFile file) {
		ModificationTuple modificationTuple = FileAdapterFactory.timestampMap.get(file);
		// A file with no stored snapshot counts as modified, which also records its first stamps.
		if(modificationTuple == null) return true;
		return modificationTuple.modstamp != file.getModificationStamp() || modificationTuple.timestamp != file.getLocalTimeStamp();
	}

	public Class[] getAdapterList() {
		return new Class[] { IFlashFile.class, ICompilationUnit.class };
	}

	public static void clear() {
		fileMap.clear();
		cuMap.clear();
		timestampMap.clear();
	}

	/**
	 * Unlike clear(), this keeps the project's timestamp entries. The next lookup builds new
	 * adapters anyway, because both adapter maps no longer hold them. Projects are compared by
	 * identity.
	 */
	public static void clear(IProject project) {
		final List<IFile> toRemove = new ArrayList<IFile>();
		for (IFile f : fileMap.keySet()) {
			if(f.getProject() == project) {
				toRemove.add(f);
			}
		}
		for (IFile f : toRemove) {
			fileMap.remove(f);
		}
		toRemove.clear();
		for (IFile f : cuMap.keySet()) {
			if(f.getProject() == project) {
				toRemove.add(f);
			}
		}
		for (IFile f : toRemove) {
			cuMap.remove(f);
		}
	}

	public static void removeFile(IFile file) {
		if(file != null) {
			cuMap.remove(file);
			fileMap.remove(file);
			timestampMap.remove(file);
		}
	}

	public static void removeCU(ICompilationUnit compilationUnit) {
		if(compilationUnit != null) {
			// Eviction goes by the unit's file, so that file's IFlashFile and stamps are dropped
			// as well.
			removeFile(compilationUnit.getFile());
		}
	}

	/**
	 * Reports only whether a unit is cached right now. Its stamps are not checked, so a stale unit
	 * still counts.
	 */
	public static boolean hasCU(IFile file) {
		return cuMap.containsKey(file);
	}

}
