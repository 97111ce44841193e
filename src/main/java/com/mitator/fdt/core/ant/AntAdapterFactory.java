/*
 * Eclipse adapter factory that makes an Ant adapter for a file by loading a class named after that
 * file through the shared Ant class loader and creating an instance of it.
 */
package com.mitator.fdt.core.ant;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;

public class AntAdapterFactory implements IAdapterFactory 
{

	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) 
	{
		if (adapterType == IAntAdapter.class) 
		{
			if (adaptableObject instanceof IFile) 
			{
				IFile file = (IFile) adaptableObject;

				try {
					// The file name is used as the class name as it stands; any failure to load or
					// instantiate ends in the null below.
					return AntClassLoader.INSTANCE.loadClass(file.getName()).newInstance();
				} catch (Exception e) {
				
				}			
				return null;
			}
		}
		return null;
	}

	public Class[] getAdapterList() 
	{
		return new Class[] { IAntAdapter.class };
	}
	
	

}
