/*
 * Supplies documents and annotation models for ActionScript editors on top of the text-file
 * document provider. connect first clears a cache flag on the workspace file and may add a BOM to
 * .as files, then connects normally. getDocument installs a FastPartitioner driven by
 * ExtendedASPartitionScanner. For library inputs it uses the compilation unit's document and
 * replaces the partitioner on every call; for other documents it installs one only when none is
 * present. Annotation models are ASAnnotationModel instances, library models receive the library's
 * type name and SDK name, and library inputs always report OK status.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.BOMUtil;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.part.FileEditorInput;

public class ASDocumentProvider extends TextFileDocumentProvider
{

  /**
   * Holds only the most recently created model, since each createAnnotationModel call overwrites
   * it.
   */
  private IAnnotationModel annotationModel;

  /**
   * Handed to every ExtendedASPartitionScanner this provider creates.
   */
  private final IForbiddenPositionsProvider forbiddenPositionsProvider;

  public ASDocumentProvider(IForbiddenPositionsProvider provider)
  {
    super();
    forbiddenPositionsProvider = provider;
  }

  public void connect(Object element) throws CoreException
  {
    try
    {
      if (element instanceof IAdaptable)
      {
        IFile file = ((IAdaptable) element).getAdapter(IFile.class);
        // The cast to the internal File class is what gives access to the resource info. Clearing
        // M_CONTENT_CACHE drops that cached flag before the file is connected.
        if ((file instanceof IFile) && file.exists())
        {
          ((File) file)
                                                                                                                 .getResourceInfo(
                                                                                                                 false,
                                                                                                                 false)
                                                                                                                 .clear(
                                                                                                                 org.eclipse.core.internal.resources.ICoreConstants.M_CONTENT_CACHE);
          String fileExtension = file.getFileExtension();
          // The extension check is an exact, case-sensitive comparison with "as", and null
          // extensions are skipped.
          if (fileExtension != null && fileExtension.equals("as"))
          {
            BOMUtil.maybeAddBOMToFile(file, null);
          }
        }
      }
    } catch (Exception e)
    {
    }
    // Any exception in the preparation above is swallowed, so the normal connect always runs.
    super.connect(element);
  }

  protected FileInfo createFileInfo(Object element) throws CoreException
  {
    FileInfo fileInfo = super.createFileInfo(element);
    // Extra type info is set only when the model is an ASAnnotationModel, as produced by
    // createAnnotationModel.
    if (element instanceof LibraryEditorInput
                                                                                                                 && fileInfo.fModel instanceof ASAnnotationModel)
    {
      LibraryEditorInput libraryInput = (LibraryEditorInput) element;
      String fullName = libraryInput.getFullName();
      String sdkName = null;
      // An SDK name is looked up only when the library file's extension is "classpath". Otherwise
      // null is passed along with the full name.
      if (libraryInput.getLibraryFile().getFileExtension().equals("classpath"))
        sdkName = libraryInput
                                                                                                                 .getCompilationUnit()
                                                                                                                 .getBuildContext()
                                                                                                                 .getProjectModel()
                                                                                                                 .getFlashProject()
                                                                                                                 .getSdkName();
      ((ASAnnotationModel) fileInfo.fModel).setExtraTypeInfos(fullName, sdkName);
    }
    return fileInfo;
  }

  public IDocument getDocument(Object element)
  {
    if (element instanceof LibraryEditorInput)
    {
      LibraryEditorInput input = (LibraryEditorInput) element;
      // Provide AS PartitionScanner
      IDocument document = input.getCompilationUnit().getDocument();
      // These are the content types the partitioner accepts; the partitions returned by the
      // scanner are expected to be among them.
      IDocumentPartitioner partitioner = new FastPartitioner(
                                                                                                                 new ExtendedASPartitionScanner(
                                                                                                                 forbiddenPositionsProvider),
                                                                                                                 new String[] {
                                                                                                                 "__as_string",
                                                                                                                 "__as_character",
                                                                                                                 "__as_comment",
                                                                                                                 "__as_javadoc",
                                                                                                                 "__as_muliline_comment",
                                                                                                                 IDocument.DEFAULT_CONTENT_TYPE });
      // The old partitioner is disconnected before the new one is connected, so repeated calls
      // replace the partitioner instead of leaving several attached to the same document.
      IDocumentPartitioner oldPartitioner = document.getDocumentPartitioner();
      if (oldPartitioner != null)
        oldPartitioner.disconnect();
      partitioner.connect(document);
      document.setDocumentPartitioner(partitioner);
      return document;
    }
    IDocument document = super.getDocument(element);
    if (document != null && document != null)
    {
      // A partitioner is installed only when none is present, so repeated calls for an open file
      // keep the partitioning it already has.
      if (document.getDocumentPartitioner() == null)
      {
        IDocumentPartitioner partitioner = new FastPartitioner(
                                                                                                                 new ExtendedASPartitionScanner(
                                                                                                                 forbiddenPositionsProvider),
                                                                                                                 new String[] {
                                                                                                                 "__as_string",
                                                                                                                 "__as_character",
                                                                                                                 "__as_comment",
                                                                                                                 "__as_javadoc",
                                                                                                                 "__as_muliline_comment",
                                                                                                                 IDocument.DEFAULT_CONTENT_TYPE });
        partitioner.connect(document);
        document.setDocumentPartitioner(partitioner);
        if (element instanceof FileEditorInput)
        {
          IFile file = ((FileEditorInput) element)
                                                                                                                 .getAdapter(IFile.class);
          if (file != null)
          {
            try
            {
              IFlashProject flashProject = file.getProject()
                                                                                                                 .getAdapter(
                                                                                                                 IFlashProject.class);
              if (flashProject != null)
              {
                // Runs whenever a new partitioner is installed for a file input whose project
                // adapts to IFlashProject. A CoreException is reported instead of being thrown,
                // and the document is still returned.
                flashProject.addNature(null);
              }
            } catch (CoreException e)
            {
              FDTUIPlugin.catched(e);
            }
          }
        }
      }
    }
    return document;
  }

  public IAnnotationModel getAnnotationModel(Object element)
  {
    return super.getAnnotationModel(element);
  }

  protected IAnnotationModel createAnnotationModel(IFile file)
  {
    // Each call creates a new ASAnnotationModel for the given file.
    annotationModel = new ASAnnotationModel(file);
    return annotationModel;
  }

  public IStatus getStatus(Object element)
  {
    if (element instanceof LibraryEditorInput)
      return Status.OK_STATUS;
    return super.getStatus(element);
  }

}
