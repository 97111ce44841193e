/*
 * Runs the plug-in lifecycle under OSGi. start publishes the instance and bundle context through
 * static getters, opens a tracker for build-listener services bound to the Haxe builder, registers
 * a preference listener on this plug-in's configuration-scope node and schedules a job that loads
 * models of open Haxe projects. stop unregisters the listener, closes the tracker and clears the
 * statics, so the getters return null outside an active bundle. findReplacementSwfLauncher
 * separately resolves, by name, a launcher contributed to this plug-in's extension point.
 */
package com.mitator.fdt.haxe.core;

import com.mitator.fdt.core.launch.swf.ISWFLauncher;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
@SuppressWarnings("restriction")
public class Activator extends Plugin
{
    /** Plug-in id */
    public static final String PLUGIN_ID = "com.mitator.fdt.haxe.core";
    /** The id which uniquely identifies HXFDT's error markers */
    public static final String COMPILE_ERROR_MARKER_ID = PLUGIN_ID + ".compileErrorMarker";
    /** Key for retrieve the builder id of a service */
    public static final String SVCPROP_BUILDER = "builder";
    private static Activator instance;
    private static BundleContext context;
    
    public static BundleContext getContext()
    {
        return context;
    }
    
    public static Activator getInstance()
    {
        return instance;
    }
    
    /**
     * The same listener object is passed to both add and remove, so removal matches the earlier
     * registration.
     */
    private final IEclipsePreferences.IPreferenceChangeListener prefChangeListener = new HaxePreferenceChangeListener();
    
    BuildListenerTracker haxeBuildListenerTracker;
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext bundleContext) throws Exception
    {
        instance = this;
        context = bundleContext;
        super.start(bundleContext);

        // Tracks IBuildListener services registered with builder set to this id, and reports none
        // until open is called.
        haxeBuildListenerTracker = new BuildListenerTracker(bundleContext, "com.mitator.fdt.haxe.core.HaxeBuilder");
        haxeBuildListenerTracker.open();
        
        registerPreferenceChangeListeners();
        // Runs last, after the tracker and listener are in place, and only schedules work before
        // returning.
        loadProjectModels();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext bundleContext) throws Exception
    {
        unregisterPreferenceChangeListeners();
        haxeBuildListenerTracker.close();
        context = null;
        instance = null;
        super.stop(bundleContext);
    }
    
    public ISWFLauncher findReplacementSwfLauncher(String name)
    {
        // A simple id, resolved against PLUGIN_ID in the registry lookup below.
        final String LAUNCHERS_EXTENSION_POINT = "replacementSwfLaunchers";
        ISWFLauncher launcher = null;
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        IConfigurationElement[] ce = reg.getConfigurationElementsFor(PLUGIN_ID, LAUNCHERS_EXTENSION_POINT);
        for (final IConfigurationElement element : ce)
        {
            String elementName = element.getAttribute("name");
            try
            {
                // name must not be null, since equals is called on it; the first element whose
                // name matches and instantiates becomes the result.
                if (name.equals(elementName))
                {
                    Object executableExtension = element.createExecutableExtension("class");
                    launcher = (ISWFLauncher)executableExtension;
                    break;
                }
            }
            catch (CoreException e)
            {
                // A failing contribution is logged and the loop goes on, so a later element with
                // the same name can still be used; with no match the result stays null.
                Status status = new Status(IStatus.ERROR, PLUGIN_ID, 0, "Error initialising SWF Launcher", e);
                getLog().log(status);
            }
            
        }
        
        return launcher;
    }

    private void loadProjectModels()
    {
        Collection<IProject> hxProjects = new LinkedList<IProject>();
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (IProject project : projects)
        {
            try
            {
                // isOpen is checked first because hasNature throws CoreException for a closed
                // project, and the short-circuit skips that call.
                if (project.isOpen() && project.hasNature(HaxeNature.NATURE_ID))
                {
                    hxProjects.add(project);
                }
                
            }
            catch (CoreException e)
            {
                // A project whose nature cannot be read is logged and left out, and the remaining
                // projects are still checked.
                getLog().log(
                    new Status(IStatus.ERROR, PLUGIN_ID, 0, "Error querying project nature: "+project.getName(), e));
            }
        }
        
        // The job receives every open Haxe project found, possibly none.
        LoadProjectModelJob loadModelJob = new LoadProjectModelJob(hxProjects);
        // Waits 1000 milliseconds before the job runs, so start returns without waiting for models
        // to load.
        loadModelJob.schedule(1000);
    }
        
    private void registerPreferenceChangeListeners()
    {
        new ConfigurationScope().getNode(PLUGIN_ID).addPreferenceChangeListener(prefChangeListener);
    }
    
    private void unregisterPreferenceChangeListeners()
    {
        new ConfigurationScope().getNode(PLUGIN_ID).removePreferenceChangeListener(prefChangeListener);
    }
}
