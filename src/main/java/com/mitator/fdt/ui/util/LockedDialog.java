/*
 * Guards an action against locked resources. It asks LockedResourceUtil which of the given
 * resources are locked and, if any are, shows a warning that names them and returns false so the
 * caller can stop.
 */
package com.mitator.fdt.ui.util;

import com.mitator.fdt.core.util.LockedResourceUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class LockedDialog
{

	public static boolean isNotLocked(String title, IResource... resources)
	{
		// The varargs form wraps the array in a list view and defers to the collection form.
		return isNotLocked(title, Arrays.asList(resources));
	}
	
	public static void openLockedDialog(Shell parent, String title, String message)
	{
		MessageDialog.openWarning(parent, title, message);
	}

	public static boolean isNotLocked(String title,
			Collection<?> resources)
	{

		Set<IResource> locked = LockedResourceUtil.lockedResources(resources);
		if (!locked.isEmpty())
		{
			// The warning is opened with no parent shell, and the title doubles as the action name
			// in the message text.
			MessageDialog.openWarning(null, title, title+" with locked projects is not allowed"+"\n\n"+generateLockedResources(locked));
		}
		return locked.isEmpty();
	}

	private static String generateLockedResources(
			Set<IResource> locked)
	{
		int counter=0;
		String result = "";
		for (IResource r : locked)
		{
			result+="   "+r.getFullPath().toString()+"\n";
			// Each path goes on its own line, indented by three spaces; once the tenth path is
			// added, an indented ellipsis is appended and the loop stops.
			if(counter == 9)
			{
				return result+ "   ...";	
			}
			counter++;
		}
		return result;
	}
}
