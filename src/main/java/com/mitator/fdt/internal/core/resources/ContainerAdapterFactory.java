/*
 * Adapts workspace containers to IFlashFolder and keeps one adapter per container in a static map
 * shared by every instance. Each instance registers itself as a classpath listener when
 * constructed. An added or removed classpath root clears the whole cache, so folders are adapted
 * afresh. clear(IProject) drops only one project's entries.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IClasspathListener;
import com.mitator.fdt.core.resources.IFlashFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IPath;

public class ContainerAdapterFactory implements IAdapterFactory,
		IClasspathListener {
	private static final Map<IContainer, IFlashFolder> containerMap = new ConcurrentHashMap<IContainer, IFlashFolder>();

	public ContainerAdapterFactory() {
		FDTCorePlugin.getDefault().addClasspathListener(this);
	}

	/**
	 * Any adapter type other than IFlashFolder yields null, and the adaptable object is cast to
	 * IContainer without a check. A cached adapter is returned until the map is cleared.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IFlashFolder.class) {
			IContainer container = (IContainer) adaptableObject;
			if (containerMap.containsKey(container)) {
				return containerMap.get(container);
			}
			IFlashFolder flashContainer = new FlashContainerAdapter(container);
			containerMap.put(container, flashContainer);
			return flashContainer;
		}
		return null;

	}

	public Class[] getAdapterList() {
		return new Class[] { IFlashFolder.class };
	}

	public static void clear(IProject project) {
		// Matching keys are collected first and removed in a second loop rather than during the
		// key-set walk. Projects are compared by identity.
		final List<IContainer> toRemove = new ArrayList<IContainer>();
		for (IContainer c : containerMap.keySet()) {
			if(c.getProject() == project) {
				toRemove.add(c);
			}
		}
		for (IContainer c : toRemove) {
			containerMap.remove(c);
		}

	}

	public void changeComplete(int changeFlags) {
	}

	public void classpathAdded(IResource resource) {
		containerMap.clear();
	}

	public void classpathRemoved(IResource resource) {
		containerMap.clear();
	}

	public void classpathMoved(IPath oldPath, IResource resource) {
	}

	public void classpathChanged(IResource resource) {
	}

}
