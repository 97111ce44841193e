/*
 * Wizard page for the interface wizard that picks its content from the selected resource. Projects
 * whose language is AS3 get the AS3 input composite, and every other case gets the error
 * composite. Presets for package and interface name are stored by the setters and applied once
 * createControl builds the content. The page also acts as the composite's status listener, turning
 * reported errors into the page's error message and completion state.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class NewInterfaceWizardPage extends WizardPage implements IStatusListener{

    /**
     * Public so the wizard can read the entered values from it in performFinish; null until
     * createControl runs.
     */
    public IInterfaceWizardComposite control;

    private IResource resource;

    private IProject project;

    private String interfaceName;

    private String packageName;

    public NewInterfaceWizardPage(NewInterfaceWizard wizard, IResource resource) {
        super("wizardPage"); //$NON-NLS-1$

        setImageDescriptor(FDTPluginImages
                .getImageDescriptor("icons/full/wizban/newint_wiz.gif")); //$NON-NLS-1$

        setTitle("Create ActionScript Interface");
        setDescription("This wizard creates a new ActionScript Interface.");
        this.resource = resource;
        if (resource != null) {
            project = resource.getProject();
        }
    }

    public void createControl(Composite parent) {

        // project is set only when resource is non-null, so this check also guards the adapter
        // call.
        if (resource != null) {
            IFlashProject flashProject = project
                    .getAdapter(IFlashProject.class);
            Language language = flashProject.getLanguage();
            if (language == Language.AS3) {
                control = new NewAS3InterfaceWizardComposite(parent, SWT.NONE, project, this, resource);
            } else {
                control = new NewInterfaceWizardErrorComposite(parent, SWT.NONE);
            }
        } else {
            control = new NewInterfaceWizardErrorComposite(parent, SWT.NONE);
        }
        // Clears any message and marks the page complete, before the name check below may mark it
        // incomplete again.
        showError(null);
        if (packageName != null) {
            control.setPackageName(packageName);
        }
        if (interfaceName != null) {
            control.setInterfaceName(interfaceName);
        } else {
            // With no preset name, the user must type one before Finish is enabled.
            setPageComplete(false);
        }

        // Both composites extend SWT Composite, so the cast holds.
        setControl((Control) control);

    }

    /**
     * A null message clears both the normal and the error message and completes the page; any
     * other message becomes the error and blocks completion.
     */
    private void showError(String message) {
        if (message == null) {
            setMessage(null);
            setErrorMessage(null);
            setPageComplete(true);
        } else {
            setErrorMessage(message);
            setPageComplete(false);
        }

    }

    public void setError(String message) {
        showError(message);
    }

    /**
     * The valid flag is ignored; completion depends only on whether message is null.
     */
    public void setError(String message, boolean valid) {
        showError(message);
    }

    public void setWarning(String message) {
        setMessage(message, IMessageProvider.WARNING);
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;

    }

    public void setStatus(int type, String message) {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
