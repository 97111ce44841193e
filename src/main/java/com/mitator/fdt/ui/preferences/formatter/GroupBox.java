/*
 * Builds a container box for a preference group, laid out from the group's extra string, and then
 * creates its children inside it through the given factory.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class GroupBox extends AbstractGroupBox {
	private Composite composite;
	private final IFormatterPreferenceGroup group;

	public GroupBox(IAttributeBox parent,
			IFormatterPreferenceGroup group, BoxFactory boxFactory) {
		super(parent, group);
		this.group = group;
		// An empty name gives a plain composite with no title; any other name gives a titled SWT
		// Group.
		if ("".equals(group.getName())) {
			this.composite = new Composite(parent.getBoxComposite(), SWT.NONE);
		} else {
			this.composite = new Group(parent.getBoxComposite(), SWT.NONE);
			((Group) this.composite).setText(group.getName());
		}
		this.composite.setLayout(BoxLayoutFactory.createGroupLayout(group
				.getExtraString()));
		initChildren(this, group, boxFactory);
	}

	public Composite getBoxComposite() {
		return this.composite;
	}

	protected Object createLayoutData() {
		return BoxLayoutFactory.createLayoutData(this.group
				.getExtraString());
	}

	public void setValueDirect(Object newValue) {
		// Shows the name plus the value text as the title; untitled groups ignore the value.
		if (this.composite instanceof Group) {
			((Group) this.composite).setText(this.group.getName()
					+ newValue.toString());
		}
	}

}
