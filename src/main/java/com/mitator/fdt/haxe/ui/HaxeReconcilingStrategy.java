/*
 * Checks the editor's unsaved text by compiling it with the Haxe compiler. Each full reconcile
 * writes the document into a shadow copy of the file and compiles the project HXML with no-output,
 * no-inline and no-optimise switches. It collects the parsed errors that map to this file and
 * hands them to the editor's annotation model. The shadow directory is cleaned afterwards, whether
 * compilation succeeded or failed. setDocument must be called before either reconcile or
 * initialReconcile, and dirty-region reconciles do nothing.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.compiler.CompilerErrorsParser;
import com.mitator.fdt.haxe.core.compiler.HaxeCompiler;
import com.mitator.fdt.haxe.core.compiler.IDocumentMapper;
import com.mitator.fdt.haxe.core.compiler.NoInlineSwitch;
import com.mitator.fdt.haxe.core.compiler.NoOptimiseSwitch;
import com.mitator.fdt.haxe.core.compiler.NoOutputSwitch;
import com.mitator.fdt.haxe.core.compiler.Problem;
import com.mitator.fdt.haxe.core.compiler.ProblemAccumulatingErrorListener;
import com.mitator.fdt.haxe.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.texteditor.IDocumentProvider;

@SuppressWarnings("restriction")
public class HaxeReconcilingStrategy implements IReconcilingStrategy, IReconcilingStrategyExtension {

	private final HaxeEditor editor;
	private IProgressMonitor monitor;
	private IDocument document;
	
	public HaxeReconcilingStrategy(HaxeEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void setDocument(IDocument document) {
		this.document = document;
	}
	
	@Override
	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {}
	
	/**
	 * The partition argument is not read; every call checks the whole file.
	 */
	@Override
	public void reconcile(IRegion partition) {
		// Only input backed by a workspace file is checked; any other input returns without
		// compiling.
		IFile file = ResourceUtil.getFile(editor.getEditorInput());
		if (file == null)
			return;
		IProject project = file.getProject();
		HaxeProject haxeProject = HaxeProject.create(project);
		IPath sourcePath = file.getProjectRelativePath();
		try {
			haxeProject.getShadowDir(sourcePath);
			File tempFile = haxeProject.createShadowFile(file);
			// The current document text is written, unsaved edits included, so the compiler sees
			// what the user sees.
			FileUtils.writeToFile(tempFile, document.get());
			
			CompilerErrorsParser errorParser = new CompilerErrorsParser(haxeProject);
			HaxeCompiler compiler = new HaxeCompiler(haxeProject, errorParser);
			compiler.setTraceCommandLine(true);
			compiler.setShadowSourcePath(sourcePath);
			compiler.setHXML(new File(haxeProject.getProjectHXMLPath()));
			
			compiler.addCompilerSwitch(NoOutputSwitch.INSTANCE);
			compiler.addCompilerSwitch(NoInlineSwitch.INSTANCE);
			compiler.addCompilerSwitch(NoOptimiseSwitch.INSTANCE);
			
			// Maps only the edited file's project-relative path to the live document; errors
			// reported against any other path get null from this mapper.
			IDocumentMapper docMapper = new IDocumentMapper() {
				@Override
				public IDocument getDocumentForPath(IPath path) throws CoreException {
					if (!path.equals(file.getProjectRelativePath()))
						return null;

					return document;
				}
			};
			
			// The list is new on each run, so it holds only this compilation's problems.
			List<Problem> problems = new LinkedList<Problem>();
			errorParser.addErrorListener(new ProblemAccumulatingErrorListener(problems, null, docMapper));
			compiler.execute();
			
			IDocumentProvider documentProvider = editor.getDocumentProvider();
			// The cast requires the editor's document provider to supply a HaxeAnnotationModel for
			// this input.
			HaxeAnnotationModel annotationModel = (HaxeAnnotationModel) documentProvider.getAnnotationModel(editor.getEditorInput());
			annotationModel.updateProblems(problems);
		} catch (IOException | CoreException e) {
			HaxeUIPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0, "Error occurred while checking haXe source.", e));
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up this thread can still see the
			// interruption.
			Thread.currentThread().interrupt();
			HaxeUIPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0, "Error occurred while checking haXe source.", e));
		} finally {
			try {
				// Runs after success and after every caught failure; a cleanup error is only
				// logged.
				haxeProject.cleanShadowDir();
			} catch (IOException e) {
				HaxeUIPlugin.getDefault().getLog().log(
						new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0, "Error occurred while cleaning haXe shadow directory.", e));
			}
		}
	}

	@Override
	public void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public void initialReconcile() {
		// The first pass covers the full document, e.g. Region(0, 120) for 120 characters, which
		// is the same as any later full reconcile.
		reconcile(new Region(0, document.getLength()));
	}
}
