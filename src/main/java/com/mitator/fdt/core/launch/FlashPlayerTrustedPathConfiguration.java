/*
 * Maintains the player's trusted-location file FDTLaunch.cfg inside a per-OS trust directory.
 * readConfig resolves that directory from user.home or APPDATA, creates it when absent, and loads
 * the file into the inherited line buffer. configure then appends the parameter's lines that are
 * not already present. Each configureTrustedPath runs read, configure and, only when something was
 * added, save, in that order, because configure and save depend on the buffer and cfg that
 * readConfig sets.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.os.OSMethod;
import com.mitator.fdt.core.util.os.OSMethod1;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;

public class FlashPlayerTrustedPathConfiguration extends CfgWriter {
    /**
     * Marker that correctParameter puts between entries and configure splits on; it has no regex
     * metacharacters, so split treats it literally.
     */
    private static final String CFG_NEWLINE = "CFG_NEWLINE";
    /**
     * Stays null until readConfig reaches the trust directory, so getCfg and the save steps rely
     * on a successful read first.
     */
    private File cfg;
    private static final String cfgFile = "FDTLaunch.cfg";

    public void readConfig() throws LaunchConfigurationException {
        File trustedPathFiles = new File(new OSMethod<String>() {
            protected String mac() {
                return System.getProperty("user.home") + "/Library/Preferences/Macromedia/Flash Player/#Security/FlashPlayerTrust/";
            }

            protected String windows() {
                return System.getenv("APPDATA") + "\\Macromedia\\Flash Player\\#Security\\FlashPlayerTrust\\";
            }

            protected String windowsVista() {
                return System.getenv("APPDATA") + "\\Macromedia\\Flash Player\\#Security\\FlashPlayerTrust\\";
            }

            protected String windows7() {
                return System.getenv("APPDATA") + "\\Macromedia\\Flash Player\\#Security\\FlashPlayerTrust\\";
            }

            protected String unix() {
                return System.getProperty("user.home") + "/.macromedia/Flash_Player/#Security/FlashPlayerTrust/";
            }
        }.call());

        if (!trustedPathFiles.exists()) {
            try {
                // If the directory still does not exist after mkdirs, reading cannot proceed.
                if (!trustedPathFiles.mkdirs() && !trustedPathFiles.exists()) {
                    throw new LaunchConfigurationException("Could not create directory: " + trustedPathFiles.getAbsolutePath(), null);
                }
            } catch (SecurityException e) {
                throw new LaunchConfigurationException("Could not create directory: " + trustedPathFiles.getAbsolutePath(), e);
            }
        }
        if (trustedPathFiles.exists()) {
            cfg = new File(trustedPathFiles, cfgFile);

            try {
                // A missing FDTLaunch.cfg is created empty by readBufferFrom, so a first launch
                // gets an empty buffer rather than an error.
                readBufferFrom(cfg);
            } catch (IOException e) {
                throw new LaunchConfigurationException("Could not read file: " + cfg.getAbsolutePath(), e);
            }
        }
    }

    public File getCfg() {
        return cfg;
    }

    /**
     * Requires readConfig to have filled the buffer. Lines already present, by exact match, are
     * skipped. The result is true if at least one piece was added, so repeat calls with the same
     * path return false.
     */
    public boolean configure(String param) {
        boolean added = false;
        param = correctParameter(param);
        String[] splitted = param.split(CFG_NEWLINE);

        for (String piece : splitted) {
            if (paramIndex(piece) == -1) {
                buffer.add(piece);
                added = true;
            }
        }
        return added;
    }

    /**
     * On Vista and Windows 7 the path expands to two entries. For example, C:\out becomes \C:\out,
     * then the marker, then C:\out, which configure splits into the lines \C:\out and C:\out. On
     * Mac and plain Windows the path passes through unchanged.
     */
    private String correctParameter(String param) {
        param = new OSMethod1<String, String>() {
            protected String mac(String param) {
                return param;
            }

            protected String windows(String param) {
                return param;
            }

            protected String windowsVista(String param) {
                return "\\" + param + CFG_NEWLINE + param;
            }

            protected String windows7(String param) {
                return "\\" + param + CFG_NEWLINE + param;
            }
        }.call(param);
        return param;
    }

    @Deprecated
    public void configureTrustedPath(String trustedPath, ILaunchErrorHandler errorHandler,
            String warningMessage) {
        try {
            readConfig();
        } catch (LaunchConfigurationException e) {
            errorHandler.handleError(e);
            return;
        }

        boolean changed = false;
        // The path is added only when the handler is the extended type. With a basic handler
        // nothing is added or saved, even for a non-null path.
        if (trustedPath != null && errorHandler instanceof ILaunchExtendedErrorHandler) {
            boolean absolutePathAdded = configure(trustedPath);

            // The warning appears only when a new line was actually written to the buffer and the
            // handler reports isBrowser.
            if (absolutePathAdded && ((ILaunchExtendedErrorHandler)errorHandler).isBrowser()) {
                ((ILaunchExtendedErrorHandler)errorHandler).showWarning(null, warningMessage, "");
            }
            changed = absolutePathAdded;
        }
        if (changed) {
            try {
                saveBufferTo(cfg);
            } catch (IOException e) {
                // Read and write failures go to the handler and end the method rather than being
                // thrown.
                errorHandler.handleError(new LaunchConfigurationException("Could not write to file: " + cfg.getAbsolutePath(), e));
                return;
            }
            FDTCorePlugin.log(IStatus.INFO, "FDT has been configured trusted path: Added " + trustedPath + " to local trusted path.");
        }
    }

    /**
     * Returns true only when a new line was added and the file was saved. Failures to read or
     * write are logged and yield false.
     */
    public boolean configureTrustedPath(String trustedPath) {
        try {
            readConfig();
        } catch (LaunchConfigurationException e) {
            FDTCorePlugin.log(e);
            return false;
        }

        boolean changed = false;
        if (trustedPath != null) {
            changed = configure(trustedPath);
        }
        if (changed) {
            try {
                saveBufferTo(cfg);
            } catch (IOException e) {
                FDTCorePlugin.log(new LaunchConfigurationException("Could not write to file: " + cfg.getAbsolutePath(), e));
                return false;
            }
            FDTCorePlugin.log(IStatus.INFO, "FDT has been configured trusted path: Added " + trustedPath + " to local trusted path.");
        }
        return changed;
    }
}
