/*
 * Gives the shared installation-preference logic the Neko VM settings. It uses the same haXe base
 * directory as the compiler preferences, but its own preference keys and bundle header.
 */
package com.mitator.fdt.haxe.core.sdkprefs;

import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.util.Map;

public class NekoVMPreferences extends AbstractInstallationPreferences {

    private static final String NEKO_VM_HEADER = "Neko-VM";

    public NekoVMPreferences() {
        super("nekoPath", "previousNekoVMs", NEKO_VM_HEADER,
                new File(getEclipseInstallDir(), "haXe"));
    }

    /**
     * The executable name is neko on Mac or Unix and neko.exe otherwise.
     */
    public static final File getNekoVMExecutable(File installDir) {
        String executableName;
        if (OSUtil.isMacOs() || OSUtil.isUnix()) {
            executableName = "neko";
        }
        else {
            executableName = "neko.exe";
        }
        return new File(installDir, executableName);
    }

    @Override
    public boolean validateInstallDir(File installDir) {
        boolean valid;
        // Only the executable has to exist. Unlike the compiler check, no std directory is
        // required.
        if (installDir.isDirectory()) {
            File nekoVM = getNekoVMExecutable(installDir);
            valid = nekoVM.isFile();
        }
        else {
            valid = false;
        }
        return valid;
    }

    @Override
    public void setupLauncherEnvironment(Map<String, String> environment, File installDir) {
        String nekoPath = installDir.getAbsolutePath();
        appendPathToEnvVar(environment, AbstractInstallationPreferences.ENVVAR_PATH, nekoPath);
        // Besides PATH, the install dir is appended to the library search path: DYLD_LIBRARY_PATH
        // on Mac, LD_LIBRARY_PATH on Unix. On any other OS only PATH is extended.
        if (OSUtil.isMacOs()) {
            appendPathToEnvVar(environment, AbstractInstallationPreferences.ENVVAR_DYLD_LIB_PATH, nekoPath);
        }
        else if (OSUtil.isUnix()) {
            appendPathToEnvVar(environment, AbstractInstallationPreferences.ENVVAR_LD_LIB_PATH, nekoPath);
        }
    }
}
