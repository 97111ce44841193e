package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariableType;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVisitor;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableBaseTypes;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableEnumType;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableFileBrowserType;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableFloatType;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableIntType;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableStringType;

import java.util.Stack;

import org.eclipse.swt.widgets.Composite;

/**
 * A Factory to create boxes for root (TopBox) and elements inside the TopBox like groups and leaves
 * with value trees.
 * 
 * The factory automatically creates those boxes based on the settings tree and you should just
 * change that code if you have created a new box and want it to be displayed when used in a
 * settings tree.
 */
public class BoxFactory {

	/**
	 * Create a new <code>TopBox</code>.
	 * @param parent Parent composite to display this box in.
	 * @param element The underlying element. May be a variable, group or top element.
	 * @param controller The controller to use. May be <code>null</code>.
	 * @return The magically created top box.
	 */
	public static TopBox create(Composite parent, final ISettingsTreeElement element, final ISettingsTreeBoxController controller) {
		// The top of the stack is always the parent box that the next created box attaches to.
		final TopBox topBox = new TopBox(parent, controller);
		final Stack<ISettingsTreeParentBox> parents = new Stack<ISettingsTreeParentBox>();
		parents.push(topBox);
		// If element is a plain variable, it is visited directly and lands in topBox.
		element.apply(new ISettingsTreeVisitor() {

			public void visit(ISettingsTreeVariable variable) {
				BoxFactory.create(parents.peek(), variable);
			}

			public boolean enter(ISettingsTreeGroup group) {
				// The root group gets no box of its own; its children go straight into topBox.
				// Here enter returns true without a push, and leave skips the pop, so topBox stays
				// on the stack.
				if (group != element) {
					ISettingsTreeBox box = BoxFactory.create(parents.peek(), group);
					if (box instanceof ISettingsTreeParentBox) {
						parents.push((ISettingsTreeParentBox) box);
						return true;
					} else {
						// Pushed so the pop in leave stays paired with this enter. While null is
						// on top, any visited element would get a null parent, which is why false
						// is returned.
						parents.push(null);
						return false;
					}
				} else {
					return true;
				}
			}

			public void leave(ISettingsTreeGroup group) {
				if (group != element) {
					parents.pop();
				}
			}

			public void visit(ISettingsTreeHyperlink hyperlink) {
				BoxFactory.create(parents.peek(), hyperlink);
			}
		});
		return topBox;
	}

	protected static void create(ISettingsTreeParentBox parent, ISettingsTreeHyperlink hyperlink) {
		// Any other style, including null, gives a LinkBox. The constant-first equals also makes a
		// null style safe.
		if ("button".equals(hyperlink.getStyle())) {
			new ButtonBox(parent, hyperlink);
		} else {
			new LinkBox(parent, hyperlink);
		}
	}

	/**
	 * A type that matches no branch gets no box, so that variable does not appear.
	 */
	protected static void create(ISettingsTreeParentBox parent, ISettingsTreeVariable variable) {
		ISettingsTreeVariableType type = variable.getType();
		// BOOLEAN, COLOR and FOLDER are compared by identity as shared instances; the other types
		// are matched by class.
		if (type == SettingsTreeVariableBaseTypes.BOOLEAN) {
			new BooleanBox(parent, variable);
		} else if (type instanceof SettingsTreeVariableStringType) {
			// constants must be non-null; an empty array falls back to a plain StringBox.
			if (((SettingsTreeVariableStringType) type).constants.length > 0) {
				// Create a combo box if we know some constants.
				new StringComboBox(parent, variable);
			} else {
				new StringBox(parent, variable);
			}
		} else if (type instanceof SettingsTreeVariableEnumType) {
			if ("radio".equals(variable.getStyle())) {
				new EnumRadioBox(parent, variable);
			} else {
				new EnumBox(parent, variable);
			}
		} else if (type instanceof SettingsTreeVariableIntType) {
			new IntSpinnerBox(parent, variable, false);
		} else if (type instanceof SettingsTreeVariableFloatType) {
			new FloatSpinnerBox(parent, variable, false);
		} else if (type == SettingsTreeVariableBaseTypes.COLOR) {
			new ColorBox(parent, variable);
		} else if (type == SettingsTreeVariableBaseTypes.FOLDER || type instanceof SettingsTreeVariableFileBrowserType) {
			new BrowseBox(parent, variable);
		}
	}

	private static ISettingsTreeBox create(ISettingsTreeParentBox parent, ISettingsTreeGroup group) {
		// An unknown or null style falls back to GroupBox.
		if ("popupLink".equals(group.getStyle())) {
			return new PopupLinkGroupBox(parent, group);
		} else if ("popupButton".equals(group.getStyle())) {
			return new PopupButtonGroupBox(parent, group);
		}
		// Standard fallback.
		return new GroupBox(parent, group);
	}

}
