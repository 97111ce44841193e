/*
 * Formats ActionScript source with the project's formatter in one of two modes. From an editor, it
 * formats the selected region, or the whole document when nothing is selected, inside a rewrite
 * session and keeps the editor's position object. From FlashExplorer, it asks before formatting
 * two or more selected files, waits for the first file's project to build, then runs formatFiles
 * under the workbench progress service. formatFiles holds the workspace root rule and calls
 * formatFile for each file, which formats either the unit's document directly or, when an editor
 * is open, in a UI job.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;
import com.mitator.fdt.ui.util.LockedDialog;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Implementation of the FDT quick format action.
 *
 */
public class ASQuickFormat extends AbstractFDTActionDelegate {

    public void run( final IAction action ) {
    	IWorkbenchPart part = getPart();
    	if (!(part instanceof FlashExplorer)) { // not invoked from FlashExplorer
            try {
                IFormatter formatter = getFormatter( getProject(), getFile() );
                IDocument document = getDocument();
                IRegion region = null;
                // A zero-length selection leaves region null, so the whole document is formatted;
                // offset 120 with length 40 formats only Region(120, 40).
                int length = getLength();
                if (length > 0) {
                    region = new Region( getOffset(), length );
                }
                IFDTEditor editor = getEditor();
                ICompilationUnit compilationUnit = getCompilationUnit();
                // Formatting happens only in an editable editor. After forceBuilded, the
                // compilation unit is fetched again from the editor, replacing the one obtained
                // above.
                if (editor != null && editor.isEditable()) {
                    if (editor != null) {
                        editor.forceBuilded();
                        compilationUnit = editor.getCompilationUnit();
                    }

                    // Formatting proceeds only when LockedDialog.isNotLocked returns true for the
                    // editor file. The position object is captured before the text changes and set
                    // back afterwards.
                    if (LockedDialog.isNotLocked("Format files", editor.getEditorFile())) {
                        Object positionObj = editor.getPositionObject();
                        formatDocumentWithUndo( formatter, document, region, compilationUnit );
                        editor.setPositionObject( positionObj );
                    }
                }

            } catch (MalformedTreeException e) {
                FDTUIPlugin.log( e );
            } catch (BadLocationException e) {
                FDTUIPlugin.log( e );
            }
    	} else {
    		FlashExplorer fe = (FlashExplorer) part;
            final List<IFile> filesToFormat = fe.getSelectedFiles();
            if (LockedDialog.isNotLocked("Format files", filesToFormat)) {
                // 64 is SWT.YES, so a single selected file is formatted without asking. With three
                // files and the user answering No, open returns SWT.NO (128) and nothing happens.
                // The one-element array holds the answer.
                final int[] doFormat = new int[] {64};
            	if (filesToFormat.size() >= 2) {
	            	MessageBox messageBox = new MessageBox(FDTUIPlugin.getActiveWorkbenchShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
	               
	                messageBox.setText( "Format files?");
	                messageBox.setMessage( "Format all selected files and folders?");
	                doFormat[0] = messageBox.open();
            	}
                if (doFormat[0] == 64) {
                    IRunnableWithProgress wjob = new IRunnableWithProgress() {
		            	public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
		        	    	formatFiles(filesToFormat, pm, false);
		            	}
		            };
                    // The emptiness check guards get(0); only the first file's project is passed
                    // to runAfterProjectIsBuild.
                    if (!filesToFormat.isEmpty()) {
                        FDTUIPlugin.runAfterProjectIsBuild( "Format", filesToFormat.get(0).getProject(), false,
                                new IRunnableWithProgress() {
                                    public void run( IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException {
                                        // asyncExec moves the progress-service call onto the
                                        // display thread. run(true, true, ...) then executes wjob
                                        // on a separate thread and lets the user cancel it; no
                                        // save is forced.
                                        Display.getDefault().asyncExec( new Runnable() {
                                            public void run() {
                                                try {
                                                    PlatformUI.getWorkbench().getProgressService().run( true, true, wjob );
                                                } catch (InvocationTargetException e) {
                                                    FDTUIPlugin.log( e );
                                                } catch (InterruptedException e) {
                                                    FDTUIPlugin.log( e );
                                                }
                                            }
                                        } );
                                    }
                                } );
                    }
                }
    		}

    	}
    }

    /**
     * Files that do not adapt to IFlashFile, are not on the classpath, or have no compilation unit
     * are skipped silently. Without an open editor, the unit's document is formatted whole and
     * written back to the file.
     */
    private void formatFile(IFile file, boolean forceDiskSave) {
        IFDTEditorRepository tools = FDTUIServices.instance().getEditorRepository();
        IFlashFile flashFile = file.getAdapter(IFlashFile.class);
        if (flashFile != null && flashFile.isBelongToClasspath()) {
            ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
            if (cu != null) {
                final IFDTEditor editor = tools.getEditor(file);
                final IFormatter formatter = getFormatter(cu.getProject(), cu.getFile());
                final IDocument document = cu.getDocument();
                
                if (editor == null) {
                    try {
                        formatDocument(formatter, document, null, cu);
                        if (cu != null)
                            cu.writeDocumentToFile();
                    } catch (MalformedTreeException e) {
                        FDTUIPlugin.log(e);
                    } catch (BadLocationException e) {
                        FDTUIPlugin.log(e);
                    }
                } else {
                    final boolean forceSave = forceDiskSave;
                    // The UI job calls forceBuilded, formats with the editor's compilation unit,
                    // and saves only when forceDiskSave is set. join blocks the calling thread
                    // until the job ends, so files are formatted one after another.
                    final Job job = new UIJob("Format") {
                        public IStatus runInUIThread(IProgressMonitor monitor) {
							try {
								editor.forceBuilded();
								formatDocumentWithUndo(formatter, document, null, editor.getCompilationUnit());
								if (forceSave)
									editor.doSave(null);
							} catch (BadLocationException e) {
	                        	FDTUIPlugin.log(e);
							}
							return Status.OK_STATUS;
                        }
                    };
                    job.schedule();
                    try {
						job.join();
					} catch (InterruptedException e) {
						FDTUIPlugin.log(e);
					}
                }
            }
        }
    }

    /**
     * Returns formatter that should be used for formatting some source code in given file.
     *
     * @param project the project the file belongs to
     * @param file the file where the source resides
     * @return the formatter
     */
    private IFormatter getFormatter(IProject project, IFile file) {
        IFlashProject flashProject = project.getAdapter(IFlashProject.class);
        return flashProject.getServiceFactory().getFormatter(file);
    }

    /**
     * A SEQUENTIAL rewrite session is opened when the document supports IDocumentExtension4, and
     * the finally block closes it even when formatting throws; other documents are formatted
     * without a session.
     */
    private void formatDocumentWithUndo( IFormatter formatter, IDocument document, IRegion region,
            ICompilationUnit cu ) throws BadLocationException {
        IDocumentExtension4 extension = null;
        DocumentRewriteSession session = null;
        if (document instanceof IDocumentExtension4) {
            extension = (IDocumentExtension4) document;
            session = extension.startRewriteSession( DocumentRewriteSessionType.SEQUENTIAL );
        }
        try {
            formatDocument( formatter, document, region, cu );
        } finally {
            if (session != null) {
                extension.stopRewriteSession( session );
            }
        }
    }

    /**
     * A null region formats the whole unit; otherwise only that region is formatted. A
     * FormatterException is logged and leaves the document untouched because the edit is never
     * applied; BadLocationException and MalformedTreeException from apply reach the caller.
     */
    private void formatDocument( IFormatter formatter, IDocument document, IRegion region,
            ICompilationUnit cu ) throws BadLocationException {
        try {
            TextEdit textedit;
            if (region == null)
                textedit = formatter.format( cu, document );
            else
                textedit = formatter.format( cu, document, Collections.singletonList( region ) );

            textedit.apply( document );
        } catch (FormatterException e) {
            FDTUIPlugin.log( e );
        }
    }

    public void selectionChanged( IAction action, ISelection selection ) {
    	
    }

    /**
     * Holds the workspace root rule for the whole batch, blocking jobs whose rules conflict with
     * it. endRule sits in finally on the same thread, so the rule is always released. Each file
     * counts one unit of work, and its exceptions are logged so the batch goes on. Cancellation is
     * checked after each file: with five files and a cancel during the third, the third finishes
     * and the loop stops after three units.
     */
    public void formatFiles(Collection<? extends IFile> files, IProgressMonitor pm, boolean bForceDiskSave) {
    	final ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRoot();
		Job.getJobManager().beginRule(rule, pm);
    	try {
    		pm.beginTask("Format", files.size());
	    	for (Iterator<? extends IFile> iterator = files.iterator(); iterator.hasNext();) {
	    		IFile f = iterator.next();
	    			    			
		    	pm.subTask("File: " + f.getName());
				
		    	try {
		    		formatFile( f, bForceDiskSave );
		    	} catch (Exception e) {
		    		FDTUIPlugin.log(e);
		    	}
		    	pm.worked(1);				
	    		if (pm.isCanceled())
	    			break;
	    	}
    	} finally {
    		Job.getJobManager().endRule(rule);
    		pm.done();
    	}
    }

}
