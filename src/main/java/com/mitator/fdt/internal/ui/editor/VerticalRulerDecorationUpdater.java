/*
 * Marks methods that override or implement another member with annotations on the editor's
 * vertical ruler. update schedules a UI job that reads the editor's current compilation unit and
 * clears earlier decorator annotations. When the unit is present, the job then walks its AST with
 * AnnotationCreatorVisitor, which adds one annotation per overriding or implementing method
 * declaration. The compilationUnit field is shared: the job writes it on each update, and the
 * visitor and each annotation's run read it later.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.annotations.FlashAnnotation;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.ASAnnotationModel;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IParserUpdateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Parses the file and the positions of the {@link VerticalRulerDecoratorAnnotation} that are added
 * to the annotation model. 
 */
public class VerticalRulerDecorationUpdater implements IParserUpdateListener {

	protected IFDTEditor fEditor;

    private ICompilationUnit compilationUnit;

    public VerticalRulerDecorationUpdater( IFDTEditor editor ) {
        fEditor = editor;
    }

    /**
     * Does nothing without an editor. The job is a system job and uses the editor's file as its
     * scheduling rule, so it does not run alongside jobs holding a conflicting rule on that file.
     */
    public void update() {
    	if (fEditor == null)
    		return;
        Job job = new UIJob( "Vertical Ruler Update" ) {

            public IStatus runInUIThread( IProgressMonitor monitor ) {
            	// Removing first in both branches means a vanished unit leaves no stale markers
            	// and a fresh walk never doubles them.
            	compilationUnit = fEditor.getCompilationUnit();
                if (compilationUnit == null) {
                    removeAnnotations();
                } else {
                    removeAnnotations();
                    createAnnotaions();
                }
                return new Status( IStatus.OK, FDTUIPlugin.getPluginID(), "" );
            }

        };
        job.setSystem( true );
        job.setRule( fEditor.getEditorFile() );
        job.setPriority( Job.INTERACTIVE );
        job.schedule();

    }

    /**
     * Annotations are added one by one during the visit. For an ASAnnotationModel, a single
     * fireModelChanged follows the whole walk, and it is skipped when the unit has no AST.
     */
    private void createAnnotaions() {
    	AnnotationCreatorVisitor v = new AnnotationCreatorVisitor();
        CommonRoot root = compilationUnit.getAST();
        
        if (root != null) {
            root.accept( v );
            if (getAnnotationModel() instanceof ASAnnotationModel)
                ((ASAnnotationModel) getAnnotationModel()).fireModelChanged();            
        }
    }

    private void removeAnnotations() {
        AbstractMarkerAnnotationModel model = getAnnotationModel();
        if (model == null)
            return;

        // Matches are collected first and removed afterwards, so the model is not changed while
        // its own iterator walks it. Only VerticalRulerDecoratorAnnotation instances are removed;
        // other annotations stay.
        List<Annotation> toRemove = new ArrayList<Annotation>();
        for (Iterator<?> i = model.getAnnotationIterator(); i.hasNext();) {
            Object elem = i.next();
            if (elem instanceof VerticalRulerDecoratorAnnotation) {
                toRemove.add( (Annotation) elem );
            }

        }
        if (model instanceof ASAnnotationModel) {
            ((ASAnnotationModel) model).removeAnnotations( toRemove, true, false );
        } else {
            for (Annotation a : toRemove) {
                model.removeAnnotation( a );
            }
        }
    }

    /**
     * Returns null at the first missing link (editor, input, document provider) or when the model
     * is not an AbstractMarkerAnnotationModel; every caller then skips its work.
     */
    private AbstractMarkerAnnotationModel getAnnotationModel() {
        if (fEditor == null)
            return null;
        if (fEditor.getEditorInput() == null)
            return null;
        IDocumentProvider provider = fEditor.getDocumentProvider();
        if (provider == null)
            return null;
        IAnnotationModel model = provider.getAnnotationModel( fEditor.getEditorInput() );
        if (model instanceof AbstractMarkerAnnotationModel)
            return (AbstractMarkerAnnotationModel) model;
        return null;

    }

	/**
	 * An inner, non-static class, so run can reach the enclosing updater's compilationUnit. The
	 * visitor fills fHoverInfo and methodModel before adding the annotation and sets fLineNumber
	 * when placing it.
	 */
	public class VerticalRulerDecoratorAnnotation extends FlashAnnotation {
	
	    private int fLineNumber;
	
	    private String fHoverInfo;
	
	    private IMemberFunctionModel methodModel;

	
	    public VerticalRulerDecoratorAnnotation( String annotationType ) {
	        super( annotationType, false, "" );
	    }
	
	    public int getLineNumber() {
	        return fLineNumber;
	    }
	    public String getHoverInfo() {
	        return fHoverInfo;
	    }
	
	    /**
	     * Opens the overridden or implemented member held in methodModel, resolved through the
	     * build context of the most recently updated unit.
	     */
	    public void run() {
	        methodModel.performActionOnSource( UIActions.OPEN_EDITOR, compilationUnit.getBuildContext() );
	    }
	
	}

	private class AnnotationCreatorVisitor extends AbstractASTVisitor {

        /**
         * Overriding is tested before implementing, so a method that does both gets only the
         * override annotation. Returning true for every node keeps the traversal going into nested
         * nodes.
         */
        public boolean visitEnter( INode node ) {
            if (node instanceof IMemberFunctionDeclaration) {
                IBuildContext buildContext = node.getRoot().getBuildContext();
                IOuterModelElement declarationTarget = ((IMemberFunctionDeclaration) node).getDeclarationTarget( buildContext );
                if (declarationTarget instanceof IMemberFunctionModel) {
                    IMemberFunctionModel method = (IMemberFunctionModel) declarationTarget;
                    if (method.isOverriding( buildContext )) {

                        VerticalRulerDecoratorAnnotation ruler = new VerticalRulerDecoratorAnnotation( FDTUIPlugin.ID_PLUGIN + ".annotation.Override" );

                        // The hover text uses the declared method's own parent and name, while
                        // methodModel holds the member it overrides, which run later opens.
                        ruler.fHoverInfo = "overrides " + method.getParent().getName() + "." + method.getName();
                        ruler.methodModel = method.getOverriding( buildContext );
                        createAnnotation( ruler, node );
                    } else if (method.isImplementing( buildContext )) {

                        VerticalRulerDecoratorAnnotation ruler = new VerticalRulerDecoratorAnnotation( FDTUIPlugin.ID_PLUGIN + ".annotation.Implement" );
                        ruler.fHoverInfo = "implements " + method.getParent().getName() + "." + method.getName();
                        ruler.methodModel = method.getImplementing( buildContext );
                        createAnnotation( ruler, node );
                    }
                }

            }

            return true;
        }

        /**
         * Both branches place the annotation over the node's offset and length and record its
         * first line. For ASAnnotationModel the change event is fired once afterwards by
         * createAnnotaions. Any Throwable is logged so that one bad node does not end the walk.
         */
        private void createAnnotation( VerticalRulerDecoratorAnnotation ruler, INode node ) {
            AbstractMarkerAnnotationModel model = getAnnotationModel();
            if (model == null)
                return;
            if (model instanceof ASAnnotationModel) {
                ASAnnotationModel abstractModel = (ASAnnotationModel) model;

                try {
                    ruler.fLineNumber = node.getBeginLine();
                    Position position = new Position( node.getOffset(), node.getLength() );
                    abstractModel.addAnnotation( ruler, position, false );
                } catch (Throwable e) {
                    FDTCorePlugin.log( e );
                }

            } else {
                try {
                    ruler.fLineNumber = node.getBeginLine();
                    Position position = new Position( node.getOffset(), node.getLength() );
                    model.addAnnotation( ruler, position );
                } catch (Throwable e) {
                    FDTCorePlugin.log( e );
                }
            }
        }

	}
}
