/*
 * Supplies the shared content provider for FDB variables and serves itself as the element viewer
 * for FDB stack frames, batching refreshes of the Variables view. Each flush counts down a latch
 * watched by a daemon thread, which the first flush starts. After a count-down the thread waits
 * 200 ms, refreshes the view and arms a new latch. After 20 seconds with no flush the thread
 * clears itself and ends. A flush also makes the next selection change in the Variables view,
 * where this object is registered as a listener, refresh the view once more.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.IFDBElementViewer;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;
import com.mitator.fdt.core.launch.debug.IFDBVariable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.views.variables.VariablesView;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ElementContentProviderAdapterFactory implements IAdapterFactory, IFDBElementViewer, ISelectionChangedListener {

	/**
	 * One provider instance shared by every factory instance.
	 */
	private static IElementContentProvider fgCPVariable= new FDBVariableContentProvider();

	private Thread flushThread;

	/**
	 * Replaced by the refresh thread while flush reads it from other threads; volatile makes each
	 * new latch visible to them.
	 */
	private volatile CountDownLatch countdown;

	private boolean clickFlushEnabled;

	/**
	 * Creates the latch before starting the thread, because flush counts it down right after this
	 * returns. Listener registration is queued on the UI thread.
	 */
	private synchronized void createThread() {
		if (flushThread != null) {
			return;
		}
		Display.getDefault().asyncExec(refreshVariablesViewRunnable());
		countdown= new CountDownLatch(1);
		flushThread= new Thread("Debug refresh thread") {
			@Override
			public void run() {
				//The purpose of this thread is to flush the debug views for updated values.
				//It checks if countdown.countDown() is called at least once within 
				//each 20 seconds. If not it terminates.
				while (true) {
					try {
						// A timed-out wait is rechecked under the factory lock. A flush that raced
						// the timeout leaves the count at zero and keeps the thread running
						// instead of being lost. Clearing flushThread under that lock lets the
						// next flush start a new thread.
						if (!countdown.await(20, TimeUnit.SECONDS)) {
							synchronized (ElementContentProviderAdapterFactory.this) {
								if (countdown.getCount() > 0) {
									//after 20 seconds without a flush, the thread terminates
									flushThread= null;
									break;
								}
							}
						} else {
							// Flushes that arrive during the pause hit the already released latch,
							// so they are folded into this one refresh.
							Thread.sleep(200);
							refreshViewer();
							countdown= new CountDownLatch(1);
						}
					} catch (InterruptedException e) {
					}
				}
			}
		};
		flushThread.setDaemon(true);
		flushThread.start();
	}

	/**
	 * @return a Runnable that registers this factory as selection listener of the variables view
	 */
	private Runnable refreshVariablesViewRunnable() {
		return new Runnable() {
			public void run() {
				VariablesView variablesView= (VariablesView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.findView("org.eclipse.debug.ui.VariableView");
				if (variablesView != null) {
					variablesView.getViewer()
							.addSelectionChangedListener(ElementContentProviderAdapterFactory.this);
				}
			}
		};
	}
	
	private void refreshViewer(){
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				VariablesView variablesView= (VariablesView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.findView("org.eclipse.debug.ui.VariableView");
				if (variablesView != null) {
					variablesView.getViewer().refresh();
				}
			}
		});
	}

	/**
	 * The same factory object is handed out as the viewer for every stack frame, so all frames
	 * share one flush thread.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType.equals(IElementContentProvider.class) && adaptableObject instanceof IFDBVariable) {
			return fgCPVariable;
		}
		if (adapterType.equals(IFDBElementViewer.class) && adaptableObject instanceof IFDBStackFrame) {
			return this;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		return new Class[] { IFDBVariable.class,IFDBStackFrame.class};
	}

	/**
	 * Synchronized with the thread's timeout check, so a thread that is about to exit has already
	 * cleared flushThread before this decides whether to start a new one.
	 */
	public synchronized void flush() {
		clickFlushEnabled= true;
		if (flushThread == null) {			
			createThread();
		}
		countdown.countDown();
	}
	
	/**
	 * Refreshes at most once per flush, because the first selection change after a flush clears
	 * the flag.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if(clickFlushEnabled){
			clickFlushEnabled= false;
			refreshViewer();			
		}		
	}

}
