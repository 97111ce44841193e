/*
 * Packages an Android APK with adt, then, for play-button launches or exports with install
 * checked, reinstalls and launches it on the device. Debug builds either listen for a USB debugger
 * on port 7935, forwarded through adb, or connect out to this host's address. The packaging result
 * goes to the finish callback, and any temporary certificate is deleted whether the run succeeds
 * or not.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

@SuppressWarnings("restriction")
public class AndroidStarter extends AbstractDeviceStarter implements ICompilerFinishRunnable {

	public AndroidStarter(LaunchConfigurationDataProvider dataProvider, ILaunchConfiguration configuration,
			Set<LaunchMode> modes, MobilePropertiesAccessor mpa, boolean isExportButtonCall) {
		super(dataProvider, configuration, modes, mpa, isExportButtonCall, ".apk");
	}

	/**
	 * Points to adb under lib/android/bin in the Flex SDK, with .exe on Windows; the file is not
	 * checked for existence.
	 */
	String getAdbExecutable() {
		return dataProvider.getFlexSdkLocation() + File.separator + "lib" + File.separator + "android"
				+ File.separator + "bin" + File.separator + (OSUtil.isWindows() ? "adb.exe" : "adb");
	}

	@Override
	public void run(ILaunch launch, final ICompilerConsole console, IProgressMonitor monitor) throws CoreException {
		try {
			// USB debugging: debug launch via play button with DEBUG_VIA set to 0
			final boolean debugViaUsb = !isExportButtonCall && debug
					&& (configuration.getAttribute("DEBUG_VIA", 0) == 0);
			String adtPath = getAdtExecutable();
			ArrayList<String> paramList = new ArrayList<String>();
			paramList.add(adtPath);
			paramList.add("-package");
			paramList.add("-target");
			// Only USB debugging needs the adb port forward after install; a missing DEBUG_VIA
			// attribute reads as 0 and so means USB.
			boolean needsForwarding = debugViaUsb;
			if (debug) {
				// Over USB the app listens on 7935 and the debugger reaches it through the
				// forwarded port; otherwise the app connects to this machine's local address.
				if (debugViaUsb) {
					paramList.add("apk-debug");
					paramList.add("-listen");
					paramList.add("7935");
				} else {
					paramList.add("apk-debug");
					paramList.add("-connect");
					paramList.add(InetAddress.getLocalHost().getHostAddress());
				}
			} else {
				paramList.add("apk");
			}

			// Set download URL in case Android market is not the default that is selected
			boolean isDefaultAndroidMarket = mpa.getValue(MobileProperty.DEPLOY_MARKET_INDEX, Integer.class) == 0;
			// Index 0 is the default market; any other selection adds the download URL from
			// marketUrls[1], cut to start at its "http".
			if (!isDefaultAndroidMarket) {
				paramList.add("-airDownloadURL");
				paramList.add(MobileUtil.marketUrls[1].substring(MobileUtil.marketUrls[1].indexOf("http"),
						MobileUtil.marketUrls[1].length()));
			}

			// If no certificate is set, a dummy certificate and dummy deploy
			// path will be used
			if (!addSigningParam(console, paramList)) {
				finish(false);
				return;
			}
			// adt expects signing options, then the output file, then the descriptor and content
			// files, so these calls keep that order.
			addOutputParam(paramList);
			addFileOptions(paramList);
			addIconParam(paramList);
			boolean packagingSuccessful = runCmd(paramList, "Packaging", console);
			if (packagingSuccessful) {
				// If Export button is used the installation and launch of the
				// app will just be executed when the checkbox is selected.
				boolean installAndLaunch = !isExportButtonCall
						|| (isExportButtonCall && mpa.getValue(MobileProperty.DEPLOY_INSTALL_CHECK, Boolean.class));
				if (installAndLaunch) {
					String applicationId = mpa.getDescriptorValue("APPID", String.class);
					List<String> uninstallCommand = createCmd(adtPath, "-uninstallApp", "-platform", "android",
							"-appid", applicationId);
					// The uninstall result is ignored so that a device without the app still goes
					// on to install.
					runCmd(uninstallCommand, "Uninstall", console);
					List<String> installCommand = createCmd(adtPath, "-installApp", "-platform", "android", "-package");
					addOutputParam(installCommand);
					runCmd(installCommand, "Install", console);
					if (needsForwarding) {
						List<String> forwardingCommand = createCmd(getAdbExecutable(), "forward", "tcp:7935", "tcp:7935");
						runCmd(forwardingCommand, "Forwarding", console);
					}

					List<String> launchCommand = createCmd(adtPath, "-launchApp", "-platform", "android", "-appid",
							applicationId);

					// USB debugging makes the player the server; connect-out debugging and plain
					// runs make the debugger the server.
					DebuggerConnectionType debuggerConnectionType = debugViaUsb ? DebuggerConnectionType.PLAYER_SERVER_DEBUGGER_CLIENT
							: DebuggerConnectionType.DEBUGGER_SERVER_PLAYER_CLIENT;
					launchApplication(debuggerConnectionType, launchCommand, launch, console);
				}
			}
			// This reports only the packaging result, even when install or launch fails; an
			// exception reports failure.
			finish(packagingSuccessful);
		} catch (Exception e) {
			// Any exception, including a missing adt, is logged and reported as failure.
			FDTCorePlugin.log(e);
			finish(false);
		} finally {
			// Delete eventually used dummy certificate
			if (dummyCertificatePath != null) {
				File certificateFile = new File(dummyCertificatePath);
				if (certificateFile.exists()) {
					certificateFile.delete();
				}
			}
		}
	}

	/**
	 * Uses the project certificate with its encrypted password when one is set, otherwise the
	 * temporary certificate made in the constructor.
	 */
	private boolean addSigningParam(final ICompilerConsole console, List<String> cmd) {
		String certificate;
		String pwd;
		if (isCertificateDefined()) {
			certificate = mpa.getValue(MobileProperty.SIGNATURE_CERTIFICATE, String.class);
			pwd = mpa.getValue(MobileProperty.SIGNATURE_PWD, String.class);
		} else {
			certificate = dummyCertificatePath;
			pwd = "dummy";
		}
		return addStandardSigningParameters(console, certificate, pwd, cmd);
	}
}
