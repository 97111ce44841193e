/*
 * Caches one FlashResourceAdapter per resource in a static map that every instance shares.
 * ProjectAdapterFactory.clear removes a project's entries through clear(IProject). Adding or
 * removing a classpath empties the whole cache, while classpath changes, moves and change-complete
 * notifications leave it as is.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IClasspathListener;
import com.mitator.fdt.core.resources.IFlashResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IPath;

public class ResourceAdapterFactory implements IAdapterFactory, IClasspathListener {

  private static final Map<IResource, IFlashResource> resourceMap = new ConcurrentHashMap<IResource, IFlashResource>();
 
  /**
   * Each instance subscribes itself to the plugin's classpath notifications.
   */
  public ResourceAdapterFactory() {
    FDTCorePlugin.getDefault().addClasspathListener(this);
  }

  public Object getAdapter(Object adaptableObject, Class adapterType) {
    // Any adapter type other than IFlashResource yields null.
    if (adapterType==IFlashResource.class) {
      IResource resource = (IResource) adaptableObject;      
      if (resourceMap.containsKey(resource)) {
        return resourceMap.get(resource);
      }
      IFlashResource flashContainer = new FlashResourceAdapter(resource);      
      resourceMap.put(resource, flashContainer);      
      return flashContainer;
    } else {
      return null;
    }
  }
  
  public Class[] getAdapterList() {
    return new Class[] { IFlashResource.class };
  }

  /**
   * Keys are matched to the project by identity (==), collected first and then removed in a second
   * pass.
   */
  public static void clear(IProject project) {
    List<IResource> toRemove = new ArrayList<IResource>();
    for (IResource c : resourceMap.keySet()) {
      if (c.getProject()==project) {
        toRemove.add(c);
      }
    }
    for (IResource c : toRemove) {
      resourceMap.remove(c);
    }    
  }
  
  public void changeComplete(int changeFlags) {
  }
  
  /**
   * Any classpath addition drops every cached adapter in all projects, so the next getAdapter call
   * builds fresh ones.
   */
  public void classpathAdded(IResource resource) {
    resourceMap.clear();
  }
  
  public void classpathChanged(IResource resource) {    
  }
  
  public void classpathMoved(IPath oldPath, IResource resource) {    
  }
  
  public void classpathRemoved(IResource resource) {
    resourceMap.clear();    
  }
}
