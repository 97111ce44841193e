/*
 * Callback that IterableRunner calls once for each element.
 */
package com.mitator.fdt.internal.core.builder;

public interface IterableRunnerRunnable<T> { void run(T t); }
