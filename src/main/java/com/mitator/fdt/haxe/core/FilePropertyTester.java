/*
 * Answers the expression property isExecutable for receivers that are, or adapt to, an IFile, by
 * reading the file's executable attribute; any other property or receiver yields false, and args
 * and expectedValue are not consulted.
 */
package com.mitator.fdt.haxe.core;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IAdaptable;

public class FilePropertyTester extends PropertyTester
{
    private static final String PROP_EXECUTABLE = "isExecutable";
    
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
    {
        boolean result = false;
        IFile file = castOrAdapt(receiver);
        if (file != null)
        {
            if (PROP_EXECUTABLE.equals(property))
            {
                result = isExecutable(file);
            }
        }

        return result;
    }

    private boolean isExecutable(IFile file)
    {
        ResourceAttributes attrs = file.getResourceAttributes();
        // Attributes are null when the resource does not exist, which counts as not executable.
        return attrs != null ? attrs.isExecutable() : false;
    }

    private IFile castOrAdapt(Object receiver)
    {
        IFile file = null;
        if (receiver instanceof IFile)
        {
            file = (IFile)receiver;
        }
        else if (receiver instanceof IAdaptable)
        {
            file = ((IAdaptable)receiver).getAdapter(IFile.class);
        }
        return file;
    }
}
