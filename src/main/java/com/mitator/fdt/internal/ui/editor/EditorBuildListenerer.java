/*
 * Reacts to builder callbacks by refreshing open editors and the Flash Explorer. After a full
 * build, all editors are refreshed only when buildState is 0, but the project is refreshed in the
 * explorer in every case.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.builder.IBuildListener;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;

/**
 * Refreshes editors and the Flash Explorer when a build completes.
 * 
 */
public class EditorBuildListenerer implements IBuildListener
{

	public void fullBuildComplete(IProject project, int buildState)
	{
		if (buildState == 0)
		{
			IFDTEditorRepository repository = FDTUIServices.instance()
					.getEditorRepository();
			repository.refreshAllEditors();
		}
		FlashExplorer.refreshResource(project);
	}

	public void incrementalBuildComplete(List<IFile> changedFiles)
	{
		IFDTEditorRepository repository = FDTUIServices.instance()
				.getEditorRepository();
		// Up to five changed files are refreshed one by one. Beyond that, each distinct project is
		// refreshed once instead: for example, 12 files in 2 projects give 2 refreshes rather than
		// 12.
		boolean updateSingleResource = changedFiles.size() <= 5;
		Set<IProject> projectsToUpdate = new HashSet<IProject>();
		for (IFile f : changedFiles)
		{
			IDocument document = repository.getEditorDocument(f);
			if (document != null)
			{
				repository.updateAnnotations(document);
			}
			if (updateSingleResource)
			{
				FlashExplorer.refreshResource(f);
			} else
			{
				projectsToUpdate.add(f.getProject());
			}
		}
		if (!updateSingleResource)
		{
			for (IProject p : projectsToUpdate)
			{
				FlashExplorer.refreshResource(p);
			}
		}
	}

}
