/*
 * Enumerates the value types a formatter preference can have. Each constant carries allowed values
 * for choice types, an optional minimum and maximum, a default value, the class of that default,
 * and an invisible flag. Four constructors cover these cases: choice and range types, the same
 * with an explicit invisible flag, a bare class with no default (GROUP), and fixed constants whose
 * value is also their default.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import com.zenlevia.fdt.core.formatter.attributes.IndentKind;
import com.zenlevia.fdt.core.formatter.attributes.WrapMultiClick;

public enum FormatterPreferenceType implements IFormatterPreferenceType {
	/**
	 * Integer names spell out minimum, maximum and default; for example, Integer20_240_80 is min
	 * 20, max 240, default 80. Integer0 and Integer1 set only a minimum equal to the default.
	 * NewlineStringConstant takes the platform line separator when the enum is initialised.
	 */
	TypeOfMultiClick(new Object[] { WrapMultiClick.NONE, WrapMultiClick.ALL }, null,
			null, WrapMultiClick.MIXED), TypeOfIndent(new Object[] {
			IndentKind.UseTab,
			IndentKind.UseSpaces, },
			null, null, IndentKind.UseTab), TypeOfAttributeFolding(AttributeFolding.values(),
			null, null, AttributeFolding.AutoWrap), BooleanFalse(null, null, null, false), BooleanTrue(null, null, null, true), BooleanTrueInvisible(
			null, null, null, true, true), BooleanFalseInvisible(null, null, null, false, true), TypeOfActivationHandlerInvisible(
			null, null, null,
			false, true), Integer0(null, 0, null, 0), Integer1(null, 1, null, 1), Integer20_100_40Invisible(
			null, 20, 100, 40, true), Integer20_240_80(null, 20, 240, 80), Integer20_240_70(
			null, 20, 240, 70), Integer1_16_4(null, 1, 16, 4), Integer0_5_0(null, 0, 5,
			0), Integer0_5_1(null, 0, 5, 1), StringInvisible(null, null, null, "", true), SubIdentifierMapInvisible(
			null, null, null, "", true), NewlineStringConstant(System.getProperty("line.separator"), true), SpaceStringConstant(
			" ", true), TabStringConstant("\t", true),

	/**
	 * GROUP has no default, so its valueClass is the given interface class rather than one derived
	 * from a default.
	 */
	GROUP(IFormatterPreferenceGroup.class);

	public final Object[] values;
	public final Object minimum;
	public final Object maximum;
	public final Object defaultValue;
	public final Class<?> valueClass;
	public final boolean invisible;

	FormatterPreferenceType(Object[] values, Object minimum, Object maximum, Object defaultValue) {
		this.values = values;
		this.minimum = minimum;
		this.maximum = maximum;
		this.defaultValue = defaultValue;
		// valueClass comes from the boxed default: false gives Boolean.class and 0 gives
		// Integer.class. A null default leaves it null, which FormatterSubPreferencesUtil rejects
		// with UnsupportedOperationException.
		this.valueClass=defaultValue==null?null:defaultValue.getClass();
		this.invisible=false;
	}
	FormatterPreferenceType(Object[] values, Object minimum, Object maximum, Object defaultValue, boolean inVisible) {
		this.values = values;
		this.minimum = minimum;
		this.maximum = maximum;
		this.defaultValue = defaultValue;
		this.valueClass=defaultValue==null?null:defaultValue.getClass();
		this.invisible=inVisible;
	}
	FormatterPreferenceType(Class<?> valueClass) {
		this.values = null;
		this.minimum = null;
		this.maximum = null;
		this.defaultValue = null;
		this.valueClass=valueClass;
		this.invisible=false;
	}
	/**
	 * The constant doubles as the default, and the boolean is stored as the invisible flag; a null
	 * constantValue throws NullPointerException on getClass.
	 */
	FormatterPreferenceType(Object constantValue, boolean constant) {
		this.values = null;
		this.minimum = null;
		this.maximum = null;
		this.defaultValue = constantValue;
		this.valueClass=constantValue.getClass();
		this.invisible=constant;
	}
	public Object[] typeValues() {
		return values;
	}

	public Object maximum() {
		return maximum;
	}

	public Object minimum() {
		return minimum;
	}

	public Object defaultValue() {
		return defaultValue;
	}
	public Class<?> valueClass() {
		return valueClass;
	}

	public boolean isInvisible() {
		return invisible;
	}

}
