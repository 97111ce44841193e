/*
 * Builds a debug target step by step. The private constructor makes launchedBy the only way to get
 * an instance, and each later setter stores one collaborator and returns the same target, so the
 * calls chain. The getters hand these collaborators back unchanged; any one not yet set reads as
 * null. Element creation is left to the element kind, which receives this target.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IClearanceProvider;
import com.mitator.fdt.core.internal.launch.debug.ICommandChannel;
import com.mitator.fdt.core.internal.launch.debug.ICommandChannelUser;
import com.mitator.fdt.core.internal.launch.debug.IDebugTargetControlProcess;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElementFactory;
import com.mitator.fdt.core.internal.launch.debug.IStateProvider;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IProjectModelHandler;

import org.eclipse.debug.core.ILaunch;

/**
 * The debug target of an FDB session. It is wired by the session manager:
 * <code>FDBDebugTarget.launchedBy(launch).controlledBy(process).identifiedBy(modelId)...</code>;
 * the command channel is handed in by the channel itself. It also creates the debug elements the
 * structure translator asks for.
 */
public class FDBDebugTarget extends AbstractDebugTarget implements ICommandChannelUser,
		IFDBDebugElementFactory {

	/**
	 * Null until identifiedBy is called; getModelIdentifier returns it as stored.
	 */
	private String modelIdentifier;
	private ICommandChannel commandChannel;
	private IStateProvider stateProvider;
	private IClearanceProvider clearanceProvider;
	private IProjectModelHandler modelHandler;
	private IDebugStatusHandler debugStatusHandler;

	private FDBDebugTarget() {
		super();
	}

	public static FDBDebugTarget launchedBy(ILaunch launch) {
		FDBDebugTarget target = new FDBDebugTarget();
		target.setLaunch(launch);
		return target;
	}

	/**
	 * The process controls the life of this target and is told about it.
	 */
	public FDBDebugTarget controlledBy(IDebugTargetControlProcess process) {
		// Links both ways. The target keeps the process, and the process is given this target, so
		// either side can reach the other.
		setProcess(process);
		process.setDebugTarget(this);
		return this;
	}

	public FDBDebugTarget identifiedBy(String modelIdentifier) {
		this.modelIdentifier = modelIdentifier;
		return this;
	}

	public FDBDebugTarget stateProvidedBy(IStateProvider stateProvider) {
		this.stateProvider = stateProvider;
		return this;
	}

	public FDBDebugTarget clearanceProvidedBy(IClearanceProvider clearanceProvider) {
		this.clearanceProvider = clearanceProvider;
		return this;
	}

	public FDBDebugTarget projectModelHandledBy(IProjectModelHandler modelHandler) {
		this.modelHandler = modelHandler;
		return this;
	}

	public FDBDebugTarget statesTo(IDebugStatusHandler debugStatusHandler) {
		this.debugStatusHandler = debugStatusHandler;
		return this;
	}

	/**
	 * Not part of the chain and returns nothing, so it cannot be chained. Until it is called,
	 * getCommandChannel returns null.
	 */
	public void setCommandChannel(ICommandChannel commandChannel) {
		this.commandChannel = commandChannel;
	}

	@Override
	public ICommandChannel getCommandChannel() {
		return commandChannel;
	}

	@Override
	public IStateProvider getStateProvider() {
		return stateProvider;
	}

	@Override
	public IClearanceProvider getClearanceProvider() {
		return clearanceProvider;
	}

	@Override
	public IProjectModelHandler getModelHandler() {
		return modelHandler;
	}

	@Override
	public IDebugStatusHandler getDebugStatusHandler() {
		return debugStatusHandler;
	}

	@Override
	public String getModelIdentifier() {
		return modelIdentifier;
	}

	/**
	 * The kind decides which element to build. The target only passes on the id and itself.
	 */
	public IFDBDebugElement createDebugElement(Object id, FDBElementKind kind) {
		return kind.create(id, this);
	}

}
