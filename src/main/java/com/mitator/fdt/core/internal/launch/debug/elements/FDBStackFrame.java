/*
 * Models one function invocation for the debugger. It holds the function path, the source location
 * and the resolved source file. Its variable children follow a fixed layout: index 0 is the this
 * entry, then argumentCount arguments, then the locals. getName builds the display label from the
 * function path, the argument types and the source line. Once a location is set, structureUpdated
 * finds the source file and the function binding, and getDeclaredTypeFor uses that binding to look
 * up declared types in the model.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.internal.launch.debug.IFDBVariableParent;
import com.mitator.fdt.core.internal.launch.debug.concrete.ArraysHelper;
import com.mitator.fdt.core.launch.IFDBElementViewer;
import com.mitator.fdt.core.launch.debug.IFDBAbsoluteSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;
import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IVariableResolver;
import com.mitator.fdt.core.launch.debug.concrete.ClassFunctionPath;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBLocationTools;
import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;
import com.mitator.fdt.core.launch.debug.concrete.GlobalFunctionPath;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * 
 * A stackframe in the FDT-FDB Debugger is the representation of a concrete
 * function invocation, it knows the FunctionPath (the position of its
 * definition) its source file and current line and character number.
 * <p>
 * Additionally it caches its variables and delegates to its model to resolve
 * variables.
 * </p>
 */
public class FDBStackFrame extends
		AbstractStepDebugElement<IFDBInternVariable> implements
		IFDBAbsoluteSourceLocation, IFDBStackFrame, IFDBVariableParent,
		IStackFrame, IVariableResolver {

	/**
	 * Only ever holds this empty array; hasRegisterGroups reports false.
	 */
	private IRegisterGroup[] registerGroups = new IRegisterGroup[0];
	private IFDBThread thread;
	private FunctionPath functionPath;
	private IFDBSourceLocation location;
	private int currentArgumentCount;
	/**
	 * Number of argument children after the this entry, e.g. with 2 arguments they are indexes 1
	 * and 2 and the locals start at 3; it stays -1 until setArgumentCount is called.
	 */
	private int argumentCount = -1;
	private IFDBElementViewer elementViewer;
	private Binding functionBinding;
	private IFile file;

	public FDBStackFrame(Object id, IFDBDebugTarget target) {
		super(id, FDBElementKind.STACKFRAME, target, new IFDBInternVariable[0],
				IFDBInternVariable.class);
		// The viewer adapter is looked up once here and may be null, which childrenFlushed checks.
		elementViewer = (IFDBElementViewer) getAdapter(IFDBElementViewer.class);
	}

	public void setFunctionPath(FunctionPath functionPath) {
		this.functionPath = functionPath;
	}

	public FunctionPath getFunctionPath() {
		return functionPath;
	}

	public IFDBSourceLocation getLocation() {
		return location;
	}

	public void setLocation(IFDBSourceLocation location) {
		// Goes through dataUpdate with the previous location rather than a plain assignment, as
		// setPriority and setName do in the thread.
		this.location = dataUpdate(location, this.location);
	}

	public String getFullTypeName() {
		return location.getFullTypeName();
	}

	public IFDBThread getThread() {
		return thread;
	}

	public void setThread(IFDBThread thread) {
		this.thread = thread;
		// statusChanged fires only after the thread is stored, so isTopStackFrame and
		// isBottomStackFrame already compare against the new thread.
		statusChanged();
	}

	/**
	 * Appends nothing for null or empty text; a null prefix or postfix is skipped, so an empty
	 * package name leaves no stray dot.
	 */
	private void appendIfNotEmpty(StringBuilder builder, String prefix,
			String text, String postfix) {
		if (text != null && text.length() > 0) {
			if (prefix != null) {
				builder.append(prefix);
			}
			builder.append(text);
			if (postfix != null) {
				builder.append(postfix);
			}
		}
	}

	/**
	 * Example: package a.b, object class Sub, method class Base, method foo gives
	 * a.b.Sub[Base].foo; a static method foo in class Util gives Util$.foo; setters, getters and
	 * constructors become set x, get x and <init>.
	 */
	private void appendRootRep(StringBuilder builder, ClassFunctionPath path) {
		appendIfNotEmpty(builder, null, path.objectClassPackageName, ".");
		if (path.staticMethod) {
			builder.append(path.methodClassName);
			builder.append('$');
		} else {
			builder.append(path.objectClassName);
			if (!path.objectClassName.equals(path.methodClassName)) {
				builder.append('[');
				builder.append(path.methodClassName);
				builder.append(']');
			}
		}
		builder.append('.');
		// A namespace, when present, is quoted and followed by ::, e.g. "ns"::foo.
		appendIfNotEmpty(builder, "\"", path.methodNamespaceName, "\"::");
		switch (path.methodType) {
		case METHOD:
			builder.append(path.methodName);
			break;
		case SETTER:
			builder.append("set ");
			builder.append(path.methodName);
			break;
		case GETTER:
			builder.append("get ");
			builder.append(path.methodName);
			break;
		case CONSTRUCTOR:
			builder.append("<init>");
			break;
		default:
			break;
		}
	}

	private void appendRootRep(StringBuilder builder, GlobalFunctionPath path) {
		appendIfNotEmpty(builder, null, path.functionPackageName, ".");
		builder.append(path.functionName);
	}

	/**
	 * Only class and global function paths produce a root; any other FunctionPath subtype leaves
	 * the builder unchanged.
	 */
	private void appendRootRepresentation(StringBuilder builder) {
		if (functionPath instanceof ClassFunctionPath) {
			appendRootRep(builder, (ClassFunctionPath) functionPath);
		}
		if (functionPath instanceof GlobalFunctionPath) {
			appendRootRep(builder, (GlobalFunctionPath) functionPath);
		}
	}

	public String getName() throws DebugException {
		StringBuilder builder = new StringBuilder();
		appendRootRepresentation(builder);
		for (String localFunctionName : functionPath.localFunctions) {
			if (localFunctionName == null) {
				builder.append("/<anonymous>");
			} else {
				builder.append('/');
				builder.append(localFunctionName);
			}
		}
		appendParameterString(builder);
		// The location must already be set because it is dereferenced here; the source part is
		// left out when it has no source name.
		String sourceName = getLocation().getSourceName();
		if (sourceName != null) {
			builder.append(" - ");
			builder.append(sourceName);
			builder.append(": ");
			builder.append(getLineNumber());
		}
		return builder.toString();
	}

	private void appendParameterString(StringBuilder result)
			throws DebugException {
		IFDBInternVariable[] args = getArguments();
		if (args == null || args.length < 0) {
			return;
		}

		result.append("(");
		String comma = "";
		for (IFDBVariable variable : args) {
			result.append(comma);
			// An empty reference type falls back to the short actual type of the variable.
			String type = variable.getReferenceTypeName();
			if (type.length() == 0) {
				type = variable.getShortActualType();
			}
			result.append(type);
			comma = ", ";
		}
		result.append(")");
	}

	/**
	 * Arguments sit right after the this entry, so they are copied from index 1 up to
	 * argumentCount + 1, exclusive.
	 */
	public IFDBInternVariable[] getArguments() throws DebugException {
		IFDBInternVariable[] variables = getVariables();
		return ArraysHelper.copyOfRangeWithCheck(variables, 1, argumentCount + 1,
				new IFDBInternVariable[0]);
	}

	public IFDBInternVariable[] getLocalVariables() throws DebugException {
		IFDBInternVariable[] variables = getVariables();
		// Locals start right after the last argument and run to the end of the child list.
		return ArraysHelper.copyOfRangeWithCheck(variables, 1 + argumentCount, variables.length,
				new IFDBInternVariable[0]);
	}

	public IProject getProject() {
		return getDebugTarget().getModelHandler().getProjectModel()
				.getProject();
	}

	public int getLineNumber() throws DebugException {
		return location.getLineNumber();
	}

	public int getCharStart() throws DebugException {
		return location.getCharStart();
	}

	public int getCharEnd() throws DebugException {
		return location.getCharEnd();
	}

	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}

	public IRegisterGroup[] getRegisterGroups() throws DebugException {
		return registerGroups;
	}

	public IFDBInternVariable[] getVariables() throws DebugException {
		return children.getChildren();
	}

	public boolean hasVariables() throws DebugException {
		return children.hasChildren();
	}

	/**
	 * The guard holds only when the frame is not terminated and is either suspended or stepping.
	 */
	@Override
	public boolean childrenGuard() {
		return !isTerminated() && (isSuspended() || isStepping()) ? true
				: false;
	}

	/**
	 * Resets the argument counter before a new set of children is added one by one through
	 * addedChild.
	 */
	public void newChildren() {
		currentArgumentCount = 0;
	}

	public void addedChild(IFDBInternVariable child) {
		// Each child gets this frame as its semantic parent, and FDBVariable.getDeclaredType calls
		// back into it through that link.
		child.setSemanticalParent(this);
		if (child.getAttributes().isSet(FDBAttributes.ARGUMENT)) {
			currentArgumentCount++;
		}
	}

	public void childrenFlushed() {
		if (elementViewer != null) {
			elementViewer.flush();
		}
	}

	public boolean isTopStackFrame() throws DebugException {
		return this.equals(thread.getTopStackFrame());
	}

	public boolean isBottomStackFrame() throws DebugException {
		return this.equals(thread.getBottomStackFrame());
	}

	/**
	 * THIS variables take the short actual type of their value. Locals and arguments are looked up
	 * in the model through the function binding. Any other scope passes null to getTypeName.
	 */
	public String getDeclaredTypeFor(FDBVariable variable)
			throws DebugException {
		String name = variable.getName();
		IVariableModel var = null;
		switch (variable.getScope()) {
		case THIS:
			return variable.getValue().getShortActualType();
		case LOCAL:
			var = getModelHandler().getLocalVariable(functionBinding, name);
			break;
		case ARGUMENT:
			var = getModelHandler().getParameter(functionBinding, name);
			break;
		default:
			break;
		}
		return getModelHandler().getTypeName(var);
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IStackFrame.class) {
			return this;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * The file and the binding are refreshed before the superclass update runs; without a
	 * location, both keep their previous values.
	 */
	@Override
	public void structureUpdated() {
		if (location != null) {
			file = FDBLocationTools.getFileFromLocation(getProject(), location);
			functionBinding = getModelHandler()
					.getAS3FunctionModelBindingAt(file, functionPath);
		}
		super.structureUpdated();
	}

	/*
	 * This returns true if two locations have different source 
	 */
	public boolean locationTooDifferentTo(IFDBSourceLocation location) {
		String currentPath = this.location.getAbsoluteSourcePath();
		String otherPath = location.getAbsoluteSourcePath();
		// The identity check returns false when both paths are null or are the same string; a null
		// current path against a non-null other path returns true.
		if (currentPath == otherPath) {
			return false;
		}
		if (currentPath == null) {
			return true;
		}
		return !currentPath.equals(otherPath);
	}

	public boolean isResolvingAvailable() {
		if (functionBinding != null) {
			return true;
		}
		return false;
	}

	/**
	 * True only for a non-null binding equal to this frame's function binding.
	 */
	public boolean isResolvingAvailableFor(Binding surroundingFunction) {
		if ((surroundingFunction != null)
				&& surroundingFunction.equals(functionBinding)) {
			return true;
		}
		return false;
	}

	public IFDBVariable getArgument(String name) throws DebugException {
		if (name == null) {
			return null;
		}
		for (IFDBVariable var : getArguments()) {
			if (name.equals(var.getName())) {
				return var;
			}
		}
		return null;
	}

	public IFDBVariable getLocalVariable(String name) throws DebugException {
		if (name == null) {
			return null;
		}
		for (IFDBVariable var : getLocalVariables()) {
			if (name.equals(var.getName())) {
				return var;
			}
		}
		return null;
	}

	/**
	 * With no children there is no this value, and getFieldOfThis and getFullQualifiedThisType
	 * then return null.
	 */
	public IFDBValue getThisValue() throws DebugException {
		IFDBInternVariable[] variables = getVariables();
		if (variables.length > 0) {
			return variables[0].getValue();
		}
		return null;
	}

	public IFDBVariable getFieldOfThis(String name, boolean isStatic)
			throws DebugException {
		IFDBValue value = getThisValue();
		return value == null ? null : value.getVariable(name, isStatic);
	}

	public String getFullQualifiedThisType() throws DebugException {
		IFDBValue thisValue = getThisValue();
		return thisValue == null ? null : thisValue.getFullQualifiedType();
	}

	private boolean hasRegularThis() {
		// Only a class function path with no nested local functions counts as having a regular
		// this.
		if ((functionPath instanceof ClassFunctionPath)
				&& (functionPath.localFunctions.length == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * With no base, a name is tried as this, then as a local, an argument and finally a non-static
	 * field of this, so a local hides an argument of the same name. With a base, the name is
	 * looked up as a non-static member of the base's value.
	 */
	public IFDBVariable getVariable(IFDBVariable base, String name)
			throws DebugException {
		if (base == null) {
			if ("this".equals(name) && hasRegularThis()) {
				return getVariables()[0];
			}

			IFDBVariable var = getLocalVariable(name);
			if (var != null) {
				return var;
			}

			var = getArgument(name);
			if (var != null) {
				return var;
			}

			if (hasRegularThis()) {
				return getThisValue().getVariable(name, false);
			}
			return null;
		}
		return base.getValue().getVariable(name, false);
	}

	public void setArgumentCount(int argumentCount) {
		this.argumentCount = argumentCount;
	}

	public IFile getSourceFile() {
		return file;
	}

}
