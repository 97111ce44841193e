package com.mitator.fdt.core.builder;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * This class handles the hash states of files. It is responsible for creating hashes, saving
 * them and comparing them to old versions.
 *
 */
public class InterfaceHash {

	/**
	 * One instance per project, created on first request and never removed from this map.
	 */
	private final static Map<IProject, InterfaceHash> instances = new HashMap<IProject, InterfaceHash>();
	
	private final Map<IFile, Integer> hashes = new HashMap<IFile, Integer>();
	private final Map<IFile, Boolean> changed = new HashMap<IFile, Boolean>();
	
	private InterfaceHash() {
		
	}
	
	public static InterfaceHash getInstance(IProject project)
	{
		InterfaceHash hash = instances.get(project);
		if (hash == null)
		{
			hash = new InterfaceHash();
			instances.put(project, hash);
		}
		return hash;
	}
	
	/**
	 * Saves the hash states of a list of files.
	 * @param files The files that need saving.
	 */
	public void saveState(Set<IFile> files)
	{
		Set<IFile> unchangedFiles = new HashSet<IFile>();
		for (IFile f: files) {
			unchangedFiles.add(f);
		}
		saveState(unchangedFiles, hashes);
	}
	
	public void saveState(IFile file)
	{
		// Files that already have a saved hash are not rehashed.
		if (hashes.get(file) != null)
		{
			return;
		}
		Set<IFile> fileList = new HashSet<IFile>(1);
		fileList.add(file);
		saveState(fileList, hashes);
	}
	
	/**
	 * Compares the current state of files to the saved state. Files without a saved state count as changed.
	 * @param files The files to compare.
	 */
	public void compareState(Set<IFile> files) {
		// New hashes go to a separate map, so the saved hashes stay untouched and repeated
		// compares measure against the last save.
		Map<IFile, Integer> newHashes = new HashMap<IFile, Integer>();
		saveState(files, newHashes);
		for (IFile f: newHashes.keySet()) {
			Integer oldState = hashes.get(f);
			Integer newState = newHashes.get(f);
			if (oldState == null) {
				changed.put(f, Boolean.TRUE);
			} else {
				changed.put(f, !oldState.equals(newState));
			}
		}
	}
	
	/**
	 * Saves the hash states of a list of files.
	 * @param files The files that need saving.
	 * @param hashes the target to save to.
	 */
	private void saveState(Set<IFile> files, Map<IFile, Integer> hashes) {
		for (IFile f: files) {
			// Assumes every file adapts to an ICompilationUnit.
			ICompilationUnit cu = f.getAdapter(ICompilationUnit.class);
			CommonRoot ast = cu.getAST();
			// A file without an AST gets no hash but is marked changed, so a later compare also
			// finds it changed.
			if (ast == null) {
				//we got a faulty state, declare changed
				changed.put(f, true);
			} else {
				hashes.put(f, ast.generateInterfaceHash());
			}
		}
	}

	@Override
	public String toString() {
		String result = "";
		for (IFile f: hashes.keySet()) {
			result += (f.getName() + ": " + hashes.get(f));
		}
		return result;
	}
	
	/**
	 * True if any file marked since the last reset has a TRUE flag.
	 */
	public boolean hasChanged() {
		for (IFile f: changed.keySet()) {
			if (hasChanged(f)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasChanged(IFile file) {
		Boolean b = changed.get(file);
		return b == null?false:b.booleanValue();
	}

	/**
	 * Clears both the flags and the saved hashes, so every file counts as changed at the next
	 * compare.
	 */
	public void reset() {
		changed.clear();
		hashes.clear();
	}
}
