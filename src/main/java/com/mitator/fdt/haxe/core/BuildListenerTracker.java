/*
 * Tracks OSGi services published as IBuildListener whose builder property equals the given builder
 * id, and hands them out as a typed list.
 */
package com.mitator.fdt.haxe.core;

import com.mitator.fdt.core.builder.IBuildListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.util.tracker.ServiceTracker;

public class BuildListenerTracker extends ServiceTracker
{
    public BuildListenerTracker(BundleContext context, String builderId)
    {
        // With no customizer, the tracked objects are the service objects themselves.
        super(context, createFilter(builderId), null);
    }
    
    private static Filter createFilter(String builderId)
    {
        try
        {
            // With the Haxe builder id this yields
            // (&(objectClass=com.mitator.fdt.core.builder.IBuildListener)(builder=com.mitator.fdt.haxe.core.HaxeBuilder)).
            // A builder id that breaks filter syntax surfaces as a RuntimeException from the
            // constructor.
            return FrameworkUtil.createFilter(String.format("(&(%s=%s)(%s=%s))", "objectClass",
                IBuildListener.class.getName(), Activator.SVCPROP_BUILDER, builderId));
        }
        catch (InvalidSyntaxException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public List<IBuildListener> getBuildListeners()
    {
        List<IBuildListener> result;
        // getServices returns null when nothing is tracked, which yields an empty immutable list;
        // otherwise a new list is filled.
        Object[] services = getServices();
        if (services != null)
        {
            result = new ArrayList<IBuildListener>(services.length);
            for (Object service : services)
            {
                // The objectClass term of the filter means each tracked service was registered as
                // IBuildListener, so the cast holds.
                result.add((IBuildListener)service);
            }
            
        }
        else
        {
            result = Collections.emptyList();
        }
        
        return result;
    }
}
