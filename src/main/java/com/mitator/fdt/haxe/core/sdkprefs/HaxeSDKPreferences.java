/*
 * Sets up the shared installation-preference logic for the haXe compiler. It passes in its own
 * preference keys and bundle header, and uses a haXe folder under the Eclipse install location as
 * the base directory that is scanned for SDKs and copied into. It also defines what counts as a
 * valid SDK directory.
 */
package com.mitator.fdt.haxe.core.sdkprefs;

import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.util.Map;

public class HaxeSDKPreferences extends AbstractInstallationPreferences {

    private static final String HAXE_SDK_HEADER = "HaXe-SDK";

    public HaxeSDKPreferences() {
        super("sdkPath", "previousSDKs", HAXE_SDK_HEADER, new File(
			        getEclipseInstallDir(), "haXe"));
    }

    /**
     * The name depends on the OS: haxe on Mac or Unix, haxe.exe otherwise. The file is not checked
     * for existence here.
     */
    public static final File getHaxeCompilerExecutable(File installDir) {
        File haxe;
        String executableName;
        if (OSUtil.isMacOs() || OSUtil.isUnix()) {
            executableName = "haxe";
        }
        else {
            executableName = "haxe.exe";
        }
        haxe = new File(installDir, executableName);
        return haxe;
    }

    @Override
    public boolean validateInstallDir(File installDir) {
        boolean valid;
        // A directory is valid only if it holds the compiler file and a std sub-directory. The
        // second check is combined into the result with &=.
        if (installDir.isDirectory()) {
            File haxe = getHaxeCompilerExecutable(installDir);
            valid = haxe.isFile();
            File lib = new File(installDir, "std");
            valid &= lib.isDirectory();
        }
        else {
            valid = false;
        }
        return valid;
    }

    @Override
    public void setupLauncherEnvironment(Map<String, String> environment, File installDir) {
        // The SDK dir goes at the end, so any PATH entries already present are searched before it.
        appendPathToEnvVar(environment, AbstractInstallationPreferences.ENVVAR_PATH, installDir.getAbsolutePath());
    }
}
