/*
 * Shows the application descriptor's settings as an editable settings tree, or a placeholder label
 * when the project has no descriptor file. The constructor wires the tree to the accessor's value
 * collector, so each edit is forwarded as soon as it is made. updateValues reloads the tree from
 * the accessor's value distributor, decides whether the tree is editable, and shows either the
 * tree or the label. performDefaults only repeats that reload.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.settingsTree.composite.BoxFactory;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBox;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxController;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxListener;
import com.mitator.fdt.ui.settingsTree.composite.TopBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PropertiesTabComposite extends AbstractTabComposite {

    private TopBox topBox;
	private IValueDistributor descriptorValueDistributor;
	private IValueCollector descriptorValueCollector;
	private Label descriptorLabel;
	
	private Label iconLabel;
	private Label titleLabel;
	private Composite titleComposite;

    public PropertiesTabComposite(Composite parent,
            final AbstractMobilePropertyPage mobilePropertyPage) {
        super(parent, mobilePropertyPage);

        // The popup request is left empty, so the tree opens no popup for a group.
        ISettingsTreeBoxController controller = new ISettingsTreeBoxController() {
			
			public void openPopupFor(ISettingsTreeBox treeBox, ISettingsTreeGroup group) {
			}
		};
		
        GridLayout layout;
		GridData data;

		// Four equal-width columns; the title row, the label and the tree each span all four.
		layout = new GridLayout(4, true);
        setLayout(layout);
        data = new GridData(GridData.FILL, GridData.FILL, true, true);
		setLayoutData(data);
        
		data = new GridData(SWT.CENTER, SWT.CENTER, true, true);

		data.horizontalSpan = 4;

		MobilePropertiesAccessor mpa = mobilePropertyPage.getMobilePropertiesAccessor();
		descriptorValueDistributor = mpa.getDescriptorValueDistributor();
		descriptorValueCollector = mpa.getDescriptorValueCollector();


        // The icon and title row is added only when the project has no INode adapter.
        if(mpa.getProject().getAdapter(INode.class)==null)
        {
        	GridData adata = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        	GridData bdata = new GridData(SWT.LEFT, SWT.CENTER, false, false);

	        titleComposite = new Composite(this, SWT.NONE);
	        layout = new GridLayout(2, false);
	        titleComposite.setLayout(layout);
	        GridData cdata = new GridData(SWT.NONE,SWT.NONE,false,false);
	        cdata.horizontalSpan = 4;
	        titleComposite.setLayoutData(cdata);
	        
	        iconLabel = new Label(titleComposite,SWT.NONE);
	        iconLabel.setImage(FDTPluginImages.get("icons/FDT5.png"));
	        iconLabel.setLayoutData(adata);
	        
	        titleLabel = new Label(titleComposite,SWT.NONE);
	        titleLabel.setText(MobileUtil.APPL_LABEL);
	        titleLabel.setLayoutData(bdata);

	        titleComposite.layout();
        }

        descriptorLabel = new Label(this, SWT.NONE);
        descriptorLabel.setText("Descriptor not available");
		descriptorLabel.setLayoutData(data);
		
		data = new GridData(GridData.FILL, GridData.FILL, true, true);

		data.horizontalSpan = 4;
        topBox = BoxFactory.create(this, mpa.getPropertiesTree(), controller);
        topBox.getControl().setLayoutData(data);
        // Each change goes straight to the descriptor collector; this composite keeps no copy of
        // edited values.
        topBox.addSettingsTreeBoxListener(new ISettingsTreeBoxListener() {
			
			public void changed(ISettingsTreeVariable variable, Object value) {
				descriptorValueCollector.setValueFor(variable, value);
			}
		});
    }

    @Override
    public void performDefaults() {
        updateValues(true);
    }

    @Override
    public void updateValues(boolean active) {
    	topBox.updateSettings(descriptorValueDistributor);
    	
    	boolean hasDescriptorFile = getMobilePropertyAccessor().hasDescriptorFile();
    	// Visibility and GridData.exclude are set together so that the hidden control also gives
    	// up its space, and the layout() call at the end applies the change. The tree is editable
    	// only when this tab's name equals the PROPERTIES constant, ignoring case.
    	topBox.getControl().setVisible(hasDescriptorFile);
    	topBox.setEnabled(MobileUtil.PROPERTIES.toLowerCase().equals(tab.name().toLowerCase()));
    	((GridData)topBox.getControl().getLayoutData()).exclude = !hasDescriptorFile;
    	
    	descriptorLabel.setVisible(!hasDescriptorFile);
    	((GridData)descriptorLabel.getLayoutData()).exclude = hasDescriptorFile;
    	
    	layout();
    }
}
