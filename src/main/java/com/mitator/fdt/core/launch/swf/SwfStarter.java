/*
 * Starts the compiled SWF in a player once compilation has finished. getSwfLauncher reads the
 * launch configuration to choose the file, URL suffix, size and player, then builds a launcher
 * from the factory registered for that player. run starts the listener starters before
 * invokeLauncher checks the file and launches. If launching fails or throws, run stops the
 * listeners again.
 */
package com.mitator.fdt.core.launch.swf;

import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.launch.AbstractTargetStarter;
import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.mobile.MobileLaunchConfigurationDataProvider;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class SwfStarter extends AbstractTargetStarter implements
        ICompilerFinishRunnable {

    public SwfStarter(LaunchConfigurationDataProvider dataProvider,
            ILaunchConfiguration configuration, Set<LaunchMode> modes) {
        super(dataProvider, configuration, modes);
    }

    /**
     * Returns false without launching when the file is not an http address, not an existing path,
     * and not a URI naming an existing file; an unparsable URI leaves uri null, so only the first
     * two checks apply.
     */
    public boolean invokeLauncher(ICompilerConsole console,
            ISWFLauncher swfLauncher) {
        console.message("Launching " + swfLauncher.getName() + "\n");

        String file = swfLauncher.getFile();
        URI uri = null;
        try {
            uri = new URI(file);
        } catch (URISyntaxException e) {
        }
        try {
            // new File(URI) throws IllegalArgumentException for URIs that are not absolute file
            // URIs, such as a relative path; the catch sends that case to the error message
            // instead of failing the launch.
            if (file.startsWith("http") || new File(file).exists()
                    || uri != null && new File(uri).exists()) {
                return swfLauncher.launch();
            }
        } catch (IllegalArgumentException e) {
        }
        console.errorMessage("Could not start player because file '" + file
                + "' does not exist. \n");
        return false;
    }

    @Override
    public void run(ILaunch launch, ICompilerConsole console,
            IProgressMonitor monitor) throws CoreException {
        // Ends earlier sessions before any listener or player is started for this launch.
        killOldSessions();
        ISWFLauncher swfLauncher = getSwfLauncher(launch);
        if (swfLauncher != null) {
            // success stays false if runListenerStarters or invokeLauncher throws or the player
            // reports failure, so the finally block stops the listeners in each of those cases.
            boolean success = false;
            try {
                runListenerStarters(launch, console, swfLauncher);
                success = invokeLauncher(console, swfLauncher);
            } finally {
                if (!success) {
                    stopListenerStartes();
                }
            }
        } else {
            // A null launcher comes from an empty location with USE_SWF_SELECTED on, an empty
            // OUTPUT, or a player name with no registered factory.
            console
                    .errorMessage("Cannot start viewer.\nEither no or wrong viewer was saved to launch configuration or project name is missing.");
        }
        monitor.done();
    }

    @Override
    public void terminate() {

    }

    public ISWFLauncher getSwfLauncher(ILaunch launch) throws CoreException {
        String file = configuration.getAttribute(
                "START_SWF_LOCATION", "");

        // The stored location may contain user variables, which are resolved against the active
        // modes before the empty check.
        file = dataProvider.resolveUserVariables(file, modes);

        // With no explicit location, mobile configurations use the compiled output file; others
        // return null when USE_SWF_SELECTED is on (the default) and otherwise fall back to OUTPUT,
        // returning null if that is empty too.
        if ("".equals(file)) {
            if (dataProvider instanceof MobileLaunchConfigurationDataProvider) {
                file = dataProvider.getOutputFile(configuration).getPath();
            } else {
                if (configuration.getAttribute(
                        "USE_SWF_SELECTED", true))
                    return null;
                else {
                    file = configuration.getAttribute(
                            "OUTPUT", "");
                    if ("".equals(file))
                        return null;
                }
            }
        }

        // Size defaults to 550 by 400 when the configuration stores none.
        int widht = configuration.getAttribute(
                "PLAYER_WIDTH", 550);
        int height = configuration.getAttribute(
                "PLAYER_HEIGHT", 400);

        String playerName = configuration.getAttribute(
                "START_SWF_WITH", "");

        // With no player named, the default player name is looked up and also saved into the
        // configuration.
        if ("".equals(playerName)) {
            playerName = LaunchCoreUtil.getAndSaveDefaultPlayerName(configuration);
        }

        SWFLauncherFactory launcherFactory = LaunchCoreExtensionPoints.INSTANCE
                .getSWFLauncherFactory(playerName);

        if (launcherFactory == null)
            return null;

        // The URL suffix starts at whichever of '#' or '?' comes first; for main.swf?a=1#x, '#' is
        // at 12 and '?' at 8, so the split is at 8, giving main.swf and ?a=1#x. With neither
        // character present, the whole string is the file and the suffix is empty.
        int prefixIndexOf = file.indexOf("#");
        if ((prefixIndexOf > file.indexOf("?") && file.indexOf("?") != -1)
                || prefixIndexOf == -1) {
            prefixIndexOf = file.indexOf("?");
        }

        if (prefixIndexOf == -1)
            prefixIndexOf = file.length();

        String fileWithoutUrlSuffix = file.substring(0, prefixIndexOf);
        String urlSuffix = file.substring(prefixIndexOf, file.length());

        // A path that exists relative to the project location is replaced by that absolute path;
        // otherwise it is kept as written, so absolute paths and http addresses pass through
        // unchanged.
        String absoluteLocation = project.getLocation().toString() + "/"
                + fileWithoutUrlSuffix;
        if (new File(absoluteLocation).exists())
            fileWithoutUrlSuffix = absoluteLocation;

        // flexSdkLocation, debug and project are fields from the superclass; configure is called
        // only after every setter has run.
        ISWFLauncher launcher = launcherFactory.getLauncher();
        launcher.setFlexSdkLocation(flexSdkLocation);
        launcher.setWidth(widht);
        launcher.setHeight(height);
        launcher.setLaunch(launch);
        launcher.setDebug(debug);
        launcher.configure(configuration, fileWithoutUrlSuffix, urlSuffix);
        return launcher;
    }
}
