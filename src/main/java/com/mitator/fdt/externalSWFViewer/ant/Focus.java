/*
 * Runs a focus.exe helper from the viewer plugin bundle's root directory, passing "-focus" and a
 * process name, after a short pause. Ant calls the setters from build-file attributes before
 * execute. A missing or empty process name fails the build and prints the usage text. IO errors
 * and interruptions are only printed.
 */
package com.mitator.fdt.externalSWFViewer.ant;

import com.mitator.fdt.ui.swfViewer.SwfViewerPlugin;

import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Sample usage: 
 * 
 * 			<fdt.extSWFViewer.focusWindow process="javaw.exe"/>
 */
public class Focus extends Task
{
        private static String TASK_NAME = "fdt.extSWFViewer.focusWindow"; //$NON-NLS-1$
        
        private String 	fProcessName;
        
        /**
         * A value of -1 means no delay was given, so execute waits 200 ms instead.
         */
        private int		fDelay = -1;
        
        public Focus()
        {
        }

        public void setProcess(String prc)
        {
        	fProcessName= prc;
        }

        public void setDelay(String d)
        {
          // Integer.valueOf throws NumberFormatException for non-numeric text such as "abc".
          fDelay= Integer.valueOf(d).intValue();
        }
        
        
        /* (non-Javadoc)
         * @see org.apache.tools.ant.Task#execute()
         */
        public void execute() throws BuildException
        {
        	try
        	{
	        	Path path= new Path(Platform.resolve(SwfViewerPlugin.getDefault().getBundle().getEntry("/")).getFile()); //$NON-NLS-1$
        	
	        	if (fProcessName == null || fProcessName.length()  == 0)
	        	throw new BuildException("focusWindow Error!\nPlease enter a process name!\n"+getUsage()); //$NON-NLS-1$
	        	
	        	// An explicit delay="-1" is treated like an unset delay.
	        	if (fDelay == -1)
	        		Thread.sleep(200);
	        	else
	        		Thread.sleep(fDelay);
	        		
	        	String[] cmd= {path+"focus.exe", "-focus", fProcessName}; //$NON-NLS-1$ //$NON-NLS-2$
	        	// The helper runs with the bundle root as its working directory.
	        	Runtime.getRuntime().exec(cmd,null,path.toFile());
        	}
        	catch(IOException e)
        	{
        		e.printStackTrace();
        	}
        	catch(InterruptedException e1)
        	{
        		e1.printStackTrace();
        	}
        }

        
        
        private String getUsage()
        {
            String usage = "";
            usage += "Usage:\n"; //$NON-NLS-1$
            usage += "<"+ TASK_NAME+" process=\"javaw.exe\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
          
            return usage;
        }
}
