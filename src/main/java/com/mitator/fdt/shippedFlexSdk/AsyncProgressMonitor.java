/*
 * Progress monitor that records every call while no real monitor is attached and forwards calls
 * once one is. uiInit attaches the real monitor and replays the recorded task name, subtask,
 * accumulated work, cancel flag and done state. Work reported from a background thread before the
 * UI dialog opens is therefore not lost.
 */
package com.mitator.fdt.shippedFlexSdk;

import org.eclipse.core.runtime.IProgressMonitor;

public class AsyncProgressMonitor implements IProgressMonitor {

	private IProgressMonitor pm;
	private int count = 0;
	private String subTaskName;
	private String taskName;
	private boolean canceled;
	// -2 means beginTask has not been called yet
	private int totalWork = -2;
	private boolean done;
	private double internalCount;

	public void beginTask(String taskName, int totalWork) {
		this.taskName = taskName;
		this.totalWork = totalWork;
		if (pm != null) {
			pm.beginTask(taskName, totalWork);
		}
	}

	public void done() {
		this.done = true;
		if (pm != null) {
			pm.done();
		}
	}

	public void internalWorked(double work) {
		this.internalCount += work;
		if (pm != null) {
			pm.internalWorked(work);
		}
	}

	public boolean isCanceled() {
		if (pm != null) {
			return pm.isCanceled();
		}
		return canceled;
	}

	public void setCanceled(boolean value) {
		this.canceled = value;
		if (pm != null) {
			pm.setCanceled(value);
		}
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
		if (pm != null) {
			pm.setTaskName(taskName);
		}
	}

	public void subTask(String subTaskName) {
		this.subTaskName = subTaskName;
		if (pm != null) {
			pm.subTask(subTaskName);
		}
	}

	public void worked(int work) {
		this.count += work;
		if (pm != null) {
			pm.worked(work);
		}
	}

	public void uiInit(IProgressMonitor pm) {
		this.pm = pm;
		// Any value of -1 or more passes, so a beginTask called with unknown work (-1) is replayed
		// too.
		if (totalWork >= -1) {
			pm.beginTask(taskName, totalWork);
		}
		pm.setTaskName(taskName);
		if (subTaskName != null) {
			pm.subTask(subTaskName);
		}
		// Work counted so far is reported in one step; for example, 300 earlier worked(1) calls
		// become a single worked(300).
		pm.worked(count);
		pm.internalWorked(internalCount);
		pm.setCanceled(canceled);

		if (done) {
			pm.done();
		}
	}

}
