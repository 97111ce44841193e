/*
 * Shows profiling sessions and their snapshots in a tree and drives the session from toolbar
 * buttons. Registry events and session state changes come in through the listener callbacks and
 * are replayed on the UI thread. A shared bit mask (actionBits) decides which buttons are enabled.
 * The socket communicator is captured when the session reaches INITIALIZED, so the GC, snapshot
 * and clear actions only work after that state. Double-clicking a snapshot opens a view keyed by
 * the snapshot's ids, and removing the snapshot closes that same view.
 */
package com.mitator.fdt.ui.profiler.views;

import com.mitator.fdt.core.profiler.launch.FDTProfileProcess;
import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfileStateListener;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModelListener;
import com.mitator.fdt.core.profiler.model.ISnapshot;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionEvent;
import com.mitator.fdt.core.profiler.model.ProfilingSessionStates;
import com.mitator.fdt.core.profiler.socket.ISocketCommunicator;
import com.mitator.fdt.core.profiler.socket.Request;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;
import com.mitator.fdt.ui.profiler.views.provider.ProfileMonitorContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.ProfileMonitorLabelProvider;

import java.util.Iterator;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class ProfileMonitor extends ViewPart implements
		IProfileStateListener, IProfilingSessionModelListener {

	/**
	 * Single-bit flags that are ORed into actionBits, one per button group; 0 turns every button
	 * off.
	 */
	private static final int DISABLE_BUTTONS = 0;
	private static final int RESUME = 1;
	private static final int SUSPEND = 2;
	private static final int TERMINATE = 4;
	private static final int GC = 8;
	/**
	 * Set only while exactly two memory snapshots are selected, which enables the compare action.
	 */
	private static final int SUBTRACT_SNAPSHOTS = 16;

	private TreeViewer treeViewer;
	private Action resumeAction;
	private Action suspendAction;
	private Action terminateAction;
	private Action gcAction;
	private IProfilingSessionModel sessionModel;
	/**
	 * Stays null until stateChange(INITIALIZED), so any action that sends a command needs that
	 * state first.
	 */
	private ISocketCommunicator sc;
	private Action memorySnapshotAction;
	private Action compareSnapshotAction;
	private Action clearPerformanceDataAction;
	private Action performanceSnapshotAction;
	private Action removeAction;
	/**
	 * Current enable mask, e.g. RUNNING gives SUSPEND|GC|TERMINATE = 2|8|4 = 14.
	 */
	private int actionBits;
	/**
	 * Last state passed to stateChange; null until the first change, and replayed when a live
	 * selection is made.
	 */
	private ProfilingSessionStates state;

	/**
	 * The constructor.
	 */
	public ProfileMonitor() {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		createTreeViewer(parent);
		// Actions must exist before updateProfilingActions dereferences them. With mask 0 its &&
		// tests stop before reading the still-null sessionModel.
		addActions();
		updateProfilingActions(DISABLE_BUTTONS);
		addModelListener();
		
	}

	private void createTreeViewer(Composite parent) {
		treeViewer = new TreeViewer(parent);
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				if(event.getSelection().isEmpty()){
					updateProfilingActions(DISABLE_BUTTONS);
					return;
				}
				// Counts memory snapshots and items whose process has terminated. active records
				// whether any selected item belongs to a live process.
				int mem = 0;
				int inactiveModels = 0;
				boolean active = false;
				IStructuredSelection sel = (IStructuredSelection) event.getSelection();
				for (Iterator i = sel.iterator(); i.hasNext();) {
					Object item = i.next();
					if(item instanceof IProfilingSessionModel){
						if(!((IProfilingSessionModel)item).getProcess().isTerminated())
							active = true;
						else
							inactiveModels++;
					}else if(item instanceof ISnapshot){
						ISnapshot snapshot = (ISnapshot) item;
						if(snapshot.getModel().getProcess().isTerminated())
							inactiveModels++;
						else 
							active = true;
						if(snapshot instanceof IMemorySnapshot)
							mem++;
					}
				}
				// Only an all-live selection re-applies the last state's buttons. A mixed
				// selection falls through and is disabled.
				if(active && inactiveModels == 0 && state != null){
					stateChange(state);
				}
				if(inactiveModels > 0)
					updateProfilingActions(DISABLE_BUTTONS);
				// Exactly two memory snapshots anywhere in the selection, e.g. 14 | 16 = 30,
				// enables compare on top of the current buttons.
				if (mem == 2) {
					updateProfilingActions(actionBits | SUBTRACT_SNAPSHOTS);
				} else {
					// XOR toggles the bit, so it is only applied when the bit is set; e.g. 30 ^ 16
					// = 14. XOR on an unset bit would turn compare on.
					if((actionBits & SUBTRACT_SNAPSHOTS) > 0){
						actionBits = actionBits^SUBTRACT_SNAPSHOTS;
						updateProfilingActions(actionBits);
					}
				}
			}
		});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (((IStructuredSelection) event.getSelection())
						.getFirstElement() instanceof ISnapshot) {
					ISnapshot snapshot = (ISnapshot) ((IStructuredSelection) event
							.getSelection()).getFirstElement();
					String viewId = getViewId(snapshot);
					// The secondary id makes one view instance per snapshot, so double-clicking
					// the same snapshot again reactivates its view rather than opening another.
					String secondaryId = getSecondaryId(snapshot, viewId);
					try {
						getViewSite().getWorkbenchWindow().getActivePage()
						.showView(viewId, secondaryId,
								IWorkbenchPage.VIEW_ACTIVATE);
					} catch (PartInitException e) {
						FDTUIPlugin.log(e);
					}
				}
			}
		});
		treeViewer.setLabelProvider(new ProfileMonitorLabelProvider());
		treeViewer.setContentProvider(new ProfileMonitorContentProvider());
	}

	/**
	 * Builds viewId + modelId + "-" + snapshotId. closeSnapshotView rebuilds the same string to
	 * find the view opened here.
	 */
	private String getSecondaryId(ISnapshot snapshot, String viewId) {
		StringBuilder sb = new StringBuilder();
		sb.append(viewId);
		sb.append(snapshot.getModelId());
		sb.append("-");
		sb.append(snapshot.getId());
		return sb.toString();
	}


	/**
	 * Maps the snapshot's type to the view that displays it. The checks run in order and the first
	 * match wins.
	 */
	private String getViewId(ISnapshot snapshot) {
		String viewId = "";
		if(snapshot instanceof IMemorySnapshot)
			viewId = "com.mitator.fdt.ui.profiler.views.memorySnapshot";
		else if(snapshot instanceof IPerformanceSnapshot)
			viewId = "com.mitator.fdt.ui.profiler.views.performanceSnapshot";
		else if(snapshot instanceof IComparedMemorySnapshot)
			viewId = "com.mitator.fdt.ui.profiler.views.comparedMemorySnapshot";
		return viewId;
	}

	private void addModelListener() {
		ModelRegistry.getInstance().addProfilingSessionModelListener(this);
	}

	public void setFocus() {
	}

	/**
	 * Unregisters from both sources this view listens to, so they stop calling back into disposed
	 * widgets.
	 */
	public void dispose() {
		ModelRegistry.getInstance().removeProfilingSessionModelListener(this);
		// sessionModel stays null until a session model is set.
		if (sessionModel != null) {
			sessionModel.removeProfileStateChangeListener(this);
		}
		super.dispose();
	}
	
	/**
	 * Moves the state listener from the old model to the new one; model must be non-null because
	 * it is dereferenced right away. The INITIAL update then refreshes the tree and selects its
	 * last item.
	 */
	public void setProfilingSessionModel(IProfilingSessionModel model){
		if(this.sessionModel != null)
			this.sessionModel.removeProfileStateChangeListener(this);
		this.sessionModel = model;
		this.sessionModel.addProfileStateChangeListener(this);
		sessionUpdate(-1, ProfilingSessionEvent.INITIAL);
	}

	/**
	 * sessionIndex is ignored; every registry event just refreshes the tree.
	 */
	public void sessionUpdate(int sessionIndex, final ProfilingSessionEvent event) {
		updateTreeViewer(event);
	}
	
	private void updateTreeViewer(final ProfilingSessionEvent event){
		// Callbacks may arrive off the UI thread, so the tree work is posted to the display
		// thread, where SWT widgets must be touched.
		Display.getDefault().asyncExec(new Runnable() {
			
			public void run() {
				switch(event){
					case INITIAL:
						// Input is set only while the tree is empty; later INITIAL events just
						// refresh and reselect.
						if(treeViewer.getTree().getItemCount() == 0)
							treeViewer.setInput(ModelRegistry.getInstance().getSessions());
						treeViewer.refresh();
						Tree tree = treeViewer.getTree();
						// Selects the last top-level item, which assumes the refresh left at least
						// one item.
						tree.select(tree.getItems()[tree.getItemCount()-1]);
					break;
					default:
						treeViewer.refresh();
				}
			}
		});
	}

	private void terminate() {
		try {
			sessionModel.getProcess().terminate();
			// The button is disabled only when terminate succeeds.
			terminateAction.setEnabled(false);
		} catch (DebugException e) {
			e.printStackTrace();
		}
	}

	public void stateChange(ProfilingSessionStates state) {
		this.state = state;
		// TERMINATE is the fallback for any state not handled below.
		int bits = TERMINATE;
		switch (state) {
		// No break: CLEARING_DATA also falls into TAKING_SNAPSHOT, so both states disable every
		// button, and clearing additionally shows the checkbox as checked.
		case CLEARING_DATA:
			if(!clearPerformanceDataAction.isChecked())
				clearPerformanceDataAction.setChecked(true);
		case TAKING_SNAPSHOT:
			bits = DISABLE_BUTTONS;
			break;
		case INITIALIZED:
			// The cast assumes the session's process is an FDTProfileProcess. The communicator
			// obtained here serves every later command.
			sc = ((FDTProfileProcess) sessionModel.getProcess())
					.getSocketCommunicator();
			bits = TERMINATE;
			if (sessionModel.isMemoryProfilingEnabled()) {
				// show LiveObjects View
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							getViewSite()
									.getPage()
									.showView(
											"com.mitator.fdt.ui.profiler.views.liveObjects");
						} catch (PartInitException e) {
							FDTUIPlugin.log(e);
						}
					}
				});
			}
			break;
		case SUSPENDED:
			// No SUSPEND bit (mask 13), so the snapshot and clear actions, which need GC and
			// SUSPEND together, are off while suspended.
			bits = RESUME | GC | TERMINATE; 
			break;
		case RUNNING:
		case CONNECTED:
			bits = SUSPEND | GC | TERMINATE;
			break;
		case TERMINATED:
			bits = DISABLE_BUTTONS;
			// Null-checked because a state change can arrive before createPartControl has built
			// the actions.
			if(clearPerformanceDataAction != null)
				clearPerformanceDataAction.setChecked(false);
			break;
		}
		actionBits = bits;

		// Before the actions exist, only state and actionBits are recorded. The buttons catch up
		// when a live selection replays stateChange(state).
		if (resumeAction != null) {
			updateProfilingActions(actionBits);
			// The refresh is posted twice over (this runnable, then updateTreeViewer's own), so it
			// runs after already-queued UI work.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					updateTreeViewer(ProfilingSessionEvent.SESSION_STATE_CHANGE);
				}
			});
		}
	}

	private void updateProfilingActions(int bits) {
		actionBits = bits;
		resumeAction.setEnabled((bits & RESUME) > 0);
		suspendAction.setEnabled((bits & SUSPEND) > 0);
		terminateAction.setEnabled((bits & TERMINATE) > 0);
		gcAction.setEnabled((bits & GC) > 0);
		// Snapshot and clear actions need both GC and SUSPEND, which only the running/connected
		// mask 14 has, plus the matching profiling mode. The && order keeps sessionModel unread
		// when those bits are missing.
		memorySnapshotAction.setEnabled((bits & GC) > 0
				&& (bits & SUSPEND) > 0
				&& sessionModel.isMemoryProfilingEnabled());
		compareSnapshotAction.setEnabled((bits & SUBTRACT_SNAPSHOTS) > 0);
		clearPerformanceDataAction.setEnabled((bits & GC) > 0
				&& (bits & SUSPEND) > 0
				&& sessionModel.isPerformanceProfilingEnabled());
		performanceSnapshotAction.setEnabled((bits & GC) > 0
				&& (bits & SUSPEND) > 0
				&& sessionModel.isPerformanceProfilingEnabled());
		// Depends only on whether the registry holds any session, not on what is selected.
		removeAction.setEnabled(ModelRegistry.getInstance().getSessions().size() > 0);
	}

	private void addActions() {
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();

		resumeAction = new Action("Resume") {
			public void run() {
				sessionModel.resume();
			}
		};
		resumeAction.setId("profileMonitor.resumeAction");
		resumeAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/resume_co.gif"));
		mgr.add(resumeAction);

		suspendAction = new Action("Suspend") {
			public void run() {
				// The SUSPEND bit is set whenever this button is enabled, so XOR clears it. That
				// greys out suspend and the snapshot actions at once; the SUSPENDED state change
				// then sets the full mask.
				actionBits = actionBits^SUSPEND;
				updateProfilingActions(actionBits);
				sessionModel.suspend();
			}
		};
		suspendAction.setId("profileMonitor.suspendAction");
		suspendAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/suspend_co.gif"));
		mgr.add(suspendAction);

		terminateAction = new Action("Terminate") {
			public void run() {
				terminate();
			}
		};
		terminateAction.setId("profileMonitor.terminateAction");
		terminateAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/terminate_co.gif"));
		mgr.add(terminateAction);

		gcAction = new Action("Run Garbage Collection") {
			public void run() {
				sc.sendCommand(Request.GC);
			}
		};
		gcAction.setId("profileMonitor.gcAction");
		gcAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin("com.mitator.fdt.ui.profiler",
						"icons/rungc_co.gif"));
		mgr.add(gcAction);
		mgr.add(new Separator());

		memorySnapshotAction = new Action("Create Memory Snapshot") {
			public void run() {
				// Order matters here: a GC request, then the registry is prepared, and only then
				// are members requested.
				sc.sendCommand(Request.GC);
				ModelRegistry.getInstance().prepareMemorySnapshot();
				sc.sendCommand(Request.COLLECT_MEMBERS);
			}
		};
		memorySnapshotAction.setId("profileMonitor.memorySnapshotAction");
		memorySnapshotAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/memleakantype_obj.gif"));
		mgr.add(memorySnapshotAction);

		compareSnapshotAction = new Action("Create Compared Memory Snapshot") {
			public void run() {
				handleCompareSnapshotAction();
			}
		};
		compareSnapshotAction.setId("profileMonitor.subtractSnapshotAction");
		compareSnapshotAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/classinst_statistic_co.gif"));
		mgr.add(compareSnapshotAction);
		mgr.add(new Separator());

		
		// A check-box action: run sees the toggled state. Checked clears the data and requests
		// fresh counts; unchecked only drops the filter.
		clearPerformanceDataAction = new Action("Clear Performance Data", IAction.AS_CHECK_BOX) {
			public void run() {
				if(isChecked()){
					ModelRegistry.getInstance().clearPerformanceData();
					sc.sendCommand(Request.COLLECT_INVOCATION_COUNTS);
				}else{
					ModelRegistry.getInstance().removePerformanceDataFilter();
				}
			}
		};
		clearPerformanceDataAction.setId("profileMonitor.clearPerformanceDataAction");
		clearPerformanceDataAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/clear.gif"));
		mgr.add(clearPerformanceDataAction);

		performanceSnapshotAction = new Action("Create Performance Snapshot") {
			public void run() {
				ModelRegistry.getInstance().preparePerformanceSnapshot();
				sc.sendCommand(Request.COLLECT_INVOCATION_COUNTS);
			}
		};
		performanceSnapshotAction.setId("profileMonitor.performanceSnapshotAction");
		performanceSnapshotAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/exectimeantype_obj.gif"));
		mgr.add(performanceSnapshotAction);
		mgr.add(new Separator());
		
		removeAction = new Action("Remove selected items except active session") {
			public void run() {
				removeSelection();
				treeViewer.refresh();
				super.run();
			}
		};
		removeAction.setId("profileMonitor.removeSessionAction");
		removeAction.setImageDescriptor(ProfilerUIPlugin
				.imageDescriptorFromPlugin(
						"com.mitator.fdt.ui.profiler",
						"icons/remove_session.gif"));
		mgr.add(removeAction);
	}

	protected void handleCompareSnapshotAction() {
		IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
		// Compare can be enabled with more than two items selected if two are memory snapshots;
		// then size is not 2 and nothing happens. With exactly two, the enabling rule makes both
		// memory snapshots, passed in selection order.
		if(sel.size() == 2){
			Iterator<IMemorySnapshot> i = sel.iterator();
			ModelRegistry.getInstance().createCompareMemorySnapshot(i.next(), i.next());
		}
	}

	protected void removeSelection() {
		IStructuredSelection sel = (IStructuredSelection)treeViewer.getSelection();
		for (Object item : sel.toList()) {
			if(item instanceof IProfilingSessionModel){
				IProfilingSessionModel model = (IProfilingSessionModel) item;
				// A session is disposed only once its process has terminated. Its snapshot views
				// are closed either way.
				if(model.getProcess().isTerminated())
					ModelRegistry.getInstance().disposeProfilingSession((IProfilingSessionModel) item);
				for (ISnapshot snap : model.getSnapshots()) {
					closeSnapshotView(snap);
				}
			}else if(item instanceof ISnapshot){
				ISnapshot snapshot = (ISnapshot)item;
				// Selected snapshots are disposed whether or not their session is still running.
				ModelRegistry.getInstance().disposeSnapshot(snapshot);
				closeSnapshotView(snapshot);
			}
		}
	}

	private void closeSnapshotView(ISnapshot snapshot) {
		String viewId = getViewId(snapshot);
		// Looks the view up with the same id pair used when it was opened; a snapshot that was
		// never opened gives null and is skipped.
		IViewReference view = getViewSite().getWorkbenchWindow().getActivePage()
				.findViewReference(viewId, getSecondaryId(snapshot, viewId));
		if(view != null)
			getViewSite().getWorkbenchWindow().getActivePage().hideView(view);
	}

}
