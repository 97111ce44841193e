/*
 * Turns a constant kind and pool index, taken from an optional parameter or a slot trait, into
 * source-style text. Kinds that carry no pool value map to fixed words, and the numeric and string
 * kinds read the constant pool. Any other kind throws ABCException.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.ABCException;
import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.OptionDetail;
import com.mitator.fdt.core.abc.internal.structure.traits.TraitSlotInfo;

public class DefaultValue {
	/**
	 * Sentinel for a missing default. It overrides the getter because the private constructor
	 * leaves valueAsString unset.
	 */
	public static final DefaultValue UNEXISTANT = new DefaultValue() {
		@Override
		public String getValueAsString() {
			return "";
		}
	};

	private String valueAsString;

	private DefaultValue() {

	}

	public DefaultValue(ABCViewImpl view, OptionDetail option) {
		this(view, option.kind, option.val);
	}

	public DefaultValue(ABCViewImpl view, TraitSlotInfo slotInfo) {
		this(view, slotInfo.vkind, slotInfo.vindex);
	}

	public DefaultValue(ABCViewImpl view, int kind, int index) {
		switch (kind) {
		case 0: {
			this.valueAsString = "undefined";
			break;
		}
		case 1: {
			String result = view.getConstantPool().getString(index);
			// Switches to single quotes when the text holds a double quote: abc becomes "abc", and
			// a"b becomes 'a"b'.
			if (!result.contains("\"")) {
				this.valueAsString = "\"" + result + "\"";
			} else {
				this.valueAsString = "'" + result + "'";
			}
			break;
		}
		case 11: {
			this.valueAsString = "true";
			break;
		}
		case 10: {
			this.valueAsString = "false";
			break;
		}
		case 12: {
			this.valueAsString = "null";
			break;
		}
		case 3: {
			this.valueAsString = view.getConstantPool().getInteger(index) + "";
			break;
		}
		case 4: {
			this.valueAsString = view.getConstantPool().getUInteger(index) + "";
			break;
		}
		case 6: {
			this.valueAsString = view.getConstantPool().getDouble(index) + "";
			break;
		}
		// Kind 8 renders the same as kind 12.
		case 8: {
			this.valueAsString = "null";
			break;
		}
		default: {
			throw new ABCException("No default for kind " + kind + ".");
		}
		}
	}

	public String getValueAsString() {
		return valueAsString;
	}

}
