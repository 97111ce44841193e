/*
 * Supplies names and icons for the profiler monitor tree. A session shows its state in brackets,
 * its start time and, when known, the SWF file name and full path; each snapshot kind shows its
 * kind and capture date, and compared snapshots add their description. Icons are loaded from the
 * plugin's icon folder and cached in the shared JFace image registry under a plugin-prefixed key.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ISnapshot;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;

import java.text.DateFormat;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

public class ProfileMonitorLabelProvider extends ProfilerLabelProvider
{
	
	@Override
    public String getText(Object element)
	{
		StringBuilder sb = new StringBuilder();
		if(element instanceof IProfilingSessionModel)
		{
			IProfilingSessionModel model = (IProfilingSessionModel)element;
			return createFileText(model);
		}
		else if (element instanceof IMemorySnapshot)
		{
			sb.append("Memory Snapshot ");
			// Uses the default locale's default date-time format.
			sb.append(DateFormat.getDateTimeInstance().format(((ISnapshot)element).getDate()));
		}
		else if (element instanceof IPerformanceSnapshot)
		{
			sb.append("Performance Snapshot ");
			sb.append(DateFormat.getDateTimeInstance().format(((ISnapshot)element).getDate()));
		}
		else if (element instanceof IComparedMemorySnapshot)
		{
			sb.append("Compared Snapshot ");
			sb.append(DateFormat.getDateTimeInstance().format(((ISnapshot)element).getDate()));
			// A separator character sits between the date and the comparison description.
			sb.append(" \u00d0 ");
			sb.append(((IComparedMemorySnapshot)element).getDescription());
		}
		else
		{
			return "none";	
		}		
		return sb.toString();
	}

	private String createFileText(IProfilingSessionModel model)
    {
		String fileName = model.getSwfFilename();
		if (fileName != null)
		{
			// With no slash lastIndexOf gives -1, so substring(0) keeps the whole name; for
			// "/a/b/game.swf" the suffix becomes " - game.swf (/a/b/game.swf)".
			int slash = fileName.lastIndexOf("/");
			String swf = fileName.substring(slash + 1);
			fileName = " - " + swf + " ("+fileName+")";
		}
		else
		{
			fileName = "";
		}
	    // Sessions show only the time of their start, not the date.
	    String date = DateFormat.getTimeInstance().format(model.getInitDate());
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(model.getState().name());
		sb.append("] ");
		sb.append(date);
        sb.append(fileName);
	    return sb.toString();
    }

	public String getColumnText(Object element, int columnIndex)
    {
	    // Returns null for every column; this tree is labelled through getText.
	    return null;
    }

	@Override
	public Image getImage(Object element)
	{
		String image = null;
		if(element instanceof IProfilingSessionModel)
		{
			IProfilingSessionModel model = (IProfilingSessionModel)element;
			StringBuilder sb = new StringBuilder();
			sb.append("icons/agent_");
			// The icon path is built from the lowercased state name, so a state named X loads
			// icons/agent_x_obj.gif.
			sb.append(model.getState().name().toLowerCase());
			sb.append("_obj.gif");
			image = sb.toString();
		}
		
		if (element instanceof IMemorySnapshot)
		{
			image = "icons/memleakantype_obj.gif";
		}
		else if (element instanceof IPerformanceSnapshot)
		{
			image = "icons/exec_statistic_view.gif";
		}
		else if (element instanceof IComparedMemorySnapshot)
		{
			image = "icons/classinst_statistic_co.gif";
		}				
		if(image!=null){
			// Images are created once and kept in the shared JFace image registry, which
			// disposes them together with the display.
			String key = "com.mitator.fdt.ui.profiler/" + image;
			ImageRegistry registry = JFaceResources.getImageRegistry();
			Image img = registry.get(key);
			if (img == null)
			{
				registry.put(key, ProfilerUIPlugin.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler", image));
				img = registry.get(key);
			}
			return img;
		}
					
		return null;
	}	

}
