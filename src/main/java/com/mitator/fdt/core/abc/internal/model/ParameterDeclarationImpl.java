/*
 * Describes the parameter at one index of a method record: its name, its type, whether it has a
 * default, and that default, each derived from MethodInfo in the constructor. The constructor
 * steps must run in this order, because the default-value step checks the hasDefaultValue field
 * set just before it.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;

public class ParameterDeclarationImpl implements ParameterDeclaration {

	private final String name;
	private final QualifiedName type;
	private final DefaultValue defaultValue;
	private final boolean hasDefaultValue;
	
	public ParameterDeclarationImpl(ABCViewImpl view, MethodInfo methodInfo,
			int parameterIndex) {
		this.name = determineName(view, methodInfo, parameterIndex);
		this.type = determineType(view, methodInfo, parameterIndex);
		this.hasDefaultValue = determineHasDefaultValue(methodInfo, parameterIndex);
		this.defaultValue = determineDefaultValue(view, methodInfo, parameterIndex, hasDefaultValue);
	}

	private String determineName(ABCViewImpl view, MethodInfo methodInfo,
			int parameterIndex) {
		String name;
		// Without a parameter-name table, the name is built from the index, so parameter 2 becomes
		// arg2.
		if (methodInfo.paramNames != null) {
			name = view.getConstantPool().getString(
					methodInfo.paramNames[parameterIndex]);
		} else {
			name = "arg" + parameterIndex;
		}
		return name;
	}
	private QualifiedName determineType(ABCViewImpl view,MethodInfo methodInfo,
			int parameterIndex) {
		QualifiedName type;
		int typeIndex = methodInfo.paramType[parameterIndex];
		// A type index of 0 means untyped and maps to QualifiedName.ANY.
		if (typeIndex == 0) {
			type = QualifiedName.ANY;
		} else {
			type = new QualifiedNameImpl(view, typeIndex);
		}
		return type;
	}
	
	private boolean determineHasDefaultValue(MethodInfo methodInfo,
			int parameterIndex) {
		// A method record without options has no optional parameters.
		if(methodInfo.options == null)  {
			return false;
		}
		// Optional parameters are the last optionCount ones. With paramCount 3 and optionCount 1,
		// only index 2 has a default.
		if ((methodInfo.paramCount - methodInfo.options.optionCount) <= parameterIndex) {
			return true;
		}
		return false;
	}
	private DefaultValue determineDefaultValue(ABCViewImpl view,
			MethodInfo methodInfo, int parameterIndex, boolean hasDefaultValue) {
		if(!hasDefaultValue()) {
			return DefaultValue.UNEXISTANT;
		}
		// The option offset is counted from the first optional parameter. With paramCount 3 and
		// optionCount 2, parameter 2 reads optionDetail[1].
		int optionIndex = parameterIndex
				- (methodInfo.paramCount - methodInfo.options.optionCount);
		return new DefaultValue(view,methodInfo.options.optionDetail[optionIndex]);
	}

	public String getName() {
		return name;
	}

	public QualifiedName getType() {
		return type;
	}

	public boolean hasDefaultValue() {
		return hasDefaultValue;
	}

	public String getDefaultValue() {
		return defaultValue.getValueAsString();
	}

}
