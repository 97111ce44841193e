/*
 * Lets a project be adapted to an MXMLBindingQueryService, the one adapter type this factory
 * advertises.
 */
package com.mitator.fdt.core.mxml.internal;

import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

public class MXMLServicesAdapterFactory implements IAdapterFactory {
    
    private static final Class[] CLASSES = new Class[]{MXMLBindingQueryService.class};
    
    public Object getAdapter(Object adaptableObject, Class adapterType) {
        if (adapterType == MXMLBindingQueryService.class) {
            // A new service is built on every request, and the cast fails if the adaptable object
            // is not an IProject.
            return new MXMLBindingQueryService((IProject) adaptableObject);
        }
        return null;
    }
    
    public Class[] getAdapterList() {
        return CLASSES;
    }
    
}
