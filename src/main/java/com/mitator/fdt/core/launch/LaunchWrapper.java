/*
 * Runs a Runnable on its own thread while presenting it to the debug framework as a RuntimeProcess
 * wrapped around a LaunchWrapperProcess, which is built on the out and err streams. start must run
 * before terminate, because start creates both process objects. A static map from each runtime
 * process to its wrapper lets getInstanceForProcess find the wrapper between start and terminate.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.LaunchWrapperProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.RuntimeProcess;

public class LaunchWrapper {

	public final OutStream out = new OutStream();
	public final OutStream err = new OutStream();
	private ILaunch fLaunch;
	private Runnable fRunnable;
	private String fLaunchId;
	private LaunchWrapperProcess fProcess;
	private RuntimeProcess fRuntimeProcess;
	/**
	 * Filled by start and cleared by terminate, so a wrapper that is started but never terminated
	 * stays reachable here.
	 */
	private static HashMap<RuntimeProcess, LaunchWrapper> fInstances = new HashMap<RuntimeProcess, LaunchWrapper>();

	public static LaunchWrapper getInstanceForProcess(RuntimeProcess process) {
		return fInstances.get(process);
	}

	public LaunchWrapper(Runnable runnable, String launchId, ILaunch launch) {
		fLaunch = launch;
		fRunnable = runnable;
		fLaunchId = launchId;
	}

	public void start() {
		fProcess = new LaunchWrapperProcess(out, err);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(RuntimeProcess.ATTR_PROCESS_TYPE, fLaunchId);
		// The process label is the start time, for example 2024.01.31 13:05:09.
		String description = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
		fRuntimeProcess = new RuntimeProcess(fLaunch, fProcess, description, map);
		fInstances.put(fRuntimeProcess, this);
		new Thread() {

			@Override
			public void run() {
				fRunnable.run();
			}
		}.start();
	}

	/**
	 * Polls every 10 ms until both streams have been emptied through getData, then waits 500 ms
	 * more before ending the process and the launch.
	 */
	public void terminate() {
		while(err.hasData() || out.hasData()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			FDTCorePlugin.log(e1);
		}
		fProcess.terminate();
		try {
			fLaunch.terminate();
		} catch (DebugException e) {
			e.printStackTrace();
			FDTCorePlugin.log(e);
		}
		// Runs last, so getInstanceForProcess still finds this wrapper while termination is under
		// way.
		fInstances.remove(fRuntimeProcess);
	}

	public boolean isTerminated() {
		return fLaunch.isTerminated();
	}

	public ILaunch getLaunch() {
		return fLaunch;
	}
}
