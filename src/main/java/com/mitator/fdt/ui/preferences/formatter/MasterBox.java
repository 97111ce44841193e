/*
 * Splits its area into two equal grid columns. The left column holds the group's child boxes, and
 * the right column holds a preview composite supplied by the top box. Every update first refreshes
 * the children through the superclass and then reformats the preview with the same values.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The left composite with its parts
 * 
 */
public class MasterBox extends AbstractGroupBox {

	private Composite parts;
	private Composite composite;
	private AbstractPreviewComposite previewComposite;

	public MasterBox(IAttributeBox parent, IFormatterPreferenceGroup group,
			BoxFactory boxFactory) {
		super(parent, group);

		parts = new Composite(parent.getBoxComposite(), SWT.NONE);
		parts.setLayout(new GridLayout(2, true));
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		parts.setLayoutData(layoutData);

		// The left composite is created before the preview so that it takes the first column.
		composite = new Composite(parts, SWT.NONE);
		previewComposite = getTopBox().createPreviewComposite(parts, group);

		composite.setLayout(BoxLayoutFactory.createMasterBoxLayout());
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		composite.setLayoutData(gd);

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The preview asks for 230 pixels of width but can still grow to fill its cell.
		gd.widthHint = 230;
		previewComposite.setLayoutData(gd);

		// Children are created last, once getBoxComposite can return the left composite they
		// attach to.
		initChildren(this, group, boxFactory);
	}

	@Override
	protected Object createLayoutData() {
		return BoxLayoutFactory.createMasterBoxChildLayoutData();
	}

	public Control getBoxControl() {
		return parts;
	}

	@Override
	public Composite getBoxComposite() {
		return composite;
	}

	@Override
	public void update(IValueDistributor preferences) {
		super.update(preferences);
		previewComposite.formatExample(preferences);
	}
}
