package com.mitator.fdt.core.launch;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IFlushableStreamMonitor;

/**
 * Stream monitor without a stream behind it: text handed to {@link #fireStreamAppended(String)}
 * goes straight to the listeners, in the order it was written. Text is passed on only between
 * {@link #startMonitoring()} and {@link #close()}. While buffered (the default) the text is also
 * kept for {@link #getContents()}.
 */
public class WriteableOutputStreamMonitor implements IFlushableStreamMonitor {

	private final String name;

	private final ListenerList<IStreamListener> listeners = new ListenerList<IStreamListener>();

	private final StringBuilder contents = new StringBuilder();

	private boolean buffered = true;

	private boolean monitoring = false;

	private boolean closed = false;

	public WriteableOutputStreamMonitor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public synchronized void startMonitoring() {
		if (!closed) {
			monitoring = true;
		}
	}

	/**
	 * Later text is dropped; the listeners are released.
	 */
	public synchronized void close() {
		monitoring = false;
		closed = true;
		listeners.clear();
	}

	public boolean isClosed() {
		return closed;
	}

	public void fireStreamAppended(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		// Appending and notifying under the monitor's lock lets a console that takes the
		// contents and registers itself under the same lock see every text exactly once.
		synchronized (this) {
			if (!monitoring) {
				return;
			}
			if (buffered) {
				contents.append(text);
			}
			for (IStreamListener listener : listeners) {
				listener.streamAppended(text, this);
			}
		}
	}

	public void addListener(IStreamListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IStreamListener listener) {
		listeners.remove(listener);
	}

	public synchronized String getContents() {
		return contents.toString();
	}

	public synchronized void flushContents() {
		contents.setLength(0);
	}

	public synchronized void setBuffered(boolean buffer) {
		buffered = buffer;
	}

	public synchronized boolean isBuffered() {
		return buffered;
	}

	@Override
	public String toString() {
		return name;
	}
}
