/*
 * Caches parsed compilation units for SWC members, one per SDK and master, so repeated lookups
 * reuse a unit instead of reparsing it. Entries are keyed weakly by SWC model and held by soft
 * reference, so dropped models and reclaimed units vanish and are regenerated on demand. Callers
 * start from any model element: its master and SWC ancestors are found, the cached or fresh unit
 * is fetched, and the bound variants then bind it to the caller's project.
 */
package com.mitator.fdt.core.outermodel.swc.sourceAttach;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SWCVirtualCompilationUnitCache
{


	private static SWCVirtualCompilationUnitCache instance = new SWCVirtualCompilationUnitCache();
	private static SWCSourceAttachCompilationUnitGenerator cug = new SWCSourceAttachCompilationUnitGenerator();
		
	WeakHashMap<SWCModel, Map<String, CompilationUnitWrap>> cacheMap = new WeakHashMap<SWCModel, Map<String, CompilationUnitWrap>>();

	/**
	 * Bypasses the cache and always returns a freshly bound stub unit, even when a source file
	 * exists.
	 */
	public ICompilationUnit getGeneratedCompilationUnitFor(
			IOuterModelElement element, IBuildContext buildContext)
	{
		IMasterModel master = getMaster(element);
		SWCModel swcModel = getSWCModel(master);
		File sourceFile = swcModel.getSourceFile(buildContext, master);
		ICompilationUnit cu = cug.generateCompilationUnitWrap(buildContext, master, sourceFile).get();
		cug.bindVirtualCompilationUnit(master, cu, buildContext, swcModel);
		return cu;
	}
	public ICompilationUnit getVirtualCompilationUnitFor(
			IOuterModelElement element, IBuildContext buildContext)
	{
		IMasterModel master = getMaster(element);
		SWCModel swcModel = getSWCModel(master);
		return getVirtualCompialtionUnitFor(buildContext, swcModel, master);
	}

	public ICompilationUnit getUnbindVirtualCompilationUnitFor(
			IOuterModelElement element, IBuildContext buildContext)
	{
		IMasterModel master = getMaster(element);
		SWCModel swcModel = getSWCModel(master);
		return getUnbindVirtualCompialtionUnitFor(buildContext, swcModel, master);
	}
	
	/**
	 * The cached unit is shared, so binding re-points it whenever the caller's project differs
	 * from the one it was last bound to.
	 */
	public ICompilationUnit getVirtualCompialtionUnitFor(IBuildContext buildContext,
			SWCModel swcModel, 
			IMasterModel master)
	{
		ICompilationUnit cu = getUnbindVirtualCompialtionUnitFor(buildContext, swcModel, master);
		cug.bindVirtualCompilationUnit(master, cu, buildContext, swcModel);
		return cu;
	}
	
	public ICompilationUnit getUnbindVirtualCompialtionUnitFor(IBuildContext buildContext,
			SWCModel swcModel, 
			IMasterModel master)
	{
		Map<String, CompilationUnitWrap> map = cacheMap.get(swcModel);
		if (map == null)
		{
			map = new HashMap<String, CompilationUnitWrap>();
			cacheMap.put(swcModel, map);
		}
		// The key joins SDK and master: SDK name A with master pkg.Foo gives A<!>pkg.Foo, so
		// switching SDK yields a separate unit.
		String name = buildContext.getProjectModel().getFlashProject().getSdkName()+"<!>"+master.getQualifiedName();
		CompilationUnitWrap cuw = map.get(name);
		File sourceFile = swcModel.getSourceFile(buildContext, master);
		ICompilationUnit cu = cuw == null ? null : cuw.get();
		// Regenerates when there is no entry, when the soft reference has been cleared, or when
		// the SWC now reports a different source file than the one the unit was built from.
		if (cu == null || !cuw.match(sourceFile))
		{
			cuw = cug.generateVirtualCompilationUnit(buildContext, sourceFile, master);
			map.put(name, cuw);
			cu = cuw.get();
		}
		return cu;
	}

	/**
	 * Walks up the parents until it reaches an SWCModel; the master is expected to lie under one.
	 */
	private SWCModel getSWCModel(IMasterModel master)
	{
		IOuterModelElement searchElement = master;
		while(!(searchElement instanceof SWCModel))
		{
			searchElement = searchElement.getParent();
		}
		return (SWCModel)searchElement;
	}

	/**
	 * Returns the element itself or its nearest IMasterModel ancestor, or null when none exists.
	 */
	private IMasterModel getMaster(IOuterModelElement element)
	{
		IMasterModel master = null;
		IOuterModelElement searchElement = element;
		while(searchElement != null)
		{
			if (searchElement instanceof IMasterModel)
			{
				master = (IMasterModel)searchElement;
				break;
			}
			searchElement = searchElement.getParent();
		}
		return master;
	}

	public static SWCVirtualCompilationUnitCache getDefault()
	{
		return instance;
	}
	
	
}
