package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Utility class for time measuring.
 * 
 * 
 */
public class TimeChecker {

	private boolean fIsEnabled = true;

	private long start;

	private long lastDelta;

	private String name;

	private static int staticId;

	private int id;

	private static List<ITimeCheckerListener> listeners;

	/**
	 * Creates a TimeChecker with a descriptive <code>name</code> of usage.
	 * 
	 * @param name
	 *            Purpose of this TimeChecker
	 * @param enabled
	 *            This boolean controls the actual output to the log.
	 */
	public TimeChecker(String name, boolean enabled) {
		start = System.currentTimeMillis();
		lastDelta = start;
		this.fIsEnabled = enabled;
		if (enabled) {
			id = staticId++;
			this.name = name;
			dispatchStart(name, id);
		}
	}

	/**
	 * Logs the elapsed time since construction of the TimeChecker.
	 * 
	 * @param checkName
	 *            Indicates the place of the check.
	 */
	public void check(String checkName) {
		if (!fIsEnabled) {
			return;
		}
		long delta = System.currentTimeMillis() - start;
		String message = name + " from start: " + delta + " ms. at: " + checkName;
		dispatchCheck(name, id, checkName, delta);
		FDTCorePlugin.log(IStatus.INFO, message);
	}

	/**
	 * Logs the difference between the last and the current time stamp.
	 * 
	 * @param checkName
	 *            Indicates the place of the delta measurement.
	 */
	public void delta(String checkName) {
		if (!fIsEnabled) {
			return;
		}
		long delta = System.currentTimeMillis() - lastDelta;
		lastDelta += delta;
		String message = name + " delta: " + delta + " ms. at: " + checkName;
		dispatchDelta(name, id, checkName, delta);
		FDTCorePlugin.log(IStatus.INFO, message);
	}

	private static void dispatchStart(String name, int id) {
		if (listeners != null) {
			for (ITimeCheckerListener listener : listeners) {
				listener.start(name, id);
			}
		}
	}

	private static void dispatchDelta(String name, int id, String checkName, long delta) {
		if (listeners != null) {
			for (ITimeCheckerListener listener : listeners) {
				listener.delta(name, id, checkName, delta);
			}
		}
	}

	private static void dispatchCheck(String name, int id, String checkName, long delta) {
		if (listeners != null) {
			for (ITimeCheckerListener listener : listeners) {
				listener.check(name, id, checkName, delta);
			}
		}
	}

	/**
	 * Adds a listener which is called when TimeCheckers dispatch their
	 * messages.<br>
	 * Initializes mechanics upon first use.
	 * 
	 * @param listener
	 *            implementation of the listener
	 */
	public static void addListener(ITimeCheckerListener listener) {
		initListeners();
		listeners.remove(listener);
		listeners.add(listener);
	}

	public static void removeListener(ITimeCheckerListener listener) {
		initListeners();
		listeners.remove(listener);
	}

	private static void initListeners() {
		if (listeners == null) {
			listeners = new ArrayList<ITimeCheckerListener>();
		}
	}

}
