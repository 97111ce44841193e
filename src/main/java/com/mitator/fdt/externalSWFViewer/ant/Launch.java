package com.mitator.fdt.externalSWFViewer.ant;

import com.mitator.fdt.ui.internal.launch.SwfViewerLauncher;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Sample usage: 
 * 			<fdt.extSWFViewer.startSWF file="c:/start.swf" width="640" height="480" flashvars="bgColor=FF7035&amp;b=3"/>
 * 			<fdt.extSWFViewer.startSWF file="c:/start.swf" width="640" height="480" focusprocess="javaw.exe"/>
 * 			<fdt.extSWFViewer.startSWF file="c:/start.swf" width="640" height="480" flashvars="bgColor=FF7035&amp;b=3" focusprocess="javaw.exe"/>
 */
public class Launch extends Task
{
        private static String TASK_NAME = "fdt.extSWFViewer.startSWF"; //$NON-NLS-1$
        
        private String 	fFile;
        /**
         * Defaults used when width or height is not given. Both must hold integer text, because
         * execute parses them.
         */
        private String 	fWidth="550"; //$NON-NLS-1$
        private String 	fHeight="400"; //$NON-NLS-1$
        private String  fFocus;
        private String 	fFlashVars;
        
        public Launch()
        {
        }

        public void setFile(String f)
        {
        	fFile= f.trim();
        }

        public void setWidth(String w)
        {
          fWidth= w.trim();
        }

        public void setHeight(String h)
        {
          fHeight= h.trim();
        }

        public void setFocusProcess(String process)
        {
          fFocus= process.trim();
        }
        
        public void setFlashVars(String flashVars)
        {
        	fFlashVars= flashVars.trim();
        }
        
        /* (non-Javadoc)
         * @see org.apache.tools.ant.Task#execute()
         */
        public void execute() throws BuildException
        {
        	// Width and height are parsed only here, so bad values fail the task at execution
        	// rather than when attributes are set.
        	System.out.println("Start SWFViewer ..."); //$NON-NLS-1$
        	SwfViewerLauncher f=new SwfViewerLauncher();
        	f.setFile(fFile);
        	// Integer.parseInt throws NumberFormatException for text such as "640px" or an empty
        	// string.
        	f.setWidth(Integer.parseInt(fWidth));
        	f.setHeight(Integer.parseInt(fHeight));
        	
			// The "?" prefix turns the variables into a query string, so "a=1&b=2" becomes
			// "?a=1&b=2". In the build file, & has to be written as &amp;.
			f.setFlashVars(fFlashVars == null ? "" : "?"+fFlashVars); //$NON-NLS-1$ //$NON-NLS-2$
        	
        	f.launch();
        }

        
        
        private String getUsage()
        {
            String usage = ""; //$NON-NLS-1$
            usage += "Usage:\n"; //$NON-NLS-1$
            // One example per line, each ending in a newline, covering remote and local files and
            // the optional attributes.
            usage += "<"+ TASK_NAME+" file=\"http://swf.example/flashsite/loader.swf\" width=\"806\" height=\"607\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
            usage += "<"+ TASK_NAME+" file=\"c:/start.swf\" width=\"640\" height=\"480\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
            usage += "<"+ TASK_NAME+" file=\"${basedir}/start.swf\" width=\"640\" height=\"480\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
            usage += "<"+ TASK_NAME+" file=\"${basedir}/start.swf\" width=\"640\" height=\"480\" flashvars=\"a=1&amp;b=2\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
            usage += "<"+ TASK_NAME+" file=\"${basedir}/start.swf\" width=\"640\" height=\"480\" focusprocess=\"javaw.exe\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
          
            return usage;
        }
}
