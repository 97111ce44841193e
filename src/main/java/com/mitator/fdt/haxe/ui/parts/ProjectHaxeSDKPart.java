/*
 * Builds the SWT panel that chooses between the workspace haXe SDK and a project-specific SDK
 * path, and reports both the choice and whether it is usable. The projectSpecific and sdkPath
 * fields hold the state; createControl copies them into the checkbox and the InstallDirPart, and
 * the widget listeners feed user edits back through the public setters. Those setters update the
 * widgets and fire property events while suppressEvents is set, so the widget listeners ignore
 * what the setters cause themselves. getValidationError checks whichever SDK is in effect against
 * HaxeSDKPreferences.
 */
package com.mitator.fdt.haxe.ui.parts;

import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;
import com.mitator.fdt.haxe.ui.util.UIUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ProjectHaxeSDKPart
{
    public static final String PROP_PROJECT_SPECIFIC = "projectSpecific";
    public static final String PROP_VALIDATION_ERROR = "validationError";

    /**
     * Fires events with this part as the source; PropertyChangeSupport skips an event whose old
     * and new values are equal and non-null, so setting an unchanged value notifies no one.
     */
    private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    /**
     * Supplies both the workspace default SDK directory and the check of whether a directory is a
     * valid install.
     */
    private final HaxeSDKPreferences installPrefs = new HaxeSDKPreferences();
    private final InstallDirPart sdkPart = new InstallDirPart(installPrefs, "haXe SDK Path:");
    
    private boolean projectSpecific;
    /**
     * Null until setSdkPath is called, including when called before createControl.
     */
    private String sdkPath;

    // these aren't filled out until control is created
    private Button chkProjectSpecific;
    private Control sdkControl;

    /**
     * Set by the setters while they push values into the widgets, so the widget listeners do not
     * call back into the setters.
     */
    private boolean suppressEvents = false;

    private int notficationCounter;


    
    
    public Control createControl(final Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        
        chkProjectSpecific = new Button(composite, SWT.CHECK);
        chkProjectSpecific.setText("Enable project specific settings");

        Link linkConfigureWorkspace = new Link(composite, SWT.NONE);
        linkConfigureWorkspace.setText("<a>Configure Workspace Settings...</a>");
        
        Label separator1 = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        
        sdkControl = sdkPart.createControl(composite);
        
        // Initial values are copied into the widgets before any listener is added, so this first
        // fill does not call setSdkPath or setProjectSpecific.
        chkProjectSpecific.setSelection(projectSpecific);
        
        if (sdkPath != null)
            sdkPart.setPath(sdkPath);

        // The SDK path controls are editable only when project-specific settings are on.
        UIUtil.recurseEnableControl(sdkControl, projectSpecific);

        chkProjectSpecific.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (suppressEvents)
                    return;

                setProjectSpecific(chkProjectSpecific.getSelection());
            }
        });

        sdkPart.addPropertyChangeListener("path", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (suppressEvents)
                    return;

                setSdkPath(sdkPart.getPath());
            }
        });

        linkConfigureWorkspace.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Captured before the dialog opens so the error can be compared with the one after
                // any workspace edits.
                String oldError = getValidationError();

                String id = "com.mitator.fdt.haxe.ui.haxeSdkPrefPage";
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
                        parent.getShell(),
                        id,
                        new String[] { id },
                        null);
                dialog.open();
                
                // if a workspace setting changes, we could become valid/invalid,
                // and need to fire a notification
                String newError = getValidationError();
                
                if (! suppressEvents)
                {
                    // No event goes out when both errors are null or the same message.
                    propSupport.firePropertyChange(PROP_VALIDATION_ERROR, oldError, newError);
                }
            }
        });

        // layout everything
        
        GridLayout layout = new GridLayout(2, false);

        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 10;
        
        composite.setLayout(layout);
                       
        GridData gd;

        gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        
        chkProjectSpecific.setLayoutData(gd);

        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        
        separator1.setLayoutData(gd);
        
        sdkControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        
        return composite;
    }

    
    /**
     * Returns null when usable, otherwise a message for the SDK in effect. For example, with
     * project-specific on and sdkPath "", the result is "HaXe SDK path must be specified"; with it
     * off and a default directory of "  ", the trimmed string is empty, so the
     * workspace-not-configured message is returned.
     */
    public String getValidationError()
    {
        if (projectSpecific)
        {
            if (sdkPath == null || sdkPath.length() == 0)
            {
                return "HaXe SDK path must be specified";
            }

            boolean validSdk = installPrefs.validateInstallDir(new File(sdkPath));

            if (! validSdk)
            {
                return "The specified HaXe SDK is invalid.";
            }
        }
        else
        {
            File defaultDir = installPrefs.getDefaultDir();

            if (defaultDir == null || defaultDir.toString().trim().isEmpty())
            {
                return "The HaXe SDK is not configured. Either configure it in the workspace or enable project-specific settings.";
            }

            String defaultPath = defaultDir.toString();

            boolean validSdk = installPrefs.validateInstallDir(new File(defaultPath));

            if (! validSdk)
            {
                return "The HaXe SDK configured in the workspace is invalid. Either correct the workspace configuration, or enable project-specific settings.";
            }
        }

        return null; // no error
    }
    
    
    public boolean isProjectSpecific()
    {
        return projectSpecific;
    }


    /**
     * May be called before createControl; the widget updates are skipped while the controls are
     * null or disposed, and createControl applies the stored value later.
     */
    public void setProjectSpecific(boolean projectSpecific)
    {
        boolean old = this.projectSpecific;
        this.projectSpecific = projectSpecific;

        try
        {
            suppressEvents = true;
            
            // sync up GUI
            if (chkProjectSpecific != null && ! chkProjectSpecific.isDisposed())
            {
                chkProjectSpecific.setSelection(projectSpecific);
            }

            if (sdkControl != null && ! sdkControl.isDisposed())
            {
                UIUtil.recurseEnableControl(sdkControl, projectSpecific);
            }

            // Boolean values are boxed, so setting the same value twice fires only once.
            propSupport.firePropertyChange(PROP_PROJECT_SPECIFIC, old, projectSpecific);
        }
        finally
        {
            // Cleared in finally so an exception from a widget or a listener cannot leave the
            // widget listeners disabled for good.
            suppressEvents = false;
        }
    }


    public String getSdkPath()
    {
        return sdkPath;
    }


    /**
     * Unlike setProjectSpecific, this calls sdkPart.setPath with no null or disposal check and
     * fires under the literal name "path", not a PROP_ constant.
     */
    public void setSdkPath(String sdkPath)
    {
        String old = this.sdkPath;
        this.sdkPath = sdkPath;
        
        try
        {
            suppressEvents = true;
            
            // sync up GUI
            sdkPart.setPath(sdkPath);

            propSupport.firePropertyChange("path", old, sdkPath);
        }
        finally
        {
            suppressEvents = false;
        }
    }


    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.removePropertyChangeListener(listener);
    }
    

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propSupport.addPropertyChangeListener(propertyName, listener);
    }


    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propSupport.removePropertyChangeListener(propertyName, listener);        
    }
}
