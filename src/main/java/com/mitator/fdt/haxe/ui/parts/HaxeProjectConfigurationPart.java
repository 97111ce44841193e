/*
 * Edits a HaXe project's HXML file path and, optionally, an initial build configuration of output
 * type, output path and main class. Each value lives in a field that acts as the model. Widgets
 * built by createControl are seeded from those fields, and each widget listener routes edits back
 * through the matching setter. A setter updates its field, writes the value into the widget unless
 * the change came from that widget, and fires a property change named by one of the PROP_
 * constants. showInitialConfig must be set before createControl, because that call alone decides
 * whether the configuration group is built.
 */
package com.mitator.fdt.haxe.ui.parts;

import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.ui.util.UIUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HaxeProjectConfigurationPart {

    public static final String PROP_OUTPUT_TYPE = "outputType"; //$NON-NLS-1$

    public static final String PROP_OUTPUT_PATH = "outputPath"; //$NON-NLS-1$

    public static final String PROP_MAIN_CLASS = "mainClass"; //$NON-NLS-1$

    public static final String PROP_HXML_PATH = "hxmlPath"; //$NON-NLS-1$
    
    /**
     * Read only in createControl, so changing it after the controls exist neither adds nor removes
     * the configuration group.
     */
    private boolean showInitialConfig = true;

    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
    
    private String hxmlPath = null;

    private HaxeOutputType outputType = HaxeOutputType.DEFAULT;

    private String outputPath = null;

    private String mainClass = null;
    
    private Group hxmlGroup;
    
    private Text txtHxmlPath;
    
    private Group configGroup;

    private Combo cmbOutputType;

    private Text txtOutputPath;

    private Text txtMainClass;

    /**
     * Set by every widget listener around its setter call, so the setter skips writing back into
     * the widget being edited. Rewriting a Text from its own modify event would reset its contents
     * and trigger the listener again.
     */
    private boolean handlingEvent = false;
    
    public Control createControl(final Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        hxmlGroup = new Group(composite, SWT.NONE);
        hxmlGroup.setText("HaXe Project Configuration (HXML) File:");
        
        Label lblHxmlPath = new Label(this.hxmlGroup, SWT.NONE);
        lblHxmlPath.setText("Path:");
        
        txtHxmlPath = new Text(this.hxmlGroup, SWT.BORDER);
        if (hxmlPath != null) {
            txtHxmlPath.setText(hxmlPath);
        }
        txtHxmlPath.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                try {
                    handlingEvent = true;
                    setHxmlPath(txtHxmlPath.getText());
                }
                finally {
                    handlingEvent = false;
                }
            }
        });
        
        // A one-column grid with zero margins and spacing stacks the HXML group and the optional
        // configuration group directly beneath each other, each stretching horizontally.
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        hxmlGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        hxmlGroup.setLayout(new GridLayout(2, false));
        txtHxmlPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        if (showInitialConfig) {
            createInitialConfigControls(composite);
        }
        return composite;
    }

    /**
     * Builds a two-column grid of label and field pairs, and runs only when showInitialConfig is
     * true. Fields are filled from the current model before any listener is attached, so seeding
     * them does not call the setters.
     */
    private void createInitialConfigControls(final Composite composite) {
        configGroup = new Group(composite, SWT.NONE);
        configGroup.setText("Initial Configuration:");
        Label lblOutputType = new Label(this.configGroup, SWT.NONE);
        lblOutputType.setText("Output Type:");
        
        cmbOutputType = new Combo(this.configGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        
        Label lblOutputPath = new Label(configGroup, SWT.NONE);
        lblOutputPath.setText("Output Path:");
        
        txtOutputPath = new Text(this.configGroup, SWT.BORDER);
        Label lblMainClass = new Label(configGroup, SWT.NONE);
        lblMainClass.setText("Main Class:");
        
        txtMainClass = new Text(this.configGroup, SWT.BORDER);
        // Items must be loaded before selecting. Combo positions follow HaxeOutputType.values()
        // order, so the current type's index in that array is its item index: for the third
        // constant indexOf gives 2, and item 2 is selected.
        loadOutputTypes();
        if (outputType != null) {
            cmbOutputType.select(Arrays.asList(HaxeOutputType.values()).
                    indexOf(outputType));
        }
        if (outputPath != null) {
            txtOutputPath.setText(outputPath);
        }
        if (mainClass != null) {
            txtMainClass.setText(mainClass);
        }

        cmbOutputType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    handlingEvent = true;
                    // The reverse mapping: the read-only combo's selected index picks the enum
                    // constant at the same position in values().
                    setOutputType(HaxeOutputType.values()[cmbOutputType.getSelectionIndex()]);
                }
                finally {
                    handlingEvent = false;
                }
            }
        });
        
        txtOutputPath.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                try {
                    handlingEvent = true;
                    setOutputPath(txtOutputPath.getText());
                }
                finally {
                    handlingEvent = false;
                }
            }
        });
        
        txtMainClass.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                try {
                    handlingEvent = true;
                    setMainClass(txtMainClass.getText());
                }
                finally {
                    handlingEvent = false;
                }
            }
        });
        
        configGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        configGroup.setLayout(new GridLayout(2, false));
        
        cmbOutputType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        txtOutputPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        txtMainClass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
    }

    /**
     * Fills the combo with each constant's label in declaration order, the order that both index
     * mappings rely on.
     */
    private void loadOutputTypes() {
        HaxeOutputType[] outputTypes = HaxeOutputType.values();
        String[] outputTypeLabels = new String[outputTypes.length];
        for (int i = 0; i < outputTypes.length; i++) {
            outputTypeLabels[i] = outputTypes[i].getLabel();
        }
        cmbOutputType.setItems(outputTypeLabels);
    }
    
    /**
     * Does nothing when the configuration group was never built or is disposed. Otherwise it
     * enables or disables the group and its children through UIUtil.
     */
    public void setInitialConfigControlsEnabled(boolean enabled) {
        if (configGroup != null && !configGroup.isDisposed()) {
            UIUtil.recurseEnableControl(this.configGroup, enabled);
        }
    }

    /**
     * Returns a user-facing error message, or null when the initial configuration is acceptable. A
     * null or whitespace-only output path such as "  " fails first. Then, if the selected output
     * type has an extension, the path must end with it, and a path without that suffix yields the
     * second message. A type whose extension is null accepts any non-blank path.
     */
    public String validateInitialConfig() {
        if (outputPath == null || outputPath.trim().length() == 0) {
            return "HaXe output path must be specified";
        }
        String ext = outputType.getExtension();
        if (ext != null && !outputPath.endsWith(ext)) {
            return "Output path should be a file name with extension " + ext;
        }
        return null;
    }

    public String getHxmlPath() {
        return hxmlPath;
    }

    /**
     * For a null value the widget is skipped, so its existing text stays while the field becomes
     * null. The event fires whether or not the widget was updated, so listeners also hear about
     * user edits. The other two text setters follow the same pattern.
     */
    public void setHxmlPath(String hxmlPath) {
        String old = this.hxmlPath;
        this.hxmlPath = hxmlPath;
        if (!handlingEvent) {
            if (this.txtHxmlPath != null && !this.txtHxmlPath.isDisposed()) {
                if (hxmlPath != null) {
                    this.txtHxmlPath.setText(hxmlPath);
                }
            }
        }
        propSupport.firePropertyChange(PROP_HXML_PATH, old, hxmlPath);
    }

    public HaxeOutputType getOutputType() {
        return outputType;
    }

    /**
     * Selects the combo item at the constant's position in values(), the same mapping used when
     * the controls are built.
     */
    public void setOutputType(HaxeOutputType outputType) {
        HaxeOutputType old = this.outputType;
        this.outputType = outputType;
        if (!handlingEvent) {
            if (this.cmbOutputType != null && !this.cmbOutputType.isDisposed()) {
                this.cmbOutputType.select(Arrays.asList(
                        HaxeOutputType.values()).indexOf(outputType));
            }
        }
        propSupport.firePropertyChange(PROP_OUTPUT_TYPE, old, outputType);
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        String old = this.outputPath;
        this.outputPath = outputPath;
        if (!handlingEvent) {
            if (this.txtOutputPath != null && !this.txtOutputPath.isDisposed()) {
                if (outputPath != null) {
                    this.txtOutputPath.setText(outputPath);
                }
            }
        }
        propSupport.firePropertyChange(PROP_OUTPUT_PATH, old, outputPath);
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        String old = this.mainClass;
        this.mainClass = mainClass;
        if (!handlingEvent) {
            if (this.txtMainClass != null && !this.txtMainClass.isDisposed()) {
                if (mainClass != null) {
                    this.txtMainClass.setText(mainClass);
                }
            }
        }
        propSupport.firePropertyChange(PROP_MAIN_CLASS, old, mainClass);
    }

    public void setShowInitialConfig(boolean show) {
        this.showInitialConfig = show;
    }

    public boolean isShowInitialConfig() {
        return showInitialConfig;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(propertyName, listener);
    }
}
