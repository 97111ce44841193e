/*
 * Contract for a cancellable unit of search work that runs with a progress monitor, plus constants
 * naming its boolean outcome and three readiness policies.
 */
package com.mitator.fdt.core.search;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IJob {

    boolean FAILED = false;
    boolean COMPLETE = true;
    int ForceImmediate = 1;
    int CancelIfNotReady = 2;
    int WaitUntilReady = 3;

    public void cancel();

    public boolean execute(IProgressMonitor monitor);

    public void ensureReadyToRun();

    public boolean belongsTo(String jobFamily);

}
