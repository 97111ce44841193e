/*
 * Holds one boolean content-assist preference, whether to add an import rather than a qualified
 * name, and shows it as a checkbox inside a group. The field is the model. createControl seeds the
 * checkbox from it, user clicks flow back through setAutoImport, and setAutoImport pushes
 * programmatic changes to the checkbox and notifies listeners under PROP_AUTO_IMPORT.
 * setAutoImport may be called before or after createControl, because the widget is only touched
 * while it exists and is not disposed.
 */
package com.mitator.fdt.haxe.ui.parts;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class ContentAssistPart {
    public static final String PROP_AUTO_IMPORT = "autoImport"; //$NON-NLS-1$

    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    private boolean autoImport = true;

    private Button chkAutoImport;

    /**
     * True only while setAutoImport writes to the checkbox, so the selection listener does not
     * call back into the setter during that write.
     */
    private boolean suppressEvents = false;

    public Control createControl(final Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText("Content Assist");
        
        chkAutoImport = new Button(group, SWT.CHECK);
        chkAutoImport.setText("Add import instead of qualified name");
        chkAutoImport.setSelection(autoImport);
        chkAutoImport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (!suppressEvents) {
                    setAutoImport(chkAutoImport.getSelection());
                }
            }
        });

        group.setLayout(new GridLayout());
        return group;
    }
    
    public boolean isAutoImport() {
        return autoImport;
    }

    /**
     * Stores the value first, then mirrors it into the checkbox, then fires, so listeners see the
     * widget already in step. PropertyChangeSupport sends nothing when the old and new values are
     * equal, so setting the same value again is silent.
     */
    public void setAutoImport(boolean autoImport) {
        boolean old = this.autoImport;
        this.autoImport = autoImport;
        
        try {
            suppressEvents = true;
            
            if (chkAutoImport != null && !chkAutoImport.isDisposed()) {
                chkAutoImport.setSelection(autoImport);
            }
        }
        finally {
            suppressEvents = false;
        }
        propSupport.firePropertyChange(PROP_AUTO_IMPORT, old, autoImport);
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
