/*
 * Builds the Ant task element for an AIR release from the launch configuration, while the base
 * class handles target assembly, chaining and project property loading. createCompilerCall fills
 * an fdt.release.AirApplication element with output, descriptor, certificate and asset settings,
 * writing most values only when they differ from their defaults. Descriptor and certificate paths
 * and each asset entry go through checkProjectPath, so relative paths not found on disk gain the
 * project path variable.
 */
package com.mitator.fdt.core.internal.launch;

import com.mitator.fdt.core.launch.air.AirCertificatePasswords;
import com.mitator.fdt.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.jdom.Element;

/**
 * Emits the AIR release task. The output defaults to "air-app.air" and is written only when it
 * differs.
 */
public class FdtAirReleaseLaunchConfigurationExtension extends AbstractFdtLaunchConfigurationExtension {

    public FdtAirReleaseLaunchConfigurationExtension(ILaunchConfiguration launchConfiguration) {
        super(launchConfiguration);
    }

    @Override
    protected Element createCompilerCall(String mode, boolean onlySef) throws CoreException {
        final Element element = createFdtAntTaskCall("fdt.release.AirApplication");
        transferAttribut(element, "output", "OUTPUT", "air-app.air");
        transferAttributWithProjectPrefixPath(element, "descriptorpath", "DESCRIPTOR_PATH");
        transferAttributWithProjectPrefixPath(element, "certificatepath", "CERTIFICATE_PATH");
        transferAttribut(element, "certificatechoosen", "CERTIFICATE_CHOOSEN", "");
        // The returned value is ignored here; since the default is false, the attribute appears
        // only when true is stored.
        transferAttribut(element, "certificatedisabletimestamp", "CERTIFICATE_DISABLE_TIMESTAMP", false);
        // The password is read through AirCertificatePasswords instead of a transfer helper, and
        // an empty result leaves the attribute off the task.
        String storePassword = AirCertificatePasswords.get(this.launchConfiguration, "CERTIFICATE_STORE_PASSWORD", "");
        if (!storePassword.equals("")) {
            element.setAttribute("certificatestorepassword", storePassword);
        }
        transferFileList(element, "assetfilelist", "ASSET_FILE_LIST", Collections.emptyList());
        transferFileList(element, "assetdirectorylist", "ASSET_DIRECTORY_LIST", Collections.emptyList());

        return element;
    }

    /**
     * Each entry has ">" replaced by ";" and goes through checkProjectPath before the entries are
     * joined with commas. The comparison with defVal happens after conversion, so an empty list
     * writes nothing.
     */
    protected void transferFileList(Element target, String name, String cfgName, List defVal) {
        try {
            if (this.launchConfiguration.hasAttribute(cfgName)) {
                // The copy lets entries be rewritten with set while the list returned by the
                // configuration stays untouched.
                List<String> val = new ArrayList<>(this.launchConfiguration.getAttribute(cfgName, defVal));
                for (int i = 0; i < val.size(); i++) {
                    String f = val.get(i);
                    // For example, "assets>img" becomes "assets;img" and then
                    // "${FDTProjectPath}/assets;img" when that relative path is not found.
                    f = f.replace(">", ";");
                    val.set(i, checkProjectPath(f));
                }
                if (val.equals(defVal)) {
                    return;
                }
                target.setAttribute(name, StringUtil.getCombinedString(val, ","));
            }
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    }
}
