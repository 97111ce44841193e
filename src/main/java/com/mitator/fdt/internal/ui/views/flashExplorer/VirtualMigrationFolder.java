/*
 * Virtual folder of resources under a project; setProject sets both its label and its parent, so
 * it has neither until that call.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class VirtualMigrationFolder extends VirtualFolder<IResource> {

    public void setProject(IProject project) {
        this.name = "FDT 3 Compatibility";
        parent = project;
    }

    @Override
    public String getImageName() {
        return "icons/full/elcl16/folder_open.gif";
    }

}
