/*
 * Chooses and builds the box for a formatter preference. Each constant matches preferences by
 * exact type, by invisible type, by value class, or by value class plus group level. createBox
 * scans all constants in declaration order and builds the box of the first one that matches. The
 * constant on which createBox was called is passed down, so group boxes build their children with
 * that same factory. When nothing matches, the result is null.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.attributes.WrapMultiClick;
import com.zenlevia.fdt.core.formatter.preferences.FormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;

/**
 * Erzeugt eine IAttributeBox passend zur IFormatterPreference.
 */
public enum BoxFactory {

	/**
	 * Declared first, so preferences of this exact type get the handler box even if ConstantBox
	 * would also match them.
	 */
	ActivationHandlerBox(
			FormatterPreferenceType.TypeOfActivationHandlerInvisible) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new ActivationHandlerBox(parent, preference);
		}
	},
	/**
	 * The cast picks the Class constructor, since a bare null would be ambiguous between the type
	 * and Class constructors.
	 */
	ConstantBox((Class<?>) null) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new InvisibleBox(parent, preference);
		}
	},
	/**
	 * Value-class constants keep level -1, so they only match preferences whose getLevel returns
	 * -1 and whose value class is assignable to the given class.
	 */
	BooleanBox(Boolean.class) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new BooleanBox(parent, preference);
		}
	},
	IntegerBox(Integer.class) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new IntegerBox(parent, preference);
		}
	},
	MultiBox(WrapMultiClick.class) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new WrapMultiBox(parent, preference);
		}
	},
	TagMapBox(String.class) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new TagMapBox(parent, preference);
		}
	},
	EnumBox(Enum.class) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new EnumBox(parent, preference);
		}
	},
	/**
	 * Group constants match preferences at the given level whose value class is an
	 * IFormatterPreferenceGroup; for example, a level-2 group gets BasicBox1 and so a GroupBox.
	 */
	BasicBox3(4) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new GroupBox(parent,
					(IFormatterPreferenceGroup) preference, boxFactory);
		}
	},
	BasicBox2(3) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new GroupBox(parent,
					(IFormatterPreferenceGroup) preference, boxFactory);
		}
	},
	BasicBox1(2) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new GroupBox(parent,
					(IFormatterPreferenceGroup) preference, boxFactory);
		}
	},
	MasterBox(1) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new MasterBox(parent, (IFormatterPreferenceGroup) preference,
					boxFactory);
		}
	},
	MainBox(0) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			return new MainBox(parent, (IFormatterPreferenceGroup) preference,
					boxFactory);
		}
	},
	/**
	 * Object.class matches every level -1 preference the constants above left over, and building
	 * its box throws UnsupportedOperationException.
	 */
	INSTANCE(Object.class) {
		protected IAttributeBox createBox(IAttributeBox parent,
				IFormatterPreference preference, BoxFactory boxFactory) {
			throw new UnsupportedOperationException();
		}
	};

	private final Class<?> valueClass;
	private final int level;
	private final IFormatterPreferenceType type;

	BoxFactory(IFormatterPreferenceType type) {
		this.type = type;
		this.valueClass = null;
		this.level = -1;
	}

	BoxFactory(Class<?> superValueClass) {
		this.type = null;
		this.valueClass = superValueClass;
		this.level = -1;
	}

	BoxFactory(int groupLevel) {
		this.type = null;
		this.valueClass = IFormatterPreferenceGroup.class;
		this.level = groupLevel;
	}

	protected abstract IAttributeBox createBox(IAttributeBox parent,
			IFormatterPreference preference, BoxFactory boxFactory);

	protected IAttributeBox createDispatcher(IAttributeBox parent,
			IFormatterPreference preference, BoxFactory boxFactory) {
		// values() returns constants in declaration order and the first match wins, so reordering
		// the constants changes which box a preference gets.
		for (BoxFactory specialBoxFactory : values()) {
			if (specialBoxFactory.covers(preference))
				return specialBoxFactory.createBox(parent, preference,
						boxFactory);
		}
		return null;
	}

	private boolean covers(IFormatterPreference preference) {
		if (type != null)
			return preference.getType() == type;
		// A constant without a value class or type, from the null-class constructor,
		// matches any invisible preference.
		if (valueClass == null)
			return preference.getType().isInvisible();
		if (preference.getLevel() == level
				&& valueClass.isAssignableFrom(preference.getType()
						.valueClass()))
			return true;
		return false;
	}

	public IAttributeBox createBox(IAttributeBox parent,
			IFormatterPreference preference) {
		// Passing this, not the matching constant, keeps the calling factory for the whole
		// subtree.
		return createDispatcher(parent, preference, this);
	}
}
