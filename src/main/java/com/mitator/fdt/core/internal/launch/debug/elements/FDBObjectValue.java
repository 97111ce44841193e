/*
 * An object value in the debugger whose display is delegated to a chain of value presenters.
 * choseValuePresenter fetches a presenter queue from an extension point, and
 * setValuePresenterQueue turns it into a chain in which the last presenter answers each query and
 * receives a bridge wrapping the earlier presenters around this value. The queue must be set
 * before any query or setSuspendCount, as both read the presenter fields. Added child variables
 * get this value as their semantic parent, and declared field types come from the project model
 * handler.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBObjectValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBVariableParent;
import com.mitator.fdt.core.internal.launch.debug.presenter.PresenterBridge;
import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IProjectModelHandler;
import com.mitator.fdt.core.launch.debug.IValuePresenter;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.ITypedModel;

import org.eclipse.debug.core.DebugException;

public class FDBObjectValue extends AbstractPresentableIndexedObjectValue<IFDBInternVariable> implements IFDBObjectValue,
	IPresentableValue, IFDBVariableParent {

    public String children;

    private IPresentableValue presenterBridge;


	private IValuePresenter valuePresenter;


	private IValuePresenter[] valuePresenterQueue;
    
    public FDBObjectValue(final Object id, final IFDBDebugTarget target) {
		super(id, FDBElementKind.OBJECTVALUE, target, new IFDBInternVariable[0], IFDBInternVariable.class);
    }

    /**
     * The queue must hold at least one presenter, since index 0 is read. Example: queue [A, B, C]
     * ends with valuePresenter C and presenterBridge PresenterBridge(PresenterBridge(this, A), B).
     */
    public void setValuePresenterQueue(IValuePresenter[] valuePresenterQueue) {
    	this.valuePresenterQueue = valuePresenterQueue;
    	
    	presenterBridge = this;
    	valuePresenter = valuePresenterQueue[0];
    	
    	// chain the presenters: each one presents the value through the bridge of its predecessor
    	for (int i=1; i<valuePresenterQueue.length; i++) {
    		
    		presenterBridge = new PresenterBridge(presenterBridge, valuePresenter);
    		valuePresenter = valuePresenterQueue[i];
    	}
    	
    }

	public String getReferenceTypeName() throws DebugException {
		// With a single-presenter queue, the bridge passed here is this value itself.
		return valuePresenter.getReferenceTypeName(presenterBridge);
	}

	public String getValueString() throws DebugException {
		return valuePresenter.getValueString(presenterBridge);
	}

	public IFDBVariable[] getVariables() throws DebugException {
		return valuePresenter.getVariables(presenterBridge);
	}

	public boolean hasVariables() throws DebugException {
		return valuePresenter.hasVariables(presenterBridge);
	}

	public boolean isAllocated() throws DebugException {
		return valuePresenter.isAllocated(presenterBridge);
	}

	public String getDetailString() throws DebugException {
		return valuePresenter.getDetailString(presenterBridge);
	}

	/**
	 * Replaces any chain built earlier with the queue chosen for this value and its status
	 * handler.
	 */
	public void choseValuePresenter() {
		setValuePresenterQueue(LaunchCoreExtensionPoints.INSTANCE.getValuePresenterExtensionPoint()
				.getValuePresenterQueueFor(this, getDebugStatusHandler()));
	}

	@Override
	public void addedChild(IFDBInternVariable child) {
		child.setSemanticalParent(this);
	}

	@Override
	public String getDeclaredTypeFor(FDBVariable variable) throws DebugException {
        // Without a model handler the declared type is the empty string.
        IProjectModelHandler mh = getModelHandler();
		if (mh != null) {
			IClassModel cm = mh.getClassModel(getFullQualifiedType());
			boolean vstatic = variable.getAttributes().isSet(FDBAttributes.STATIC);
			boolean vgetter = variable.getAttributes().isSet(FDBAttributes.HAS_GETTER);
			// The field is matched by name plus the variable's static and getter flags, within the
			// class model of this value's type.
			ITypedModel tm = mh.getField(cm, variable.getName(), vstatic, vgetter);
			return mh.getTypeName(tm);
		}
		return "";
	}

	@Override
	public void setSuspendCount(int suspendCount) {
				super.setSuspendCount(suspendCount);
				// Every presenter in the queue, not only the active last one, receives the new
				// count.
				for (IValuePresenter valuePresenter : valuePresenterQueue) {
					valuePresenter.setSuspendCount(suspendCount);
				}
		}

	@Override
	public int getPreferedPartionSize() {
		return 30;
	}

}
