/*
 * Tracks the live state of a debug session from incoming notifications and answers state queries
 * from it. handleNotification is the only writer: CLOSE and STATE notifications update the
 * connection flags and three per-thread sets, then call back into the affected thread or debug
 * target so it can fire its own events. The query methods read that state, passing stack frames on
 * to their thread and judging debug targets by their threads. waitForListeningState blocks a
 * caller until the first LISTENING or CLOSE notification arrives, and getAdapter exposes this
 * object as a state provider or wrapped as a clearance provider.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.IClearanceProvider;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificator;
import com.mitator.fdt.core.internal.launch.debug.IStateProvider;
import com.mitator.fdt.core.internal.launch.debug.concrete.ClearanceProviderByState;
import com.mitator.fdt.core.internal.launch.debug.elements.FDBElementKind;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.debug.core.DebugEvent;

public class StateNotificator implements INotificator, IStateProvider
{
  private volatile boolean debugging;

  /**
   * Starts at one, so the first countDown releases every current and later waiter; further
   * countDown calls change nothing.
   */
  private CountDownLatch listeningCountDown;

  /**
   * Once set, handleNotification ignores every later notification, so the recorded state stays as
   * it was at disconnect.
   */
  private volatile boolean disconnected;
  private volatile boolean terminated;
  
  
  /**
   * Each thread transition below adds the thread to at most one of these three sets and removes it
   * from the others; a thread in none of them was resumed, started or never reported. The
   * synchronized wrappers let the query methods read while notifications are handled on another
   * thread.
   */
  private Set<IFDBThread> suspendedThreads;
  private Set<IFDBThread> terminatedThreads;
  private Set<IFDBThread> steppingThreads;

  private IDebugStatusHandler debugStatusHandler;

  public StateNotificator(IDebugStatusHandler debugStatusHandler)
  {
    this.debugStatusHandler = debugStatusHandler;
    this.suspendedThreads = Collections
        .synchronizedSet(new HashSet<IFDBThread>());
    this.terminatedThreads = Collections
        .synchronizedSet(new HashSet<IFDBThread>());
    this.steppingThreads = Collections
        .synchronizedSet(new HashSet<IFDBThread>());
    this.listeningCountDown = new CountDownLatch(1);
    this.debugging = false;
    this.disconnected = false;
    this.terminated = false;
  }

  public void handleNotification(INotification notification)
  {
    // CLOSE resets the session and releases the latch so a blocked waitForListeningState returns;
    // the target is told last, when the flags already read disconnected, and the terminated flag
    // is left false.
    if (!disconnected && notification.getKind() == NotificationKind.CLOSE)
    {
      CloseNotification closeNotification = (CloseNotification) notification;
      suspendedThreads.clear();
      terminatedThreads.clear();
      steppingThreads.clear();
      debugging = false;
      disconnected = true;
      listeningCountDown.countDown();
      closeNotification.getDebugTarget().disconnected();
    }
    else if (!disconnected && notification.getKind() == NotificationKind.STATE)
    {
      StateNotification stateNotification = (StateNotification) notification;
      IFDBDebugElement debugElement = stateNotification.getDebugElement();
      // A state with no element concerns the session itself; only LISTENING is acted on and other
      // states are ignored.
      if (debugElement == null)
      {
        switch (stateNotification.getState())
        {
          case LISTENING:
            listeningCountDown.countDown();
            break;
        }
      }
      else
      {
        switch (FDBElementKind.get(debugElement))
        {
          case THREAD:
            IFDBThread thread = (IFDBThread) debugElement;
            switch (stateNotification.getState())
            {
              case BREAKPOINT:
                suspendedThreads.add(thread);
                terminatedThreads.remove(thread);
                steppingThreads.remove(thread);
                thread.suspended(DebugEvent.BREAKPOINT, stateNotification
                    .getSuspendCount());
                break;

              // An exception stop fires the same BREAKPOINT event detail as a breakpoint hit.
              case EXCEPTION:
                suspendedThreads.add(thread);
                terminatedThreads.remove(thread);
                steppingThreads.remove(thread);
                thread.suspended(DebugEvent.BREAKPOINT, stateNotification
                    .getSuspendCount());
                break;


              case SUSPENDED:
                suspendedThreads.add(thread);
                terminatedThreads.remove(thread);
                steppingThreads.remove(thread);
                thread.suspended(DebugEvent.CLIENT_REQUEST, stateNotification
                    .getSuspendCount());
                break;

              case RESUMED:
                suspendedThreads.remove(thread);
                terminatedThreads.remove(thread);
                steppingThreads.remove(thread);
                thread.resumed(DebugEvent.CLIENT_REQUEST);
                break;

              // Each step kind counts as a resume carrying that kind as event detail; the thread
              // stays in steppingThreads until STEP_END or another stop removes it.
              case STEP_INTO:
                suspendedThreads.remove(thread);
                terminatedThreads.remove(thread);
                steppingThreads.add(thread);
                thread.resumed(DebugEvent.STEP_INTO);
                break;
              case STEP_OVER:
                suspendedThreads.remove(thread);
                terminatedThreads.remove(thread);
                steppingThreads.add(thread);
                thread.resumed(DebugEvent.STEP_OVER);
                break;
              case STEP_RETURN:
                suspendedThreads.remove(thread);
                terminatedThreads.remove(thread);
                steppingThreads.add(thread);
                thread.resumed(DebugEvent.STEP_RETURN);
                break;
              case STEP_END:
                suspendedThreads.add(thread);                
                terminatedThreads.remove(thread);
                steppingThreads.remove(thread);
                thread.suspended(DebugEvent.STEP_END, stateNotification
                    .getSuspendCount());
                break;

              case TERMINATED:
                suspendedThreads.remove(thread);
                terminatedThreads.add(thread);
                steppingThreads.remove(thread);
                thread.terminated();
                break;

              // A started thread is cleared from all three sets, but no event is fired on it.
              case STARTED:
                suspendedThreads.remove(thread);
                terminatedThreads.remove(thread);
                steppingThreads.remove(thread);
                break;
                
              case LISTENING:
                listeningCountDown.countDown();
                break;
            }
            break;
          case DEBUGTARGET:
            IFDBDebugTarget debugTarget = (IFDBDebugTarget) debugElement;
            switch (stateNotification.getState())
            {
              // Only CONNECTED sets debugging to true.
              case CONNECTED:
                debugging = true;
                debugTarget.connected();
                break;
              case DISCONNECTED:
                debugging = false;
                disconnected = true;
                suspendedThreads.clear();
                terminatedThreads.clear();
                steppingThreads.clear();
                debugTarget.disconnected();
                break;
                
              // Unlike DISCONNECTED and CLOSE, this also sets terminated, which isTerminated then
              // returns for every element.
              case TERMINATED:
                debugging = false;
                disconnected = true;
                terminated = true;
                suspendedThreads.clear();
                terminatedThreads.clear();
                steppingThreads.clear();
                debugTarget.terminated();
                break;
                
            }
            break;
        }
      }
    }
  }

  public boolean isDisconnected(IFDBDebugElement element)
  {
    return disconnected;
  }

  /**
   * Before disconnect, a frame follows its thread, a thread is looked up in terminatedThreads, and
   * a target counts as terminated when it is debugging with no running and no suspended threads.
   * Other element kinds, and every element after disconnect, get the terminated flag, which stays
   * false after a plain disconnect or CLOSE.
   */
  public boolean isTerminated(IFDBDebugElement debugElement)
  {
    if (!isDisconnected(debugElement)) {
      switch (FDBElementKind.get(debugElement))
      {
        case STACKFRAME:
          return ((IFDBStackFrame) debugElement).getThread().isTerminated();
        case THREAD:
          return terminatedThreads.contains((IFDBThread)debugElement);        
        case DEBUGTARGET:
          IFDBDebugTarget debugTarget = (IFDBDebugTarget) debugElement;
          if (debugTarget.isDebugging() && !debugTarget.hasRunningThreads() && !debugTarget.hasSuspendedThreads()) {
            return true;
          }
          return false;
        default:
          break;
      }
    }
    return this.terminated;
  }

  /**
   * Disconnected or terminated elements are never suspended; otherwise a frame follows its thread
   * and a target is suspended if it reports suspended threads.
   */
  public boolean isSuspended(IFDBDebugElement debugElement)
  {
    if (!isDisconnected(debugElement) && !isTerminated(debugElement))
    {
      switch (FDBElementKind.get(debugElement))
      {
        case STACKFRAME:
          return ((IFDBStackFrame) debugElement).getThread().isSuspended();
        case THREAD:
          return suspendedThreads.contains((IFDBThread)debugElement);      
        case DEBUGTARGET:
          return ((IFDBDebugTarget) debugElement).hasSuspendedThreads();
        default:
          return false;
      }
    }
    return false;
  }

  /**
   * Terminated elements are not excluded here as they are in isSuspended, and a debug target is
   * never reported as stepping.
   */
  public boolean isStepping(IFDBDebugElement debugElement)
  {
    if (!isDisconnected(debugElement))
    {     
      switch (FDBElementKind.get(debugElement))
      {
        case STACKFRAME:
          return ((IFDBStackFrame) debugElement).getThread().isStepping();
        case THREAD:
          return steppingThreads.contains((IFDBThread)debugElement);      
        case DEBUGTARGET:
          return false;
        default:
          return false;
      }      
    }    
    return false;
  }

  public boolean isDebugging()
  {
    return debugging;
  }

  /**
   * Blocks with no timeout until the latch is released; an interrupt is passed to the status
   * handler with code 4, and the method then returns normally.
   */
  public void waitForListeningState()
  {
    try
    {
      listeningCountDown.await();
    }
    catch (InterruptedException e)
    {
      debugStatusHandler.handleStatus(4,
          "Listening for player was interrupted", e);
    }
  }

  /**
   * Types are matched by identity; each IClearanceProvider request builds a new wrapper around
   * this instance, and any other type yields null.
   */
  public <C> C getAdapter(Class<C> clazz)
  {
    if (clazz == IClearanceProvider.class)
    {
      return clazz.cast(new ClearanceProviderByState(this));

    }
    if (clazz == IStateProvider.class)
    {
      return clazz.cast(this);
    }
    return null;
  }

}
