/*
 * Adapts a parent progress monitor to percentage reports. The sub monitor takes 100 units of the
 * parent, start begins a 100-unit task, percentDone turns absolute percentages into increments,
 * and end finishes the sub monitor.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.compile.IProgressMeter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class ProgressMeter implements IProgressMeter {

    private SubProgressMonitor monitor;

    private final String name;

    private int lastN;

    public ProgressMeter(IProgressMonitor progressMonitor, String name) {
        this.name = name;
        monitor = new SubProgressMonitor(progressMonitor, 100);
        lastN = 0;
    }

    /*
     * (non-Javadoc)
     * @see com.mitator.fdt.core.launch.compile.IProgressMeter#end()
     */
    public void end() {
        monitor.done();
    }

    /*
     * (non-Javadoc)
     * @see com.mitator.fdt.core.launch.compile.IProgressMeter#percentDone(int)
     */
    public void percentDone(int n) {
        // Only forward movement is reported: 30 then 50 adds 20 units, while a drop to 40 adds
        // nothing but resets lastN, so a later 60 adds another 20.
        int work = n - lastN;
        if (work > 0) {
            monitor.worked(n - lastN);
        }
        lastN = n;
    }

    /*
     * (non-Javadoc)
     * @see com.mitator.fdt.core.launch.compile.IProgressMeter#start()
     */
    public void start() {
        monitor.beginTask(name, 100);
    }

}
