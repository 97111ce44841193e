/*
 * Extends the resource marker annotation model with three behaviours. Flash problem markers on a
 * file become problem marker annotations tied to the file's compilation unit, and a marker whose
 * problem text is already annotated is merged into the existing annotation. After
 * setExtraTypeInfos, markers are limited to line breakpoint markers whose FullTypeName attribute
 * matches, and, depending on the path, whose SdkName attribute matches too. For a .classpath
 * resource, markers are read from the workspace root instead. A second workspace listener, added
 * and removed together with normal marker listening, feeds the root's marker changes into the
 * model.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.annotations.ProblemAnnotation;
import com.mitator.fdt.internal.ui.annotations.ProblemMarkerAnnotation;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

public class ASAnnotationModel extends ResourceMarkerAnnotationModel implements
        IAnnotationModel
{

    private String fullTypeName;
    private String sdkName;
    private IResource secondResource;
    private IResourceChangeListener secondResourceChangeListener;


	public ASAnnotationModel(IResource resource)
	{
		super(resource);
		
		// Only .classpath resources get the workspace root as the alternate marker source and its
		// listener.
		if (resource.getName().endsWith(".classpath")) {
		    
            secondResource = resource.getWorkspace().getRoot();
		    
            secondResourceChangeListener = new IResourceChangeListener() {

                @Override
                public void resourceChanged(IResourceChangeEvent e) {

                    IResourceDelta delta = e.getDelta();

                    // Resource events without a delta carry no marker changes to apply.
                    if (delta == null || secondResource == null)
                        return;

                    IResourceDelta child = delta
                            .findMember(secondResource.getFullPath());

                    if (child != null)
                        update(child.getMarkerDeltas());

                }
            };
            
		}
	}

    @Override
    protected void listenToMarkerChanges(boolean listen)
    {
        super.listenToMarkerChanges(listen);
        // Added and removed in step with the inherited listener, so the extra listener lives
        // exactly as long as marker listening.
        if (secondResourceChangeListener != null)
        {
            if (listen)
            {
                getResource().getWorkspace().addResourceChangeListener(secondResourceChangeListener);
            }
            else
            {
                getResource().getWorkspace().removeResourceChangeListener(secondResourceChangeListener);
            }
        }
    }

	@Override
	protected MarkerAnnotation createMarkerAnnotation(IMarker marker)
	{
	    
		try
		{
			// Only this marker type on a file gets the problem-based annotation. Any other case,
			// and any CoreException, falls through to the default marker annotation.
			if (marker.getType().equals("com.mitator.fdt.core.flashProblemMarker"))
			{
			    IResource resource = getResource();
			    if ((resource instanceof IFile))
			    {
		            ICompilationUnit cu = ((IFile)resource).getAdapter(ICompilationUnit.class);
			        IProblem problem = cu.getProblem(marker);
			        // Markers whose problem the compilation unit cannot resolve produce no
			        // annotation.
			        if (problem == null)
			            return null;
			        // don't add duplicates
			        boolean alreadyThere = false;
			        // Existing annotations are matched by text only, not by position. A match
			        // receives the fresh problem object, and no new annotation is created.
			        for ( Iterator<?> annotationIterator = getAnnotationIterator(); annotationIterator.hasNext(); )
			        {
			            Annotation annotation = (Annotation)annotationIterator.next();
			            if (annotation.getText() == null)
			                continue;
			            if (annotation.getText().equals(problem.getText()))
			            {
			                alreadyThere = true;
			                if ((annotation instanceof ProblemAnnotation))
			                    ((ProblemAnnotation)annotation).setProblem(problem);
			                
			                else if ((annotation instanceof ProblemMarkerAnnotation))
			                    ((ProblemMarkerAnnotation)annotation).setProblem(problem);
			                break;
			            }
			        }
			        if (!alreadyThere)
			            return new ProblemMarkerAnnotation(problem, marker);
			        else
			            return null;
			    }
			}
		}
		catch (CoreException e)
		{
			FDTUIPlugin.log(e);
		}
		return super.createMarkerAnnotation(marker);
	}

	public void modifyAnnotations(Annotation[] deletions,
			Map<? extends Annotation, ? extends Position> additions, Annotation[] modifications)
	{
		try
		{
			// Each step passes false, so listeners get a single model change event at the end of
			// the batch. A BadLocationException skips the remaining steps, but the event is still
			// fired.
			replaceAnnotations(deletions, additions, false);
			if (modifications != null)
			{
				for (int i = 0; i < modifications.length; i++)
				{
					modifyAnnotation(modifications[i], false);
				}
			}
		}
		catch (BadLocationException ble)
		{
		}
		fireModelChanged();
	}

	@Override
	public void disconnect(IDocument document)
	{
		// Ignores documents other than the connected one, so a call for another document leaves
		// this model connected.
		if (document != fDocument)
		{
			return;
		}
		super.disconnect(document);
	}

	/**
	 * These overrides only delegate. They re-declare protected AnnotationModel methods as public,
	 * so code outside the model can batch changes and fire events itself.
	 */
	@Override
	public void removeAnnotations(List list, boolean fireModelChanged,
			boolean modelInitiated)
	{
		super.removeAnnotations(list, fireModelChanged, modelInitiated);
	}

	@Override
	public void addAnnotation(Annotation annotation, Position position,
			boolean fireModelChanged) throws BadLocationException
	{
		super.addAnnotation(annotation, position, fireModelChanged);
	}

	@Override
	public void fireModelChanged()
	{
		super.fireModelChanged();
	}

    @Override
    protected IMarker[] retrieveMarkers() throws CoreException
    {
        // The workspace root source takes precedence over the type filter. When secondResource is
        // set without a type name, no marker's FullTypeName equals null, so the result is empty.
        if (secondResource != null)
        {
            return getMarkersForFullTypeName(secondResource);
        }
        else if (fullTypeName != null)
        {
            return getMarkersForFullTypeName(getResource());
        }
        return super.retrieveMarkers();
    }

    private IMarker[] getMarkersForFullTypeName(IResource resource) throws CoreException
    {
        // Depth 0 reads only markers on the resource itself, of any marker subtype.
        IMarker[] findMarkers = resource.findMarkers(
                IMarker.MARKER, true, 0);
        List<IMarker> result = new ArrayList<IMarker>();
        for (int i = 0; i < findMarkers.length; i++)
        {
            IMarker marker = findMarkers[i];
            // A null sdkName accepts any SdkName attribute; otherwise it must equal the marker's
            // attribute, which defaults to an empty string.
            if(marker.getType().equals("com.mitator.fdt.core.launch.debug.model.fdb.lineBreakpoint.marker")
                    && marker.getAttribute("FullTypeName", "").equals(fullTypeName)
                    && (sdkName == null || sdkName.equals(marker.getAttribute("SdkName", ""))))
            {
                result.add(marker);
            }
        }
        return result.toArray(new IMarker[result.size()]);
    }

    @Override
    protected boolean isAcceptable(IMarker marker)
    {
        // The breakpoint filter replaces the inherited check only when a type name is set.
        if (fullTypeName != null)
        {
            return isMarkerAcceptableForFullTypeName(marker);
        }
        else
        {
            return super.isAcceptable(marker);
        }
    }

    private boolean isMarkerAcceptableForFullTypeName(IMarker marker)
    {
        try
        {
            // Unlike retrieval, the SdkName check here depends on secondResource. Without it, any
            // SdkName passes; with it, the attribute must equal sdkName, so a null sdkName then
            // rejects every marker.
            if(marker.getType().equals("com.mitator.fdt.core.launch.debug.model.fdb.lineBreakpoint.marker")
                    && marker.getAttribute("FullTypeName", "").equals(fullTypeName)
                    && (secondResource == null || marker.getAttribute("SdkName", "").equals(sdkName)))
            {
                return true;
            }
        }
        catch (CoreException e)
        {
            FDTCorePlugin.log(e);
        }
        return false;
    }

    /**
     * Stored only; the filters apply when markers are next retrieved or checked, so set them
     * before markers are loaded.
     */
    public void setExtraTypeInfos(String fullName, String sdkName)
    {
        this.fullTypeName = fullName;
        this.sdkName = sdkName;
    }

}
