/*
 * Calls a callback once for each element of an Iterable, in order on the calling thread. It times
 * each call and the whole pass into a fresh IterableRunnerMetrics, read afterwards through
 * getMetrix. A core count is read from the plugin preferences: either the machine's processor
 * count or a number the user set.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Preferences;

public class IterableRunner<T> {
	private IterableRunnerMetrics metrics;
	private Preferences store = FDTCorePlugin.getDefault()
			.getPluginPreferences();

	/**
	 * Each call replaces the metrics, so getMetrix reports only the latest pass and returns null
	 * before the first one; if the runnable throws, no end time is recorded.
	 */
	public void run(final Iterable<T> iterable,
			final IterableRunnerRunnable<T> runnable)
			throws InterruptedException {
		metrics = new IterableRunnerMetrics();
		metrics.start();
		for (final T t : iterable) {
			long start = System.currentTimeMillis();
			runnable.run(t);
			metrics.add(System.currentTimeMillis() - start);
		}
		metrics.end();
	}

	@SuppressWarnings("unused")
	private ExecutorService createThreadPool() {
		return Executors.newFixedThreadPool(getNumberOfCores());
	}

	private int getNumberOfCores() {
		// When the automatic flag is set, the preference holding the user's count is ignored.
		if (store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.MULTICORE_AUTOMATIC_COUNT"))
			return Runtime.getRuntime().availableProcessors();
		else
			return store.getInt("com.mitator.fdt.core.preferences.FlashBasePreferences.MULTICORE_USER_COUNT");
	}

	@SuppressWarnings("unused")
	private void waitForThreads(ExecutorService threadPool) throws InterruptedException {
			threadPool.shutdown();
			threadPool.awaitTermination(60 * 3, TimeUnit.SECONDS);
	}

	public IterableRunnerMetrics getMetrix() {
		return metrics;
	}

}
